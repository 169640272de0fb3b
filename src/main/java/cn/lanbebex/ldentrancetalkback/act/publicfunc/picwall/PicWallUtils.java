/*
 * Turns chat messages, goods, comments, live rooms and picture paths into `PicWall` entries that
 * each carry an image URL or local path, optional text and an "n/total" title. Every method fills
 * the caller's `picWalls` list and, for each entry, records in `map` the image string mapped to
 * that entry's index in the list, so a picture can be looked up by its URL or path. Some methods
 * clear both collections and rebuild them, while others only append, so a caller can combine
 * several appending calls into one list. Titles count positions within one source item or one
 * input list, not across the whole list.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgBest;
import cn.lanbebex.ldentrancetalkback.model.msg.SinglePic;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.pdu.Cmt;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stateless helpers; every method is static and works only on the collections passed in. The map
 * keeps an invariant: its value is the list size read just before the add, which is the index of
 * the new entry. When the same image string occurs twice, the list keeps both entries but the map
 * points at the later one.
 */
public class PicWallUtils {
    /**
     * Appends to the existing collections without clearing them. A null or empty list returns at
     * once, but each element must be non-null. One message can add entries from both its
     * trip-share form and its goods form.
     */
    public static void setPicWallFromMsgTripShare(List<GMsg> msgs, List<PicWall> picWalls, Map<String, Integer> map) {

        if (msgs == null || msgs.size() == 0)
            return;

        for (GMsg msg : msgs) {
            if (StringUtils.isEmpty(msg.getMsg()))
                continue;

            // Messages whose type is "300" are skipped before any parsing.
            if ("300".equals(msg.getTp()))
                continue;

            // Both parsers run on the same text, so either, both or neither may give an object.
            TripShare tripShare = TripShare.fromJson(msg.getMsg());
            SyGoods syGoods = SyGoods.fromJson(msg.getMsg());
            // A message that neither parser accepts is skipped, and the messages after it are
            // still read.
            if (tripShare == null && syGoods == null)
                continue;

            // Trip-share `imgs` win over `paths`. Paths are read only when `imgs` is null or
            // empty, so one trip share never adds both groups.
            if (tripShare != null && tripShare.getImgs() != null && tripShare.getImgs().size() > 0) {
                int size = tripShare.getImgs().size();
                List<String> imgs = tripShare.getImgs();
                for (int i = 0; i < size; i++) {
                    PicWall picWall = new PicWall();
                    picWall.setUrl(imgs.get(i));
                    if (!StringUtils.isEmpty(tripShare.getCon()))
                        picWall.setContent(tripShare.getCon());

                    // Position within this share's own list, e.g. three images give "1/3", "2/3"
                    // and "3/3", whatever is already in `picWalls`.
                    picWall.setTitle(i + 1 + "/" + size);
                    // Read before the add: with 4 entries already present, the key maps to 4,
                    // which becomes the new entry's index once the list grows to 5.
                    map.put(imgs.get(i), picWalls.size());
                    picWalls.add(picWall);
                }
            } else if (tripShare != null && tripShare.getPaths() != null && tripShare.getPaths().size() > 0) {
                int size = tripShare.getPaths().size();
                List<String> paths = tripShare.getPaths();
                for (int i = 0; i < size; i++) {
                    PicWall picWall = new PicWall();
                    picWall.setPath(paths.get(i));
                    if (!StringUtils.isEmpty(tripShare.getCon()))
                        picWall.setContent(tripShare.getCon());

                    picWall.setTitle(i + 1 + "/" + size);
                    map.put(paths.get(i), picWalls.size());
                    picWalls.add(picWall);
                }
            }

            // Checked apart from the trip-share branch, so a message that parses as both adds its
            // goods images after the share's entries, titled by the goods' own count.
            if (syGoods != null && syGoods.getImgs() != null && syGoods.getImgs().size() > 0) {
                int size = syGoods.getImgs().size();
                List<String> imgs = syGoods.getImgs();
                for (int i = 0; i < size; i++) {
                    PicWall picWall = new PicWall();
                    picWall.setUrl(imgs.get(i));
                    if (!StringUtils.isEmpty(syGoods.getCon()))
                        picWall.setContent(syGoods.getCon());

                    picWall.setTitle(i + 1 + "/" + size);
                    map.put(imgs.get(i), picWalls.size());
                    picWalls.add(picWall);
                }
            }
        }
    }

