/*
 * Base fragment that keeps one application object in a static field shared by every subclass
 * instance. It fills it from the attaching Context or, failing that, from the hosting Activity in
 * onCreate. Subclasses call initView to set up a title bar whose back arrow finishes the host
 * Activity. They call toPermissionSettingDialog, or the overridable showPermissionDialog, to send
 * the user to this app's system settings page.
 */
package cn.lanbebex.ldentrancetalkback.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

/**
 * Fragment 基类，与 act.BaseAct / BaseFragmentAct 对应：缓存 MyApp（所有实例共用的静态变量），
 * 提供标题栏初始化和去系统设置开权限的对话框。
 */
public class BaseFmt extends Fragment {

    /**
     * Static and public, so it is set once for the process and read by every fragment; it stays
     * null until the first onAttach or onCreate runs.
     */
    public static MyApp mApp;

    @Override
    public void onAttach(Context context) {
        // Set only while still null; later attaches keep the first value.
        if (mApp == null) {
            mApp = (MyApp) context.getApplicationContext();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback when onAttach did not set it; getActivity is non-null here because onCreate
        // runs after attach.
        if (mApp == null) {
            mApp = (MyApp) getActivity().getApplication();
        }
    }

    /**
     * 初始化标题栏：有标题时显示在 tvTitle；starImageView 为返回按钮，点击关闭所在的 Activity；
     * iconImageView、view 可为 null。
     */
    public void initView(String title, TextView tvTitle, ImageView starImageView, ImageView iconImageView, View view) {
        if (tvTitle != null) {
            // An empty or null title leaves the text and the visibility of tvTitle as they were,
            // so a hidden title view stays hidden.
            if (!StringUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
        if (starImageView != null) {
            starImageView.setImageResource(R.drawable.title_bar_return_selector);
            starImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click can arrive after the fragment is detached, when getActivity
                    // returns null; the check turns that click into a no-op.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    public void toPermissionSettingDialog(final Context mContext, String msg) {
        // A null context makes the method return silently with no dialog.
        if (mContext == null) {
            return;
        }
        DialogUtils.showConfirmDialog(mContext, msg, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog through the static DialogUtils.myDialog reference, which must
                // still point at the dialog that showConfirmDialog opened.
                DialogUtils.myDialog.dismiss();
                Intent intent = new Intent();
                // Needed because mContext may be an application context rather than an Activity,
                // and starting an Activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                } else {
                    // Branch for releases before Gingerbread, which open the installed-app details
                    // screen by class name and package extra instead of the settings action.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                }
                mContext.startActivity(intent);
            }
        }, null, mContext.getString(R.string.lb_ts_pull_adialog_ok));
    }

    /**
     * 提示缺少权限；默认与 toPermissionSettingDialog 相同（确定后打开本应用的系统设置页），子类可改成自己的提示。
     */
    public void showPermissionDialog(Context mContext, String msg) {
        toPermissionSettingDialog(mContext, msg);
    }
}
