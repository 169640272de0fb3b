/*
 * Callback interface that receives a clicked view together with its item position.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.RefreshRecycler;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