    /**
     * Same walk as the `GMsg` version, but it reads only the trip-share form and has no type
     * filter. It also appends without clearing.
     */
    public static void setBestPicWallFromMsgTripShare(List<GMsgBest> msgs, List<PicWall> picWalls, Map<String, Integer> map) {

        if (msgs == null || msgs.size() == 0)
            return;

        for (GMsgBest msg : msgs) {
            if (StringUtils.isEmpty(msg.getMsg()))
                continue;

            TripShare tripShare = TripShare.fromJson(msg.getMsg());
            if (tripShare == null)
                continue;

            if (tripShare.getImgs() != null && tripShare.getImgs().size() > 0) {
                int size = tripShare.getImgs().size();
                List<String> imgs = tripShare.getImgs();
                for (int i = 0; i < size; i++) {
                    PicWall picWall = new PicWall();
                    picWall.setUrl(imgs.get(i));
                    if (!StringUtils.isEmpty(tripShare.getCon()))
                        picWall.setContent(tripShare.getCon());

                    picWall.setTitle(i + 1 + "/" + size);
                    map.put(imgs.get(i), picWalls.size());
                    picWalls.add(picWall);
                }
            } else if (tripShare.getPaths() != null && tripShare.getPaths().size() > 0) {
                int size = tripShare.getPaths().size();
                List<String> paths = tripShare.getPaths();
                for (int i = 0; i < size; i++) {
                    PicWall picWall = new PicWall();
                    picWall.setPath(paths.get(i));
                    if (!StringUtils.isEmpty(tripShare.getCon()))
                        picWall.setContent(tripShare.getCon());

                    picWall.setTitle(i + 1 + "/" + size);
                    map.put(paths.get(i), picWalls.size());
                    picWalls.add(picWall);
                }
            }
        }
    }

    /**
     * Single-message form that appends one trip share's images or paths. A null message returns.
     * The text is handed to the parser without an emptiness check, so the parser decides what an
     * empty or null text gives.
     */
    public static void setPicWallFromMsgTripShare(GMsg msg, List<PicWall> picWalls, Map<String, Integer> map) {

        if (msg == null) {
            return;
        }

        TripShare tripShare = TripShare.fromJson(msg.getMsg());
        if (tripShare == null)
            return;

        if (tripShare != null && tripShare.getImgs() != null && tripShare.getImgs().size() > 0) {
            int size = tripShare.getImgs().size();
            List<String> imgs = tripShare.getImgs();
            for (int i = 0; i < size; i++) {
                PicWall picWall = new PicWall();
                picWall.setUrl(imgs.get(i));
                if (!StringUtils.isEmpty(tripShare.getCon()))
                    picWall.setContent(tripShare.getCon());

                picWall.setTitle(i + 1 + "/" + size);
                map.put(imgs.get(i), picWalls.size());
                picWalls.add(picWall);
            }
        } else if (tripShare != null && tripShare.getPaths() != null && tripShare.getPaths().size() > 0) {
            int size = tripShare.getPaths().size();
            List<String> paths = tripShare.getPaths();
            for (int i = 0; i < size; i++) {
                PicWall picWall = new PicWall();
                picWall.setPath(paths.get(i));
                if (!StringUtils.isEmpty(tripShare.getCon()))
                    picWall.setContent(tripShare.getCon());

                picWall.setTitle(i + 1 + "/" + size);
                map.put(paths.get(i), picWalls.size());
                picWalls.add(picWall);
            }
        }
    }

