/*
 * Checks whether the app can record audio, use the camera, storage and contacts, and show
 * notifications, and shows a toast naming a missing permission. Several checks read permission
 * state from the Context. Others probe the hardware: hasCanRecordVideo opens the camera below API
 * 23. getRecordState and isHasPermission start a short AudioRecord session and judge access by
 * whether recording starts or yields data. The static audio fields hold the settings
 * isHasPermission uses, and it rewrites bufferSizeInBytes on every call.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;

public class PermissionUtils {
    /**
     * Capture settings for isHasPermission: 44100 Hz stereo 16-bit PCM from the microphone.
     * getRecordState repeats these values as literals, so changing the fields does not affect it.
     */
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int bufferSizeInBytes = 0;

    /**
     * True only when both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS are granted.
     */
    public static boolean hasCanRecordAudio(Context context) {
        int per1= context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        int per2= context.checkCallingOrSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        if(per1== PackageManager.PERMISSION_GRANTED&&per2== PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            return false;
        }
    }

    /**
     * On API 23 and above this reads the CAMERA permission. Below that, it opens the default
     * camera and writes its own parameters back, treating any exception as no access. A camera
     * that did open is released before returning.
     */
    public static boolean hasCanRecordVideo(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED;
        } else {
            Camera mCamera = null;
            boolean canUse = true;
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                canUse = false;
            }
            if (mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    return canUse;
                }
            }
            return canUse;
        }
    }

    /**
     * Both external-storage write and read must be granted.
     */
    public static boolean hasCanWrite(Context context) {
        int per1= context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int per2= context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if(per1== PackageManager.PERMISSION_GRANTED&&per2== PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Tests READ_CONTACTS only.
     */
    public static boolean checkPermissionAlums(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * checkSelfPermission exists only from API 23, so older versions use
     * checkCallingOrSelfPermission. Both paths test READ_CONTACTS.
     */
    public static boolean checkPermissionContacts(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED;
        } else {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermissions(Context context, String... permissions) {
        // Returns true at the first permission the package lacks, and false for an empty list.
        // This one is an instance method and asks the PackageManager about the app's own package.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    //判断是否缺少权限
    private boolean lacksPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_DENIED;
    }

    public static void showPermissionMsg(Context context,int type){
        // Maps a type code to a toast: 10 audio, 20 storage, 30 a fixed low-space text, 40 camera,
        // 50 contacts, 60 location. Any other code shows nothing.
        switch (type) {
            case 40:
                ToastUtil.show(context,context.getResources().getString(R.string.lb_permission_camera));
                break;
            case 50:
                ToastUtil.show(context,context.getResources().getString(R.string.lb_permission_contacts));
                break;
            case 20:
                ToastUtil.show(context,context.getResources().getString(R.string.lb_permission_read_external_storage));
                break;
            case 10:
                ToastUtil.show(context,context.getResources().getString(R.string.lb_permission_record_audio));
                break;
            case 60:
                ToastUtil.show(context,context.getResources().getString(R.string.lb_permission_location));
                break;
            case 30:
                ToastUtil.show(context,"SD卡空间不足");
                break;
        }
    }
    public static final int STATE_RECORDING = -1;     // 正在录音
    public static final int STATE_NO_PERMISSION = -2; // 录音权限被禁止
    public static final int STATE_SUCCESS = 1;        // 录音成功

    /**
     * 获取录音状态
     */
    @SuppressWarnings("resource")
    public static int getRecordState() {
        // Tests access by really recording. If start throws, it returns STATE_NO_PERMISSION. A
        // state other than recording or stopped after starting gives STATE_RECORDING. A read of up
        // to minBuffer samples that returns zero or an error code gives STATE_NO_PERMISSION. Each
        // exit releases the recorder.
        int minBuffer = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBuffer);
        short[] point = new short[minBuffer];
        int readSize = 0;
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            return STATE_NO_PERMISSION;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING &&audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.stop();
            audioRecord.release();
            return STATE_RECORDING;
        } else {
            readSize = audioRecord.read(point, 0, point.length);
            if (readSize <= 0) {
                audioRecord.stop();
                audioRecord.release();
                return STATE_NO_PERMISSION;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return STATE_SUCCESS;
            }
        }
    }

    public static boolean isHasPermission(Context context) {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);//实例化AudioRecord
        try {

            // A start failure is only logged. Access is judged by the recording state afterwards,
            // and the recorder is released on both outcomes.
            audioRecord.startRecording();//开始录音
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        //根据开始录音判断是否有录音权限
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;

    }

    public static boolean hasNotificationEnabled(Context context) {
        boolean value = false;
        // Any exception from the compat lookup is logged and reported as false.
        try {
            value = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
