/*
 * Entity stored in the xUtils table GenPwdModel, keyed by the inherited id, holding a group number
 * and a password string as text columns.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GenPwdModel")
public class GenPwdModel extends EntityData {
    // Y 群编号
    @Column(name = "gno")
    private String gno;

    //Y 生成密码
    @Column(name = "showGenPwd")
    private String showGenPwd;

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getShowGenPwd() {
        return showGenPwd;
    }

    public void setShowGenPwd(String showGenPwd) {
        this.showGenPwd = showGenPwd;
    }
}
