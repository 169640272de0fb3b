/*
 * Keeps at most one text draft per group, keyed by gno. save replaces the group's draft by
 * deleting and then inserting. getDraft hands it back only if it still has text, and deleteDraft
 * drops it. Failures are logged and otherwise ignored.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.text.TextUtils;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.msg.DraftMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 草稿表操作类
 */

public class DraftMsgDao {

    /**
     * 保存、更新 草稿数据
     *
     * @param db
     * @param draft
     */
    public static void save(DbManager db, DraftMsg draft) {
        try {
            // A null draft or one with empty text returns early. The stored draft for that group
            // is then left as it was, and clearing it is done through deleteDraft.
            if (draft == null || TextUtils.isEmpty(draft.getTxt()))
                return;
            // Deleting the old draft before the insert keeps one row per gno, so findFirst in
            // getDraft cannot pick a stale draft.
            db.delete(DraftMsg.class, WhereBuilder.b("gno", "=", draft.getGno()));
            db.save(draft);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 按照群组号获取草稿数据
     *
     * @param db
     * @param gno
     * @return
     */
    public static DraftMsg getDraft(DbManager db, String gno) {
        try {
            // An empty gno skips the query and falls through to null.
            if (!TextUtils.isEmpty(gno)) {
                DraftMsg draft = db.selector(DraftMsg.class).where(WhereBuilder.b("gno", "=", gno)).findFirst();
                // A row with empty text counts as no draft, so callers get null in that case too.
                if (draft != null && !StringUtils.isEmpty(draft.getTxt())) {
                    return draft;
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return null;
    }

    /**
     * 删除指定群组草稿
     *
     * @param db
     * @param gno
     */
    public static void deleteDraft(DbManager db, String gno) {
        try {
            db.delete(DraftMsg.class, WhereBuilder.b("gno", "=", gno));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }
}
