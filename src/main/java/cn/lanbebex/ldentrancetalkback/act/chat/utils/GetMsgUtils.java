/*
 * Builds outgoing chat messages (GMsg) for pictures, short videos, shared posts or videos, audio
 * clips and text. Each builder puts the content into its own model, serializes it with that
 * model's toJson into the msg field, and sets the shared fields: a type code, flags, a timestamp
 * and a temporary id. It then copies the sender's name, id and avatar from the login profile
 * stored in the database. For group messages, the builders pass the group's tp to
 * LoadChatDataUtils.updateGmsgType and call setMsgUrsIco, which picks a role label and colour from
 * the owner id, the admin ids from getAdminId and the door-manager list.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.dopen.GpAdminsModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SinglePic;
import cn.lanbebex.ldentrancetalkback.model.msg.SingleText;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.VideoMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GetMsgUtils {
    /**
     * 创建图片消息
     * @param path
     * @return
     */
    public static GMsg createSinglePicMsg(String path, SyLR gi, String tmpId) {
        // The picture builder keeps the tmpId passed in by the caller, while the other builders
        // call createTmpid. It also skips updateGmsgType and the committing flag.
        GMsg emsg = new GMsg();
        if (gi != null) {
            emsg.setGno(gi.getGno());
        }
        SinglePic singlePic = new SinglePic();
        // The path is stored unchanged as the image, whereas the short-video builder keeps only
        // the file name of its cover.
        singlePic.setImg(path);

        emsg.setTp("110");
        emsg.setBf("N");
        emsg.setFvr(0L);
        emsg.setTmpid(tmpId);
        emsg.setSt("Y");
        // lts is the creation time in epoch milliseconds; the text builder gets the same clock
        // value from System.currentTimeMillis().
        emsg.setLts(new Date().getTime());

        emsg.setMsg(SinglePic.toJson(singlePic));
        emsg.setIsShow("Y");

        // If no login profile is stored, the message is returned without nm, oid and img.
        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (loginUser != null) {
            emsg.setNm(loginUser.getNm());
            emsg.setOid(loginUser.getUoid());
            emsg.setImg(loginUser.getImg());
        }

        // gi may be null in this builder, and setMsgUrsIco reads it without a check, so it is only
        // called with a group.
        if (gi != null) {
            setMsgUrsIco(gi, emsg);
        }
        return emsg;
    }

    /**
     * 创建小视频消息
     * @param tw
     * @param gi
     * @return
     */
    public static GMsg createSmallVideo(TripShare tw, SyLR gi) {
        VideoMsg smallVideo = new VideoMsg();
        smallVideo.setVideo(tw.getVideo());
        if (tw.getPaths() != null && tw.getPaths().size() > 0) {
            // Only the file name of the first path is kept; for example "/sdcard/a/b.jpg" becomes
            // "b.jpg". With no paths, pic stays unset.
            smallVideo.setPic(new File(tw.getPaths().get(0)).getName());
        }
        GMsg emsg = new GMsg();
        if (gi.getGno() != null) {
            emsg.setGno(gi.getGno());
        }
        emsg.setTp("230");
        emsg.setBf("N");
        emsg.setFvr(0L);
        emsg.createTmpid();
        emsg.setSt("Y");
        emsg.setLts(new Date().getTime());
        emsg.setMsg(VideoMsg.toJson(smallVideo));
        emsg.setIsShow("Y");

        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (loginUser != null) {
            emsg.setNm(loginUser.getNm());
            emsg.setOid(loginUser.getUoid());
            emsg.setImg(loginUser.getImg());
        }

        // This call comes after the sender fields are filled, so updateGmsgType receives a fully
        // populated message along with the group's tp.
        LoadChatDataUtils.updateGmsgType(emsg, gi.getTp());
        emsg.setIsCommitting("Y");

        setMsgUrsIco(gi, emsg);
        return emsg;
    }

    /**
     * 创建视频消息
     * @param tw
     * @param gi
     * @return
     */
    public static GMsg createVideo(TripShare tw, List<String> tagList, SyLR gi) {
        // The tags are joined into tw before tw is serialized further down, so they end up inside
        // the JSON payload.
        tw.setTgs(getTagStr(tagList));
        GMsg emsg = new GMsg();
        if (gi.getGno() != null) {
            emsg.setGno(gi.getGno());
        }
        emsg.setTp("10");
        emsg.setBf("N");
        emsg.setFvr(0L);
        emsg.createTmpid();
        emsg.setSt("Y");
        emsg.setLts(new Date().getTime());
        emsg.setIsShow("Y");

        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (loginUser != null) {
            emsg.setNm(loginUser.getNm());
            emsg.setOid(loginUser.getUoid());
            emsg.setImg(loginUser.getImg());
            // The share's oid must be set before TripShare.toJson runs, so that the payload and
            // the message carry the same sender id.
            tw.setOid(loginUser.getUoid());
        }

        emsg.setMsg(TripShare.toJson(tw));
        LoadChatDataUtils.updateGmsgType(emsg, gi.getTp());
        emsg.setIsCommitting("Y");
        setMsgUrsIco(gi, emsg);
        return emsg;
    }

    /**
     * 创建一条分享消息
     * @param tw
     * @param tagList
     * @param gi
     * @return
     */
    public static GMsg createTw(TripShare tw, List<String> tagList, SyLR gi) {
        // A null tagList leaves tgs as it was, and a null gi leaves gno, the type update and the
        // role label unset.
        if (tagList != null) {
            tw.setTgs(getTagStr(tagList));
        }
        GMsg emsg = new GMsg();

        if (gi != null) {
            if (gi.getGno() != null) {
                emsg.setGno(gi.getGno());
            }
        }

        emsg.setTp("10");
        emsg.setBf("N");
        emsg.setFvr(0L);
        emsg.createTmpid();
        emsg.setSt("Y");
        emsg.setLts(new Date().getTime());
        emsg.setIsShow("Y");

        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (loginUser != null) {
            emsg.setNm(loginUser.getNm());
            emsg.setOid(loginUser.getUoid());
            emsg.setImg(loginUser.getImg());
            tw.setOid(loginUser.getUoid());
        }

        emsg.setMsg(TripShare.toJson(tw));
        // The group-dependent steps run only when a group is given, after the payload has been
        // serialized.
        if (gi != null) {
            LoadChatDataUtils.updateGmsgType(emsg, gi.getTp());
            setMsgUrsIco(gi, emsg);
        }
        emsg.setIsCommitting("Y");

        return emsg;
    }


    /**
     * 语音消息
     * @param path
     * @param len
     * @return
     */
    public static GMsg createAudioMsg(String path, int len, SyLR gi) {
        AudioMsg audioMsg = new AudioMsg();
        audioMsg.setAudio(path);
        // The length is stored as sec exactly as the caller passes it.
        audioMsg.setSec(len);

        GMsg emsg = new GMsg();
        emsg.setGno(gi.getGno());

        emsg.setTp("190");
        emsg.setBf("N");
        emsg.setFvr(0L);
        emsg.createTmpid();
        emsg.setSt("Y");
        emsg.setLts(new Date().getTime());

        emsg.setMsg(AudioMsg.toJson(audioMsg));
        emsg.setIsShow("Y");

        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (loginUser != null) {
            emsg.setNm(loginUser.getNm());
            emsg.setOid(loginUser.getUoid());
            emsg.setImg(loginUser.getImg());
        }

        LoadChatDataUtils.updateGmsgType(emsg, gi.getTp());
        emsg.setIsCommitting("Y");

        setMsgUrsIco(gi, emsg);
        return emsg;
    }

    /**
     * 创建消息
     *
     * @param text
     * @return
     */
    public static GMsg createTextMsg(String text, SyLR gi, String oid) {
        SingleText singleText = new SingleText();
        singleText.setText(text);
        // atOid is set only when an oid is given; a null oid produces a plain text payload.
        if (oid != null) {
            singleText.setAtOid(oid);
        }

        GMsg emsg = new GMsg();
        emsg.setGno(gi.getGno());

        emsg.setTp("80");
        emsg.setBf("N");
        emsg.setFvr(0L);
        emsg.createTmpid();
        emsg.setSt("Y");
        emsg.setLts(System.currentTimeMillis());

        emsg.setMsg(SingleText.toJson(singleText));
        emsg.setIsShow("Y");

        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (loginUser != null) {
            emsg.setNm(loginUser.getNm());
            emsg.setOid(loginUser.getUoid());
            emsg.setImg(loginUser.getImg());
        }

        LoadChatDataUtils.updateGmsgType(emsg, gi.getTp());
        emsg.setIsCommitting("Y");
        // Only the text builder sets msgType, to "sq".
        emsg.setMsgType("sq");

        setMsgUrsIco(gi, emsg);
        return emsg;
    }

    /**
     * 设置身份 图标 和颜色值
     * @param gi
     * @param emsg
     */
    public static void setMsgUrsIco(SyLR gi, GMsg emsg) {
        // Messages in groups whose gpTp is not "60" return here without any ico or col.
        if (!"60".equals(gi.getGpTp())) {
            return;
        }

        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        // The admin ids come from the group's admins maps, and the door managers come from the
        // local database for this gno.
        List<String> admins = getAdminId(gi);

        List<GpAdminsModel> wyAdmins = DoorDao.findDoorMgList(ViewHolderUtils.getDb(), gi.getGno());

        // The checks run in order of precedence: the owner oid first, then the admin list, then
        // the door managers, and otherwise the resident label. A user who is both an admin and a
        // door manager therefore gets the admin label.
        if (gi.getOid() != null && gi.getOid().equals(loginUser.getUoid())) {
            //超级管理员
            emsg.setIco("超级管理员");
            emsg.setCol("#FABC05");

        } else if (admins.contains(loginUser.getUoid())) {
            //圈主 管理员
            emsg.setIco("管理员");
            emsg.setCol("#FF8F81");
        } else {
            //物业 业主
            boolean isWy = false;
            // The scan stops at the first oid match. A null or empty list leaves isWy false, which
            // gives the resident label.
            if (wyAdmins != null && wyAdmins.size() > 0) {
                for (GpAdminsModel model : wyAdmins) {
                    if (loginUser.getUoid().equals(model.getOid())) {
                        isWy = true;
                        break;
                    }
                }
            }
            if (isWy) {
                emsg.setIco("物管人员");
                emsg.setCol("#6CD9A2");
            } else {
                //住户
                emsg.setIco("住户");
                emsg.setCol("#CAA8FE");
            }
        }
    }

    /**
     * 管理员id
     * @param gi
     * @return
     */
    public static List<String> getAdminId(SyLR gi) {
        // Collects the "oid" entry of each admin map in order. A map without that key adds null. A
        // null group or missing admins yields an empty list, never null.
        List<String> admins = new ArrayList<String>();
        if (gi != null && gi.getAdmins() != null && gi.getAdmins().size() > 0) {
            for (Map<String, String> m : gi.getAdmins()) {
                admins.add(m.get("oid"));
            }
        }
        return admins;
    }

    /**
     * Joins the tags with commas and no trailing separator. For example ["a","b","c"] gives
     * "a,b,c", a single tag is returned as is, and an empty list gives "".
     */
    public static String getTagStr(List<String> tagList) {
        String tagStr = "";
        for (int i = 0; i < tagList.size(); i++) {
            if (i == 0) {
                tagStr = tagList.get(0);
            } else {
                tagStr += "," + tagList.get(i);
            }
        }

        return tagStr;
    }
}