    /**
     * Rebuilds from local paths. If any argument is null it returns before clearing, so the old
     * contents stay. Otherwise both collections are emptied and refilled.
     */
    public static void setPicWallFromPublishTripShare(List<String> paths, List<PicWall> picWalls, Map<String, Integer> map) {

        if (paths == null)
            return;

        if (picWalls == null)
            return;

        if (map == null)
            return;

        picWalls.clear();
        map.clear();

        int size = paths.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Skipped blanks still count in the title, because the title uses the original
                // index and full size. For example, ["a", "", "b"] gives titles "1/3" and "3/3".
                if (StringUtils.isEmpty(paths.get(i)))
                    continue;

                PicWall picWall = new PicWall();
                picWall.setPath(paths.get(i));
                picWall.setTitle(i + 1 + "/" + size);
                map.put(paths.get(i), picWalls.size());
                picWalls.add(picWall);
            }
        }
    }

    /**
     * Appends comment images as URLs, with the comment text as content. There is no null check, so
     * `cmts` must be non-null.
     */
    public static void setPicWallFromPublicPduTripShare(List<Cmt> cmts, List<PicWall> picWalls, Map<String, Integer> map) {

        for (Cmt cmt : cmts) {
            if (cmt.getIgs() != null && cmt.getIgs().size() > 0) {
                int size = cmt.getIgs().size();
                List<String> igs = cmt.getIgs();
                for (int i2 = 0; i2 < size; i2++) {
                    PicWall picWall = new PicWall();
                    picWall.setUrl(igs.get(i2));
                    if (!StringUtils.isEmpty(cmt.getCc()))
                        picWall.setContent(cmt.getCc());

                    picWall.setTitle(i2 + 1 + "/" + size);
                    map.put(igs.get(i2), picWalls.size());
                    picWalls.add(picWall);
                }
            }
        }
    }

    /**
     * Clears before the null check, so a null or empty list still leaves both collections empty.
     * Each message adds at most one entry.
     */
    public static void setPicWallFromMsgSinglePic(List<GMsg> msgs, List<PicWall> picWalls, Map<String, Integer> map) {

        picWalls.clear();
        map.clear();

        if (msgs == null || msgs.size() == 0)
            return;

        for (GMsg msg : msgs) {
            if (StringUtils.isEmpty(msg.getMsg()))
                continue;

            SinglePic singlePic = SinglePic.fromJson(msg.getMsg());
            if (singlePic == null || StringUtils.isEmpty(singlePic.getImg()))
                continue;

            PicWall picWall = new PicWall();
            // An image string that `isHttp` accepts becomes a URL. Any other string is treated as
            // a local path.
            if (StringUtils.isHttp(singlePic.getImg()))
                picWall.setUrl(singlePic.getImg());
            else
                picWall.setPath(singlePic.getImg());

            // The number counts entries added so far, while the total is every message, skipped
            // ones included. For example, three messages with one unparsable give "1/3" and "2/3";
            // "3/3" never appears.
            picWall.setTitle(picWalls.size() + 1 + "/" + msgs.size());
            map.put(singlePic.getImg(), picWalls.size());
            picWalls.add(picWall);
        }
    }

    /**
     * Same rebuild as the `GMsg` single-picture method, for best messages: clear first, one entry
     * per parsable message, and a title total of all messages.
     */
    public static void setBestPicWallFromMsgSinglePic(List<GMsgBest> msgs, List<PicWall> picWalls, Map<String, Integer> map) {

        picWalls.clear();
        map.clear();

        if (msgs == null || msgs.size() == 0)
            return;

        for (GMsgBest msg : msgs) {
            if (StringUtils.isEmpty(msg.getMsg()))
                continue;

            SinglePic singlePic = SinglePic.fromJson(msg.getMsg());
            if (singlePic == null || StringUtils.isEmpty(singlePic.getImg()))
                continue;

            PicWall picWall = new PicWall();
            if (StringUtils.isHttp(singlePic.getImg()))
                picWall.setUrl(singlePic.getImg());
            else
                picWall.setPath(singlePic.getImg());

            picWall.setTitle(picWalls.size() + 1 + "/" + msgs.size());
            map.put(singlePic.getImg(), picWalls.size());
            picWalls.add(picWall);
        }
    }

    /**
     * Rebuilds like the publish variant, and returns untouched on any null argument. It decides
     * per string whether it is a local file or a remote image.
     */
    public static void setPicWallFromPersonImg(List<String> paths, List<PicWall> picWalls, Map<String, Integer> map) {

        if (paths == null)
            return;

        if (picWalls == null)
            return;

        if (map == null)
            return;

        picWalls.clear();
        map.clear();

        int size = paths.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (StringUtils.isEmpty(paths.get(i)))
                    continue;

                PicWall picWall = new PicWall();
                // Checks the device file system at call time. A string that names no existing
                // file, such as a web address, is stored as a URL.
                File file = new File(paths.get(i));
                if (file.exists()) {
                    picWall.setPath(paths.get(i));
                } else {
                    picWall.setUrl(paths.get(i));
                }
                // Like the publish variant, blanks are skipped but keep their slot in the
                // numbering.
                picWall.setTitle(i + 1 + "/" + size);
                map.put(paths.get(i), picWalls.size());
                picWalls.add(picWall);
            }
        }
    }

    /**
     * Clears both collections, then adds each goods item's pictures. `imgs` is used when it has
     * entries. Otherwise the `pics` string is read as a list of URLs. Titles restart at 1 for each
     * goods item.
     */
    public static void setPicWallFromSyGoods(List<SyGoods> syGoodsList, List<PicWall> picWalls, Map<String, Integer> map) {
        picWalls.clear();
        map.clear();
        if (syGoodsList != null && syGoodsList.size() > 0) {
            int size = syGoodsList.size();
            for (int i = 0; i < size; i++) {
                SyGoods syGoods = syGoodsList.get(i);
                if (syGoods.getImgs() != null && syGoods.getImgs().size() > 0) {
                    int size2 = syGoods.getImgs().size();
                    List<String> imgs = syGoods.getImgs();
                    for (int i2 = 0; i2 < size2; i2++) {
                        PicWall picWall = new PicWall();
                        picWall.setUrl(imgs.get(i2));
                        if (!StringUtils.isEmpty(syGoods.getCon()))
                            picWall.setContent(syGoods.getCon());

                        picWall.setTitle(i2 + 1 + "/" + size2);
                        map.put(imgs.get(i2), picWalls.size());
                        picWalls.add(picWall);
                    }
                } else if (syGoods != null && !StringUtils.isEmpty(syGoods.getPics())) {
                    ArrayList<String> lst_pics = new ArrayList<>();
                    // A `TypeToken` subclass keeps the generic element type, so Gson builds a list
                    // of strings rather than a raw list.
                    Type listpics_type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // Replaces the empty list made above. A null result or an empty array adds
                    // nothing for this item.
                    lst_pics = DataGson.getInstance().fromJson(syGoods.getPics(), listpics_type);

                    if (lst_pics != null && lst_pics.size() > 0) {
                        int size2 = lst_pics.size();
                        for (int i2 = 0; i2 < size2; i2++) {
                            PicWall picWall = new PicWall();
                            picWall.setUrl(lst_pics.get(i2));
                            if (!StringUtils.isEmpty(syGoods.getCon()))
                                picWall.setContent(syGoods.getCon());

                            picWall.setTitle(i2 + 1 + "/" + size2);
                            map.put(lst_pics.get(i2), picWalls.size());
                            picWalls.add(picWall);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both collections and adds every room's images as URLs. Titles are numbered per room.
     */
    public static void setPicWallFromLiveRoom(List<LRoom> rooms, List<PicWall> picWalls, Map<String, Integer> map) {
        picWalls.clear();
        map.clear();
        if (rooms != null && rooms.size() > 0) {
            int size = rooms.size();
            for (int i = 0; i < size; i++) {
                LRoom room = rooms.get(i);
                if (room.getIgs() != null && room.getIgs().size() > 0) {
                    int size2 = room.getIgs().size();
                    List<String> imgs = room.getIgs();
                    for (int i2 = 0; i2 < size2; i2++) {
                        PicWall picWall = new PicWall();
                        picWall.setUrl(imgs.get(i2));
                        // The room name goes in the separate `conTitel` field, while content is
                        // set to null on purpose. The single-message method below puts the name in
                        // content instead.
                        picWall.setConTitel(room.getNm());
                        picWall.setContent(null);

                        picWall.setTitle(i2 + 1 + "/" + size2);
                        map.put(imgs.get(i2), picWalls.size());
                        picWalls.add(picWall);
                    }
                }
            }
        }
    }

    /**
     * Parses one message as a live room and appends its images, with the room name as content when
     * it is non-empty. It does not clear the collections. A null message or unparsable text adds
     * nothing.
     */
    public static void setPicWallFromMsgLiveRoom(GMsg msg, List<PicWall> picWalls, Map<String, Integer> map) {

        if (msg == null) {
            return;
        }
        LRoom tripShare = LRoom.fromJson(msg.getMsg());
        if (tripShare == null)
            return;

        List<String> imgs = null;
        imgs = tripShare.getIgs();

        if (tripShare.getIgs() != null && tripShare.getIgs().size() > 0) {
            int size = tripShare.getIgs().size();
            imgs = tripShare.getIgs();
            for (int i = 0; i < size; i++) {
                PicWall picWall = new PicWall();
                picWall.setUrl(imgs.get(i));
                if (!StringUtils.isEmpty(tripShare.getNm()))
                    picWall.setContent(tripShare.getNm());

                picWall.setTitle(i + 1 + "/" + size);
                map.put(imgs.get(i), picWalls.size());
                picWalls.add(picWall);
            }
        }
    }

}
