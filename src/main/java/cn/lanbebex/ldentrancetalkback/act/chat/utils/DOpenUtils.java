/*
 * Drives the door-open flow. openAllDoor picks a combined, Bluetooth-only or network-only path
 * from the door's "Y"/"N" flags and shows a waiting dialog. For network paths it posts to the
 * openDoor endpoint through openDoor, whose response handler hides the dialog and clears the
 * shared busy flag. All state is static and shared by every caller: openingDoor blocks a second
 * open while one is in flight, and tipTimer, tipSec and enoughTmShow run a two-second countdown
 * that decides how long the dialog lingers after success. getBpData picks an ad record for a door
 * from local tables, and toOpenDoor and toOpenDoorAd launch full-screen picture or video
 * activities.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.OpenDoorUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.OpeningRedpFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.DoorBpAdDao;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.OpenDTmDao;
import cn.lanbebex.ldentrancetalkback.model.DoorBpAdModel;
import cn.lanbebex.ldentrancetalkback.model.OpenDTmModel;
import cn.lanbebex.ldentrancetalkback.model.OpenDoorModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentExtModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

public class DOpenUtils {
    /**
     * Seconds left in the countdown. showOpenDoorTip resets it to 2 and each timer tick lowers it
     * by one.
     */
    static int tipSec = 2;
    /**
     * Copies tipSec after each tick. openDoor delays hiding by (2 - enoughTmShow) seconds: a reply
     * before the first tick waits 2000 ms, after one tick 1000 ms, and after two ticks (value back
     * to 0) 2000 ms again.
     */
    public static int enoughTmShow = 0;
    /**
     * Round-robin cursor into the "msa" ad list in getBpData. It is shared by all doors, so
     * switching doors continues from the current position.
     */
    public static int openDoorAdIdx;
    /**
     * Busy flag; openAllDoor returns at once while it is true. It is cleared by cancelAndHide, by
     * both failure branches of getBt, and by every reply or offline branch of openDoor.
     */
    public static boolean openingDoor = false;

    /**
     * At most one countdown runs, because showOpenDoorTip cancels the old timer before creating a
     * new one.
     */
    static Timer tipTimer;


    /**
     * Ticks every second after a one-second delay, on the Timer's own thread rather than the main
     * thread. Starting from tipSec 2, the ticks at 1 s and 2 s lower it to 1 and 0, and the tick
     * at 3 s hides the dialog and stops the timer.
     */
    private static void createTipTimer() {
        tipTimer = new Timer();
        tipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tipSec <= 0) {
                    cancelAndHide();
                    cancelTipDownTr();
                } else {
                    tipSec--;

                    enoughTmShow = tipSec;
                }

            }
        }, 1000, 1000);
    }

    /**
     * Does nothing when no timer exists. Nulling the field lets the next showOpenDoorTip start
     * fresh.
     */
    private static void cancelTipDownTr() {
        if(tipTimer!=null) {
            tipTimer.cancel();
            tipTimer = null;
        }
    }

    /**
     * The single shared waiting dialog. showOpenDoorTip replaces it each time, while
     * showOpenBlueDoorTip reuses an existing one.
     */
    public static OpeningRedpFragment openingRedpFragment;

    /**
     * Resets the countdown and sets the guard, then replaces any running timer. Only ChatAct,
     * PicWallAct and IjkplayerAct hosts get the dialog; any other context starts the timer but
     * shows nothing.
     */
    public static void showOpenDoorTip(Context context) {
        // Zeroing enoughTmShow makes a success that arrives before the first tick keep the dialog
        // up for the full 2 seconds.
        enoughTmShow = 0;
        tipSec = 2;
        openingDoor = true;
        cancelTipDownTr();
        createTipTimer();
        openingRedpFragment = new OpeningRedpFragment(null, null);
        if (context instanceof ChatAct) {
            ChatAct applySkillAct = (ChatAct) context;
            openingRedpFragment.show(applySkillAct.getSupportFragmentManager(), "0peningRedpFragment");

        } else if (context instanceof PicWallAct) {
            PicWallAct applySkillAct = (PicWallAct) context;
            openingRedpFragment.show(applySkillAct.getSupportFragmentManager(), "0peningRedpFragment");

        } else if (context instanceof IjkplayerAct) {
            IjkplayerAct applySkillAct = (IjkplayerAct) context;
            openingRedpFragment.show(applySkillAct.getSupportFragmentManager(), "0peningRedpFragment");
        }

    }

    /**
     * Dismisses only when getShowsDialog is true, then stops the countdown and clears the busy
     * flag. Any exception is swallowed, and one thrown by the dismissal skips the timer and flag
     * steps.
     */
    public static void cancelAndHide() {
        try {
            if (openingRedpFragment != null && openingRedpFragment.getShowsDialog()) {

                openingRedpFragment.dismissFrament();
            }
            cancelTipDownTr();
            openingDoor = false;
        } catch (Exception e) {
        }

    }

    /**
     * Bluetooth-only dialog with no countdown and no busy flag. It is shown only in PicWallAct or
     * IjkplayerAct, so a ChatAct host gets nothing.
     */
    public static void showOpenBlueDoorTip(Context context) {
        if (openingRedpFragment == null) {
            openingRedpFragment = new OpeningRedpFragment(null, null);
        }

        if (context instanceof PicWallAct) {
            PicWallAct applySkillAct = (PicWallAct) context;
            openingRedpFragment.show(applySkillAct.getSupportFragmentManager(), "0peningRedpFragment");

        } else if (context instanceof IjkplayerAct) {
            IjkplayerAct applySkillAct = (IjkplayerAct) context;
            openingRedpFragment.show(applySkillAct.getSupportFragmentManager(), "0peningRedpFragment");

        }
    }

    /**
     * Dismisses the dialog but leaves the timer and openingDoor untouched; exceptions are
     * swallowed.
     */
    public static void cancelOpenBlueDoorTip() {
        try {
            if (openingRedpFragment != null && openingRedpFragment.getShowsDialog()) {

                openingRedpFragment.dismissFrament();
            }

        } catch (Exception e) {
        }
    }


    /**
     * Returns true only if an adapter exists and is enabled. Both false branches clear openingDoor
     * because openAllDoor has already set it and returns right after a false result. A disabled
     * adapter also gets an enable request, but the call still returns false, so the user must tap
     * again.
     */
    public static boolean getBt(Context mContext) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Log.e("DOpenUtils", "Unable  Bluetooth");
            openingDoor = false;
            return false;
        } else if (mBluetoothAdapter.isEnabled()) {
            return true;
        } else {
            Log.e("DOpenUtils", "Unable Bluetooth");
            openingDoor = false;
            enableBt(mContext);
            return false;
        }

    }


    /**
     * Asks the adapter obtained through BluetoothManager to turn on. The outcome is not reported
     * to the caller.
     */
    public static void enableBt(Context mContext) {
        BluetoothAdapter.getDefaultAdapter();
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        adapter.enable();

    }

    /**
     * Entry point for a door tap. It sets the busy flag first, so a repeat tap during an attempt
     * is ignored.
     */
    public static void openAllDoor(final Context context, final SyLR gp, DoorModel doorModel, DoorBpAdModel adModel) {
        if (openingDoor) {
            return;
        }
        openingDoor = true;

        // The open time is written to the local door table before any attempt, so it is recorded
        // even when opening fails.
        DoorDao.updateDoor(ViewHolderUtils.getDb(), doorModel.getlId(), new Date().getTime());

        // showOpenDoorTip stays false until openDoor's handler sets it back. openBlueToolCnt
        // counts attempts since the last network success; openDoor's failure path acts on it once
        // it reaches 3.
        OpenDoorUtils.showOpenDoorTip = false;
        OpenDoorUtils.openBlueToolCnt++;

        // Both flags "Y": show the countdown dialog, broadcast the door for a receiver to handle
        // the Bluetooth side, and also post a network open with isBt "N" and the current
        // milliseconds as lts.
        if ("Y".equals(doorModel.getIsBluetooth()) && "Y".equals(doorModel.getIsNetwork())) {
            showOpenDoorTip(context);
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
            intent.putExtra("DoorModel", doorModel);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            openDoor(context, gp, doorModel, "N", "" + System.currentTimeMillis(), adModel);
        } else {
            // Bluetooth only: stop if Bluetooth is not ready, otherwise broadcast with onlyBt "Y"
            // and send no request. Nothing in this branch clears openingDoor.
            if ("Y".equals(doorModel.getIsBluetooth())) {
                if (!getBt(context)) {
                    return;
                }
                showOpenBlueDoorTip(context);
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
                intent.putExtra("DoorModel", doorModel);
                intent.putExtra("onlyBt", "Y");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                // Network only: countdown dialog plus a request with isBt "N".
                showOpenDoorTip(context);
                openDoor(context, gp, doorModel, "N", "" + System.currentTimeMillis(), adModel);
            }
        }

        MobclickAgent.onEvent(context, "event_gp_open");//统计自定义事件
    }


    /**
     * Posts to the same endpoint with isBt "N" but without ad parameters, and without touching the
     * dialog, timer or busy flag.
     */
    public static void openDoorWithNet(Context context, DoorModel doorModel) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params;
            params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/intercom/openDoor");
            params.addBodyParameter("lId", doorModel.getlId());
            params.addBodyParameter("isBt", "N");
            params.addBodyParameter("lts", "" + System.currentTimeMillis());

            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.obj != null && msg.what == 0) {

                        OpenDoorModel openDoorModel = OpenDoorModel.fromJson(msg.obj.toString());
                        if (openDoorModel != null && "0".equals(openDoorModel.getError())) {
                        }
                    }
                }
            }, null, null);

        } else {
            // Offline: shows a toast meaning "failed to open the door".
            ToastUtil.show(context, "开门失败");
        }
    }

    /**
     * Three tiers. A roll on the first "bp" record's maxRandomRange gives a random "bp" ad only on
     * 0 (range 5 is a 1-in-5 chance, range 0 or 1 always hits). Otherwise the "msa" list is used
     * in rotation, then a random "def" ad, else null.
     */
    public static DoorBpAdModel getBpData(String doorId) {
        List<DoorBpAdModel> bpList = DoorBpAdDao.findAdList(ViewHolderUtils.getDb(), doorId, "bp");

        if (bpList != null && bpList.size() > 0) {
            int in = (int) (Math.random() * bpList.get(0).getMaxRandomRange());
            if (in == 0) {
                int in2 = (int) (Math.random() * bpList.size());
                return bpList.size() > in2 ? bpList.get(in2) : bpList.get(0);
            }
        }

        List<DoorBpAdModel> msaList = DoorBpAdDao.findAdList(ViewHolderUtils.getDb(), doorId, "msa");
        List<DoorBpAdModel> defList = DoorBpAdDao.findAdList(ViewHolderUtils.getDb(), doorId, "def");

        // Rotation example: with 3 "msa" ads, indices 0, 1 and 2 are served, then index 3 wraps to
        // 0, serves ad 0 and leaves the cursor at 1.
        if (msaList != null && msaList.size() > 0) {
            if (msaList.size() > openDoorAdIdx) {
                return msaList.get(openDoorAdIdx++);
            } else {
                openDoorAdIdx = 0;
                return msaList.get(openDoorAdIdx++);
            }

        }
        if (defList != null && defList.size() > 0) {
            int in2 = (int) (Math.random() * defList.size());
            return defList.size() > in2 ? defList.get(in2) : defList.get(0);
        }

        return null;
    }
    /**
     * isBt and lts are sent as given. cursorGno and openMid come from the ad only when non-null. A
     * reply counts as success only when what is 0 and the body parses with error "0".
     */
    public static void openDoor(final Context context, final SyLR gp, DoorModel doorModel, final String isBt, final String lts, DoorBpAdModel adModel) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params;
            params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/intercom/openDoor");
            params.addBodyParameter("lId", doorModel.getlId());
            params.addBodyParameter("isBt", isBt);
            params.addBodyParameter("lts", lts);
            if (adModel != null) {
                if (adModel.getCursorGno() != null) {
                    params.addBodyParameter("cursorGno", adModel.getCursorGno());
                }
                if (adModel.getMid() != null) {
                    params.addBodyParameter("openMid", adModel.getMid());
                }
            }
            Log.d("=====", params.toString());
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Stopping the countdown first means the timer can no longer hide the dialog,
                    // so every branch below hides it itself.
                    cancelTipDownTr();
                    boolean isOpenDoor=false;
                    if (msg.obj != null && msg.what == 0) {

                        OpenDoorModel openDoorModel = OpenDoorModel.fromJson(msg.obj.toString());
                        if (openDoorModel != null && "0".equals(openDoorModel.getError())) {
                            isOpenDoor=true;
                        }
                    }
                    // Non-Bluetooth reply: success resets the failure count and hides after the
                    // countdown-based delay. Failure hides at once and, at 3 or more counted
                    // attempts, resets the count and broadcasts a contact prompt.
                    if (!"Y".equals(isBt)) {
                        if (isOpenDoor) {
                            OpenDoorUtils.openBlueToolCnt = 0;

                            // The delayed task casts context to Activity, so callers must pass an
                            // Activity.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cancelAndHide();
                                    if (!((Activity) context).isFinishing()) {
                                    }
                                }
                            }, (2 - DOpenUtils.enoughTmShow) * 1000);

                        } else {
                            cancelAndHide();
                            if (OpenDoorUtils.openBlueToolCnt >= 3) {
                                OpenDoorUtils.openBlueToolCnt = 0;
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            }
                        }
                    }else{
                        // Bluetooth record: any reply, success or not, deletes the locally queued
                        // row keyed by this lts.
                        cancelAndHide();
                        OpenDTmDao.del(ViewHolderUtils.getDb(),lts);
                    }

                    // Runs for every reply, re-enabling the tip flag and further openAllDoor
                    // calls.
                    OpenDoorUtils.showOpenDoorTip = true;
                    openingDoor = false;
                }
            }, null, null);

        } else {
            // Offline: hide and clear the busy flag. A Bluetooth record is saved with its lId and
            // lts, and the online branch deletes the row with a matching lts.
            cancelAndHide();
            openingDoor = false;
            if("Y".equals(isBt)) {
                OpenDTmModel openDTmModel = new OpenDTmModel();
                openDTmModel.setlId(doorModel.getlId());
                openDTmModel.setLts(lts);
                OpenDTmDao.save(ViewHolderUtils.getDb(), openDTmModel);
            }
        }
    }


    /**
     * Only success is forwarded; failures are dropped, so the listener never hears of them.
     */
    public static void getTwContent(Context mContext, String twid, final ActionCallbackListener<TwContentResp> listener) {
        LoadChatDataUtils.getTwContent(mContext, twid, null, new ActionCallbackListener<TwContentResp>() {
            @Override
            public void onSuccess(TwContentResp data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }
    /**
     * adModel is read before any null check, so it must be non-null. Without a preloaded video,
     * PicWallAct opens on the UI thread; otherwise IjkplayerAct plays the video looping and full
     * screen.
     */
    public static void toOpenDoor(final Context mContext, final SyLR gp,final DoorBpAdModel adModel,final DoorModel doorModel) {

        if (adModel.getPreloadVideo() == null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("fullScreen", "Y");
                    if(doorModel!=null) {
                        intent.putExtra("doorModel", doorModel);
                    }
                    if(adModel!=null) {
                        intent.putExtra("adModel", adModel);
                    }
                    if(gp!=null) {
                        intent.putExtra("gp", gp);
                    }
                    mContext.startActivity(intent);
                }
            });

        } else {

            Intent intent = new Intent(mContext, IjkplayerAct.class);
            intent.putExtra("url", adModel.getPreloadVideo());
            intent.putExtra("adModel", adModel);
            intent.putExtra("doorModel", doorModel);
            intent.putExtra("looping", "Y");
            intent.putExtra("fullScreen", "Y");
            if(gp!=null) {
                intent.putExtra("gp", gp);
            }
            mContext.startActivity(intent);
        }
    }
    /**
     * Images without a video build a picture wall titled by position, so 3 images give "1/3",
     * "2/3" and "3/3". Any video goes to the player, and content with neither launches nothing.
     */
    public static void toOpenDoorAd(final Context mContext,final SyLR gp,final TwContentResp data, final DoorModel doorModel) {
        final TwContentExtModel extModel = data.getExt();
        if (data.getImgs() != null && data.getImgs().size() > 0 && data.getVideo() == null) {
            List<PicWall> pics = new ArrayList<>();
            for (int i = 0; i < data.getImgs().size(); i++) {
                PicWall pic = new PicWall();
                pic.setUrl(data.getImgs().get(i));
                pic.setContent("");
                pic.setTitle((i + 1) + "/" + data.getImgs().size());
                pics.add(pic);
            }
            final PicWallResp picWallResp = new PicWallResp();
            picWallResp.setPics(pics);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", picWallResp);
                    intent.putExtra("extModel", extModel);
                    intent.putExtra("fullScreen", "Y");
                    if(doorModel!=null) {
                        intent.putExtra("doorModel", doorModel);
                    }
                    // Countdown and speed are passed as strings and only when positive. vc and sec
                    // always travel together.
                    if (data.getCountDonwSec() > 0)
                        intent.putExtra("countDonwSec", "" + data.getCountDonwSec());
                    if (data.getChangeSpeed() > 0)
                        intent.putExtra("changeSpeed", "" + data.getChangeSpeed());

                    if (data.getVc() != null) {
                        intent.putExtra("vc", data.getVc());
                        intent.putExtra("sec", "" + data.getSec());
                    }
                    if(gp!=null) {
                        intent.putExtra("gp", gp);
                    }
                    mContext.startActivity(intent);
                }
            });

        } else if (data.getVideo() != null) {
            Intent intent = new Intent(mContext, IjkplayerAct.class);
            intent.putExtra("url", data.getVideo());
            intent.putExtra("extModel", extModel);
            intent.putExtra("doorModel", doorModel);
            intent.putExtra("looping", "Y");
            intent.putExtra("TwContent", data);
            intent.putExtra("fullScreen", "Y");
            if (data.getCountDonwSec() > 0)
                intent.putExtra("countDonwSec", "" + data.getCountDonwSec());
            if(gp!=null) {
                intent.putExtra("gp", gp);
            }
            mContext.startActivity(intent);
        }

    }
}
