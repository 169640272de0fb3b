/*
 * Runs an AnyChat video-call session in a background Android service. It registers itself as the
 * SDK's listener for base, record, text-message and video-call events, then connects, logs in and
 * enters room 8. It reacts to the SDK callbacks by placing the call, ringing, opening the call or
 * playback screens, and tearing everything down in hangUp. Call state is shared between the fields
 * here and the AppSettings singleton, which holds the in-call and dialing flags, the room user
 * list and the current call activity. Status and commands go out as broadcasts on
 * "org.load.anychat.msg" and "org.load.anychat.play".
 */
package cn.lanbebex.anychat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.ldentrancetalkback.DialogbackActivity;
import cn.lanbebex.ldentrancetalkback.AnychatPlayActivity;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.socket.BackstageTimerBroadcastReceiver;
import cn.lanbebex.socket.SocketClient;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.PasswordCrypto;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.RoomUser;
import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.util.ServiceKeeper;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.util.UserSession;
import cn.lanbebex.util.VibratorUtil;
import cn.lanbebex.web.WebService;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

import java.util.Timer;

import org.json.JSONObject;

public class AnychatService extends Service implements AnyChatBaseEvent, AnyChatRecordEvent, AnyChatTextMsgEvent,
        AnyChatVideoCallEvent {
    /**
     * SDK user id of the other side, taken from an incoming request or an accepted call; it is
     * passed to AnychatPlayActivity as "UserID".
     */
    int callerUserId;
    /**
     * The alarm manager and its pending intent are kept in fields so onDestroy can cancel the
     * heartbeat alarm.
     */
    AlarmManager alarmManager;
    PendingIntent heartbeatIntent;
    /**
     * Id the SDK assigned at login; startVideoCallControl uses it as this side's own id.
     */
    private int userId;
    /**
     * User string of the remote party, set by an incoming request or taken from the first room
     * user when calling out; it is forwarded to the call screens.
     */
    String userStr = "";
    /**
     * Created lazily by playRingtone and set back to null by stopRingtone, so each ring after a
     * stop uses a new player.
     */
    MediaPlayer ringtonePlayer = null;
    /**
     * Sends the call request once the room is entered and is shut down in onDestroy; onDestroy's
     * catch also clears it if it is null.
     */
    SocketClient socketClient = null;
    private BroadcastReceiver needLoginReceiver = null;
    /**
     * One-shot 30-second CallTimeoutTask armed by dial; it is cancelled when the call is answered
     * or on hangUp.
     */
    Timer callTimer = null;
    /**
     * Starts at -1 and is set when a listed room user appears or a call starts; hangUp sends the
     * end-call control to this id.
     */
    int remoteUserId = -1;
    /**
     * An empty value means no outgoing call is pending; "0000" takes the background connect path
     * instead of calling a room user.
     */
    private String dialNumber = "";
    int callRecordId = 0;
    /**
     * Set when the SDK accepts this side's call request (event 2 with error 0); when the call then
     * starts, it makes event 3 also run startVideoCallControl. hangUp resets it.
     */
    boolean callRequested = false;
    /**
     * While this is true, onStartCommand starts no new PasswordVerifyTask thread.
     */
    boolean loginInProgress = false;
    /**
     * Receives MSG_START_SOCKET from onStartCommand.
     */
    Handler messageHandler = new MessageHandler(this);
    private MediaPlayer dialTonePlayer = null;
    private MediaPlayer soundPlayer = null;
    /**
     * Lock for playSound, so calls from different threads do not reset and start the shared sound
     * player at the same time.
     */
    Object soundLock = new Object();

    /**
     * Runs the video-call control on a separate VideoCallThread with this side's id, the peer id
     * and the event type, so the caller does not wait on it.
     */
    private void startVideoCallControl(int ownUserId, int peerUserId, int eventType) {
        new VideoCallThread(this, ownUserId, peerUserId, eventType).start();
    }

    /**
     * Static entry point that dials through a given service instance.
     */
    static void startCall(AnychatService service, String number) {
        service.dial(number);
    }

    /**
     * When no call is in progress, marks the app as in call, connects with the stored username,
     * arms the 30-second timeout only if no timer exists, stores the number and starts the looping
     * dial tone. When a call is already in progress, it only plays the in-call sound. The number
     * stored here is later read by the enter-room callback to decide whom to call.
     */
    private void dial(String number) {
        if (!AppSettings.getInstance().isInCall()) {
            AppSettings.getInstance().setInCall(true);
            connectToServer(BackstageProperty.Creat().getValueStrPreferences(this, "username"), ServerConfig.ANYCHAT_HOST);
            if (callTimer == null) {
                callTimer = new Timer();
                callTimer.schedule(new CallTimeoutTask(this), 30000L);
            }
            try {
                this.dialNumber = number;
            } catch (Exception e1) {
                e1.printStackTrace();
                ToastUtil.show(this, getString(R.string.inputNumberError));
                return;
            }
            playDialTone();
        } else {
            playSound(R.raw.call_ing);
        }
    }

    /**
     * Hands the number and user name to a ConnectThread, which runs off the calling thread.
     */
    private void connectInBackground(String number, String userName) {
        new ConnectThread(this, number, userName).start();
    }

    // Repeating alarm that triggers the background heartbeat
    private void startHeartbeatAlarm() {
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, BackstageTimerBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putString("TimerType", "heart_jump");
        intent.putExtras(bundle);
        // Request code 903 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // receiver, so calling this again does not stack a second heartbeat intent.
        heartbeatIntent = PendingIntent.getBroadcast(this, 903, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        long currentTimeMillis = System.currentTimeMillis();
        // The first heartbeat fires about 10 s after start and then about every 50 s. RTC_WAKEUP
        // wakes the device, and inexact timing lets the system batch the alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentTimeMillis + 10000L, 50000L, heartbeatIntent);
    }

    /**
     * Returns true when any session value is unset. For example, name "abc", an empty android code
     * and id 5 gives true, because the android code is empty. Only the name and the code are
     * logged.
     */
    private boolean isCredentialMissing() {
        String userName = UserSession.getInstance().getUser().getUserName();
        String androidCode = UserSession.getInstance().getUser().getAndroidCode();
        int sessionUserId = UserSession.getInstance().getUser().getUserId();
        Logger.d("AnychatService", "userName:" + userName);
        Logger.d("AnychatService", "androidCode:" + androidCode);
        return userName.length() == 0 || androidCode.length() == 0 || sessionUserId == 0;
    }

    /**
     * Reads the stored username and password and the device code. When both stored strings are
     * non-empty it runs LoginTask on a new thread; otherwise it only logs an error.
     */
    private void verifyCredentials() {
        String username = BackstageProperty.Creat().getValueStrPreferences(this, "username");
        String password = BackstageProperty.Creat().getValueStrPreferences(this, "password");
        String androidSn = WebService.WebServiceCreat().getAndroidCode(this);
        if (username.length() != 0 && password.length() != 0) {
            PasswordCrypto.decode(password);
            new Thread(new LoginTask(this, username, password, androidSn)).start();
        } else {
            Logger.e("AnychatService", "\u672a\u83b7\u53d6\u5230\u767b\u9646\u53ef\u7528\u7684\u5bc6\u7801\u8d26\u53f7");
        }
    }

    /**
     * Only logs and broadcasts the result. Login and room entry are not started from here, because
     * connectToServer has already requested them.
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (bSuccess) {
            Logger.i("AnychatService", "connect\u6210\u529f\uff0c\u63a5\u7740\u8c03\u7528\u767b\u9646");
            broadcastMessage("connect\u6210\u529f");
        } else {
            Logger.e("AnychatService", "OnAnyChatConnectMessage:" + bSuccess);
            broadcastMessage("connect\u5931\u8d25");
        }
    }

    /**
     * On success, the pending number decides what happens. "0000" connects in the background with
     * the session user name. Any other non-empty number, with at least one room user, calls the
     * first room user by its user string and code and remembers that string. An empty number does
     * nothing. On failure, only the error code is logged and broadcast.
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            Logger.i("AnychatService", "\u8fdb\u5165\u623f\u95f4" + dwRoomId + "-\u6210\u529f");
            broadcastMessage("\u8fdb\u5165\u623f\u95f4  " + dwRoomId + "-\u6210\u529f");
            if (dialNumber.equals("0000")) {
                connectInBackground(dialNumber, UserSession.getInstance().getUser().getUserName());
            } else if (!dialNumber.equals("") && AppSettings.getInstance().getRoomUsers().size() != 0) {
                try {
                    socketClient.callUser(((RoomUser) AppSettings.getInstance().getRoomUsers().get(0)).getUserStr(),
                            ((RoomUser) AppSettings.getInstance().getRoomUsers().get(0)).getCode());
                    userStr = ((RoomUser) AppSettings.getInstance().getRoomUsers().get(0)).getUserStr();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            Logger.e("AnychatService", "OnAnyChatEnterRoomMessage-dwRoomId:" + dwRoomId + "  dwErrorCode:" + dwErrorCode);
            broadcastMessage("\u8fdb\u5165\u623f\u95f4\u5931\u8d25  dwErrorCode\uff1a" + dwErrorCode);
        }
    }

    /**
     * A dropped server link ends any call and resets all call state through hangUp.
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        Logger.d("AnychatService", "\u670d\u52a1\u5668\u65ad\u5f00-dwErrorCode:" + dwErrorCode);
        broadcastMessage("\u670d\u52a1\u5668\u65ad\u5f00-dwErrorCode:" + dwErrorCode);
        hangUp();
    }

    /**
     * Stores the SDK user id on success, for later use as this side's id in call control.
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            Logger.i("AnychatService",
                    "login\u6210\u529f\uff0c\u63a5\u7740\u8c03\u7528\u8fdb\u5165\u623f\u95f4  dwUserId:" + dwUserId);
            setUserId(dwUserId);
            broadcastMessage("login\u6210\u529f\uff0c\u63a5\u7740\u8c03\u7528\u8fdb\u5165\u623f\u95f4  dwUserId:" + dwUserId);
        } else {
            Logger.e("AnychatService", "OnAnyChatLoginMessage:" + dwUserId + "  " + dwErrorCode);
            broadcastMessage("login\u5931\u8d25    dwErrorCode:" + dwErrorCode);
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        Logger.i("AnychatService", "OnAnyChatOnlineUserMessage-\u4eba\u6570:" + dwUserNum + "    \u623f\u95f4\u53f7:" + dwRoomId);
        broadcastMessage("OnAnyChatOnlineUserMessage-\u4eba\u6570:" + dwUserNum + "    \u623f\u95f4\u53f7:" + dwRoomId);
    }

    /**
     * Record and snapshot events are received but deliberately ignored.
     */
    @Override
    public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags,
            int dwParam, String lpUserStr) {}

    @Override
    public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam,
            String lpUserStr) {}

    /**
     * Parses the text as JSON and reads "CallRecord", and forwards the id to the play screen as
     * "put_call_id". optInt gives 0 when the key is absent, so {"CallRecord":42} gives 42 and {}
     * gives 0. Text that is not JSON throws, the exception is caught, and no broadcast is sent.
     */
    @Override
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
        Logger.i("AnychatService", "\u53d1\u9001\u8005ID:" + dwFromUserid + "  \u6d88\u606f\u5b57\u7b26\u4e32\uff1a" + message);
        try {
            this.callRecordId = new JSONObject(message).optInt("CallRecord");
            Intent intent = new Intent("org.load.anychat.play");
            intent.putExtra("msg", "put_call_id");
            intent.putExtra("id", this.callRecordId);
            super.sendBroadcast(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Looks for the reported user in the room user list. On the first match it records that user
     * as the remote party and sends a video-call control of type 1 with the stored username, then
     * returns. When no user matches, nothing is sent.
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Logger.i("AnychatService", "\u7528\u6237\u8fdb\u51fa\u65e5\u5fd7-dwUserId:" + dwUserId + "   bEnter:" + bEnter);
        broadcastMessage("\u7528\u6237\u8fdb\u51fa\u65e5\u5fd7-dwUserId:" + dwUserId + "   bEnter:" + bEnter);
        int i = 0;
        try {
            for (; i < AppSettings.getInstance().getRoomUsers().size(); i++) {
                if (((RoomUser) AppSettings.getInstance().getRoomUsers().get(i)).getUserId() == dwUserId) {
                    remoteUserId = dwUserId;
                    MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(1, dwUserId, 0, 0, 0,
                            BackstageProperty.Creat().getValueStrPreferences(this, "username"));
                    return;
                }
            }
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Event 1 rings and opens the answer dialog, event 2 handles the reply to this side's request,
     * event 3 opens the call screen, and event 4 tells the play screen to close. Any other event
     * type is ignored.
     */
    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int userId, int dwErrorCode, int dwFlags, int dwParam,
            String userStr) {
        switch (dwEventType) {
            case 1:
                {
                    // Ringing and vibration start before the dialog opens and continue until
                    // stopRingtone.
                    playRingtone();
                    this.callerUserId = userId;
                    this.userStr = userStr;
                    Logger.i("AnychatService", "\u6709\u4eba\u8bf7\u6c42\u901a\u8bdd\uff1a" + userId + "  userStr:" + userStr);
                    Intent intent = new Intent(getBaseContext(), DialogbackActivity.class);
                    // NEW_TASK is needed because a service context has no activity task to start
                    // the dialog in.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userStr", userStr);
                    getApplication().startActivity(intent);
                    break;
                }
            case 2:
                // Error 0 means the request went through: the user is asked to wait and
                // callRequested is set. Any other code first hangs up, then shows a message that
                // matches the code.
                if (dwErrorCode == 0) {
                    ToastUtil.show(this, getString(R.string.plaseWait));
                    callRequested = true;
                    break;
                }
                hangUp();
                switch (dwErrorCode) {
                    // Codes 100101 and 100106 also close the open call screen, stop the ringing
                    // and run hangUp a second time. For 100101 these steps run only when a call
                    // activity is open.
                    case 100101:
                        if (AppSettings.getInstance().getCallActivity() != null) {
                            try {
                                AppSettings.getInstance().getCallActivity().finish();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            ToastUtil.show(this, getString(R.string.callerCance));
                            stopRingtone();
                            hangUp();
                        }
                        break;
                    case 100102:
                        ToastUtil.show(this, getString(R.string.targetUserOffline));
                        break;
                    case 100103:
                        ToastUtil.show(this, getString(R.string.tagerUserBusy));
                        break;
                    case 100104:
                        ToastUtil.show(this, getString(R.string.tagerUserRefuse));
                        break;
                    case 100105:
                        ToastUtil.show(this, getString(R.string.requestTimeout));
                        break;
                    case 100106:
                        ToastUtil.show(this, getString(R.string.tagerNetworkOffline));
                        try {
                            if (AppSettings.getInstance().getCallActivity() != null) {
                                try {
                                    AppSettings.getInstance().getCallActivity().finish();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            stopRingtone();
                            hangUp();
                            break;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 3:
                {
                    // The call has started, so the timeout is cancelled and the dial tone stopped
                    // before AnychatPlayActivity opens with the peer id, the user string and the
                    // room id from dwParam.
                    this.callerUserId = userId;
                    remoteUserId = userId;
                    if (callTimer != null) {
                        callTimer.cancel();
                        callTimer = null;
                    }
                    stopDialTone();
                    Intent intent = new Intent();
                    Logger.i("AnychatService", "\u63a5\u542c\u901a\u8bdd\u901a\u8bdd\uff1a" + userId + "  userStr:" + userStr);
                    intent.putExtra("UserID", this.callerUserId);
                    intent.putExtra("userStr", this.userStr);
                    intent.putExtra("ROOMID", dwParam);
                    intent.setClass(this, AnychatPlayActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Only the side that placed the request, as marked by callRequested, also
                    // starts the video-call control thread, with event type 1.
                    if (callRequested) {
                        startVideoCallControl(getUserId(), userId, 1);
                    }
                    break;
                }
            case 4:
                {
                    // Asks the play screen, through the "close_ac" message, to close itself when
                    // the call ends.
                    Intent intent = new Intent("org.load.anychat.play");
                    intent.putExtra("msg", "close_ac");
                    super.sendBroadcast(intent);
                    break;
                }
            default:
                break;
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Sends a status string to listeners of "org.load.anychat.msg" under the "msg" extra.
     */
    public void broadcastMessage(String message) {
        Intent intent = new Intent("org.load.anychat.msg");
        intent.putExtra("msg", message);
        super.sendBroadcast(intent);
    }

    /**
     * Registers this service for all four event types before connecting, so the results of
     * Connect, Login and EnterRoom reach its callbacks. It then issues connect on port 8906, login
     * and entry into room 8 one after another without waiting; each result arrives through its
     * callback.
     */
    public void connectToServer(String userName, String address) {
        MyAnyChatCoreSDK.Creat().getAnychat().SetBaseEvent(this);
        MyAnyChatCoreSDK.Creat().getAnychat().SetRecordSnapShotEvent(this);
        MyAnyChatCoreSDK.Creat().getAnychat().SetVideoCallEvent(this);
        MyAnyChatCoreSDK.Creat().getAnychat().SetTextMessageEvent(this);
        MyAnyChatCoreSDK.Creat().getAnychat().Connect(address, 8906);
        MyAnyChatCoreSDK.Creat().getAnychat().Login(userName, "PASSWORD_PLACEHOLDER");
        MyAnyChatCoreSDK.Creat().getAnychat().EnterRoom(8, "");
    }

    /**
     * Plays the default ringtone on the shared player and starts vibration with the repeat flag
     * on. Vibration keeps going until VibratorUtil.cancel runs in stopRingtone. Errors while
     * loading the ringtone are logged, and vibration still starts.
     */
    public void playRingtone() {
        if (ringtonePlayer == null) {
            ringtonePlayer = new MediaPlayer();
        }
        try {
            ringtonePlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            ringtonePlayer.prepare();
            ringtonePlayer.start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        VibratorUtil.vibrate(this, new long[]{100L, 200L, 300L, 400L}, true);
    }

    /**
     * Under soundLock, loads the raw resource into the shared player. If loading fails, it stops
     * and releases that player, builds a new one and retries once. A sound that is already playing
     * is rewound to the start; otherwise playback starts.
     */
    public void playSound(int resId) {
        synchronized (soundLock) {
            if (soundPlayer == null) {
                soundPlayer = new MediaPlayer();
            }
            try {
                soundPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + resId));
                soundPlayer.prepare();
            } catch (Exception e1) {
                e1.printStackTrace();
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = null;
                try {
                    soundPlayer = new MediaPlayer();
                    soundPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + resId));
                    soundPlayer.prepare();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.seekTo(0);
            } else if (soundPlayer != null) {
                soundPlayer.start();
            }
            return;
        }
    }

    /**
     * Releases the player and sets it to null, so the next playRingtone builds a new one.
     * Vibration is cancelled even when no player exists.
     */
    public void stopRingtone() {
        if (ringtonePlayer != null) {
            try {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        VibratorUtil.cancel();
    }

    /**
     * Creates and prepares the tone player once. If preparing fails, the player is released and
     * left null, so no tone plays. Looping playback starts only when the tone is not already
     * playing, so repeated calls do not restart it.
     */
    public void playDialTone() {
        if (dialTonePlayer == null) {
            dialTonePlayer = new MediaPlayer();
            try {
                dialTonePlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/2131034113"));
                dialTonePlayer.prepare();
            } catch (Exception e1) {
                e1.printStackTrace();
                dialTonePlayer.release();
                dialTonePlayer = null;
            }
        }
        if (dialTonePlayer != null && !dialTonePlayer.isPlaying()) {
            dialTonePlayer.setLooping(true);
            dialTonePlayer.start();
        }
    }

    /**
     * Sets the player to null even when stop or release throws, so the next playDialTone builds a
     * new one.
     */
    public void stopDialTone() {
        if (dialTonePlayer != null) {
            try {
                dialTonePlayer.stop();
                dialTonePlayer.release();
                dialTonePlayer = null;
            } catch (Exception e1) {
                e1.printStackTrace();
                dialTonePlayer = null;
            }
        }
    }

    /**
     * Resets all call state in a fixed order. It clears the pending number and request flag and
     * the dialing flag, and tells the UI to reset the call button. It clears the room users,
     * closes the call screen and stops ringing. It then sends end-call control to the remote user,
     * leaves the room and logs out. Each SDK step has its own try, so one failure does not skip
     * the later steps.
     */
    public void hangUp() {
        dialNumber = "";
        stopDialTone();
        callRequested = false;
        AppSettings.getInstance().setDialing(false);
        Intent intent = new Intent("org.load.anychat.msg");
        intent.putExtra("msg", "set_button_text_call");
        super.sendBroadcast(intent);
        try {
            AppSettings.getInstance().getRoomUsers().clear();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (AppSettings.getInstance().getCallActivity() != null) {
                try {
                    AppSettings.getInstance().getCallActivity().finish();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            stopRingtone();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(4, remoteUserId, 0, 0, 0,
                    BackstageProperty.Creat().getValueStrPreferences(this, "username"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            MyAnyChatCoreSDK.Creat().getAnychat().LeaveRoom(-1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            MyAnyChatCoreSDK.Creat().getAnychat().Logout();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Clearing the in-call flag lets the next dial connect again instead of only playing the
        // in-call sound.
        AppSettings.getInstance().setInCall(false);
        try {
            // Cancelling the timer here keeps a pending 30-second timeout from firing after the
            // call has already ended.
            if (callTimer != null) {
                callTimer.cancel();
                callTimer = null;
            }
            stopDialTone();
        } catch (Exception e1) {
            stopDialTone();
            e1.printStackTrace();
        }
        broadcastMessage("\u79bb\u5f00\u62e8\u53f7\u5e73\u53f0\uff0c\u91ca\u653e\u8d44\u6e90");
    }

    /**
     * Keeps the receiver in a field because onDestroy must unregister the same instance that is
     * registered here for "org.load.anychat.needlogin".
     */
    public void registerNeedLoginReceiver() {
        needLoginReceiver = new NeedLoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.load.anychat.needlogin");
        registerReceiver(needLoginReceiver, filter);
    }

    /**
     * Returns null, so the service can only be started and never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the login receiver and starts the heartbeat alarm. ServiceKeeper starts only when
     * Logger.level is not 0.
     */
    @Override
    public void onCreate() {
        registerNeedLoginReceiver();
        startHeartbeatAlarm();
        try {
            if (Logger.level != 0) {
                ServiceKeeper.getInstance(this).start();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onCreate();
    }

    /**
     * Cancels the heartbeat, hangs up, and unregisters the receiver from onCreate. The socket is
     * marked closed and sends state 4, 0 before its reference is dropped; a null socketClient
     * throws, which is caught, and the field is still cleared. A destroy broadcast goes out last.
     */
    @Override
    public void onDestroy() {
        if (alarmManager != null) {
            alarmManager.cancel(heartbeatIntent);
        }
        hangUp();
        unregisterReceiver(needLoginReceiver);
        try {
            socketClient.closed = true;
            socketClient.sendState(4, 0);
            socketClient = null;
        } catch (Exception e1) {
            socketClient = null;
            e1.printStackTrace();
        }
        try {
            if (Logger.level != 0) {
                ServiceKeeper.getInstance(this).stop();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        sendBroadcast(new Intent("com.dbjtech.waiqin.destroy"));
        super.onDestroy();
    }

    /**
     * First starts a LoginTask when the session lacks credentials, then picks how to start.
     * START_STICKY asks the system to recreate the service after it is killed. A null intent then
     * fails the isByUser test, so it takes the password-verification branch unless a login is
     * already in progress.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isCredentialMissing()) {
            verifyCredentials();
        }
        try {
            // "isByUser" skips password verification and posts MSG_START_SOCKET to the handler.
            // Any exception here falls back to that same message.
            if (intent != null && intent.getBooleanExtra("isByUser", false)) {
                Logger.i("AnychatService",
                        "\u975e\u81ea\u52a8\u8c03\u7528\u542f\u52a8anychat\u540e\u53f0\u670d\u52a1\uff0c\u76f4\u63a5\u542f\u52a8socket");
                messageHandler.sendEmptyMessage(MessageHandler.MSG_START_SOCKET);
            } else if (!loginInProgress) {
                Logger.i("AnychatService",
                        "\u81ea\u52a8\u8c03\u7528\u542f\u52a8anychat\u540e\u53f0\u670d\u52a1\uff0c\u5f00\u59cb\u9a8c\u8bc1\u5bc6\u7801");
                new Thread(new PasswordVerifyTask(this)).start();
            } else {
                Logger.e("AnychatService",
                        "\u767b\u9646\u7ebf\u7a0b\u542f\u52a8\u4e2d\u4e0d\u518d\u5f00\u542f\u65b0\u7ebf\u7a0b");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.i("AnychatService",
                    "\u975e\u81ea\u52a8\u8c03\u7528\u542f\u52a8anychat\u540e\u53f0\u670d\u52a1\uff0c\u76f4\u63a5\u542f\u52a8socket");
            messageHandler.sendEmptyMessage(MessageHandler.MSG_START_SOCKET);
        }
        return START_STICKY;
    }
}
