/*
 * Row type stored in the local SuperGpModel table through xUtils @Table and @Column, pairing a gno
 * string with a super-admin type string; neither setter checks its value.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SuperGpModel")
public class SuperGpModel extends EntityData {
    @Column(name = "gno")
	private String gno;
	//存储超管类型
	@Column(name = "superType")
	private String superType;

	public String getGno() {
		return gno;
	}

	public String getSuperType() {
		return superType;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public void setSuperType(String superType) {
		this.superType = superType;
	}
}
