package cn.lanbebex.ldentrancetalkback.act.chat;
import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GpDialogUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import com.amap.api.location.AMapLocationListener;

/**
 * 群聊聊天页面
 */
public class ChatAct extends BaseFragmentAct implements View.OnClickListener,
        SoftKeyboardUtil.OnSoftKeyboardChangeListener, AMapLocationListener,
        TextView.OnEditorActionListener {

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.et_content_b)
    EditText et_content_b;

    @BindView(R.id.tv_audio_id)
    TextView tv_audio_id;

    public String token_type = null;

    private boolean isPressRecorder = false;
    private boolean isActiveRecorder = false;

    private boolean beCall = false;
    private boolean addedChar = false;
    private int beforeCount = 0;
    private boolean isCancel = false;
    private AudioCountDown audioCountDown;
    public SyLR gp;

    private PopupWindow pWin;

    private class MyTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            hideAudioRecordView();
            // count here is how many characters are about to be replaced.
            beforeCount = count;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            beCall = true;
            Log.i("ChatAct", "=======" + s);
            // addedChar is true only when more characters were inserted than were replaced. A pure
            // deletion or an equal-length replacement gives false.
            if (count > beforeCount) {
                addedChar = true;
            } else {
                addedChar = false;
            }

        }

        public void afterTextChanged(Editable s) {

        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_content_b) {
                // Keeps the parent from taking the gesture while the field is touched; this is
                // released on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    // With an "anony" token, touching the input leads to login instead of typing.
                    if (v.getId() == et_content_b.getId() && !StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        hideSoftInput();
                        IntentUtils.enterLogin(mContext);
                    }
                }

                // This broadcast is sent for every touch action on the field, not only for
                // ACTION_UP.
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                /*隐藏录音View*/
                hideAudioRecordView();
                /*打开软键盘*/
                et_content_b.requestFocus();

                // 收回列表
                appbar.setExpanded(false, true);
            }
            // Returning false lets the EditText still handle the touch itself (cursor, keyboard).
            return false;
        }
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // For an "anony" token, gaining focus does not leave the soft keyboard open.
            if (v.getId() == et_content_b.getId() && hasFocus && !StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                hideSoftInput();
            }
        }
    }

    private class RecordOnTouchLIstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    /*判断申请权限*/
                    if (PermissionUtils.getRecordState() == -2) {
                        if (!PermissionUtils.hasCanRecordAudio(mContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permissions = new String[1];
                                permissions[0] = Manifest.permission.RECORD_AUDIO;
                                // Request code 8 marks the audio request; code 2 below marks the
                                // storage request.
                                ChatAct.this.requestPermissions(permissions, 8);
                            } else {
                                toPermissionSettingDialog(mContext,
                                        getString(R.string.lb_permission_record_audio));
                            }
                        }
                        return false;
                    } else {
                        if (!MyAlbumAct.checkReadPermissions(mContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permissions = new String[2];
                                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                                ChatAct.this.requestPermissions(permissions, 2);
                            } else {
                                toPermissionSettingDialog(mContext,
                                        getString(R.string.lb_permission_read_external_storage));
                            }
                            return false;
                        }
                    }

                    isPressRecorder = true;
                    // The flag stops a repeated ACTION_DOWN from starting a second recording.
                    // Returning true claims the gesture so MOVE and UP are delivered here.
                    if (!isActiveRecorder) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        isActiveRecorder = true;

                        // Playback is paused before the record broadcast is sent.
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);


                        didRecorderProgressing();

                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }

                        // Recording is capped at 60 s and ticks once per second. Any older timer
                        // is cancelled first so only one timer writes to the popup.
                        audioCountDown = new AudioCountDown(60 * 1000, 1000);
                        audioCountDown.start();

                        tv_audio_id.setText(getString(R.string.lb_move_end));
                        tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);

                        return true;
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    // didRecorderFinish runs on every UP, even when no recording was started.
                    isPressRecorder = false;
                    didRecorderFinish();
                    if (isActiveRecorder) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        if (isCancel) {
                            /*取消*/
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        } else {
                            /*完成*/
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH");
                            // gp must be set before a recording can finish, because its gno goes
                            // with the finish broadcast.
                            intent.putExtra("gno", gp.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        isActiveRecorder = false;
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }

                        tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector);
                        tv_audio_id.setText(getString(R.string.lb_clicking_talk));

                        // The shared recording popup is dismissed on both cancel and finish.
                        if (GpDialogUtils.pWin != null && GpDialogUtils.pWin.isShowing()) {
                            GpDialogUtils.pWin.dismiss();
                        }


                        return true;
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (isActiveRecorder) {
                        float y = event.getY();
                        float speak_y = v.getY();
                        // Cancel once speak_y - y exceeds 150 px. Example: the view's y is 400 and
                        // the finger's y is 240, so 160 > 150 and the recording is marked
                        // cancelled. Moving back under the threshold resumes the progressing
                        // state, but only if it was cancelled.
                        if (speak_y - y > 150) {
                            isCancel = true;
                            didRecorderCancel();
                            return true;
                        } else {
                            if (isCancel) {
                                didRecorderProgressing();
                            }
                            isCancel = false;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    private class AudioCountDown extends CountDownTimer {

        public AudioCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isPressRecorder) {
                // Shows elapsed seconds, not remaining. Example: 52300 ms left gives 52, so 60 -
                // 52 = 8 and the text is "00:08". From 10 on, no zero is padded in.
                long l = 60 - (millisUntilFinished / 1000);
                if (l < 10) {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:0" + String.valueOf(l));
                } else {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:" + String.valueOf(l));
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
