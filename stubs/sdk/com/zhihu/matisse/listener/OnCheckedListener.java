// Stand-in for Matisse's com.zhihu.matisse.listener.OnCheckedListener ("original image" switch).
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
