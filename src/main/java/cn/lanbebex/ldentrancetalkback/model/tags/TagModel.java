/*
 * Tag row stored by xUtils in the TagModel table with two String columns, chooce and tagNm.
 */
package cn.lanbebex.ldentrancetalkback.model.tags;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TagModel")
public class TagModel extends EntityData {

    @Column(name = "chooce")
    private String chooce;
    @Column(name = "tagNm")
    private String tagNm;

    public String getChooce() {
        return chooce;
    }

    /**
     * chooce is the only settable column, so it can change while tagNm stays as loaded or parsed.
     */
    public void setChooce(String chooce) {
        this.chooce = chooce;
    }

    public String getTagNm() {
        return tagNm;
    }
}
