/*
 * Plain holder for one recommended trip entry, with only getters and setters. It has no JSON
 * method of its own and does not extend EntityData, unlike its container. It gets filled as an
 * element of RecommendTrip.datas.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.trip;

public class RecommendTripLine {

	/**
	 * 推荐 轨迹 页的模型
	 */
	private String trip_type,tid,uid,name,desc,open,pay,tm;
	/**
	 * rc is the only numeric field; as an int it starts at 0 and cannot be null.
	 */
	private int rc;
	private String uh, uname;
	private String bg, su, ru, lru;

	/**
	 * Accessor names mirror the field names, underscore included, which is why they read
	 * getTrip_type and setTrip_type.
	 */
	public String getTrip_type() {
		return trip_type;
	}

	public void setTrip_type(String trip_type) {
		this.trip_type = trip_type;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getUh() {
		return uh;
	}

	public void setUh(String uh) {
		this.uh = uh;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

    /**
     * bg, su, ru and lru follow the same pattern as the other String fields: each is null until it
     * is set or parsed.
     */
    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getSu() {
        return su;
    }

    public void setSu(String su) {
        this.su = su;
    }

    public String getRu() {
        return ru;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public String getLru() {
        return lru;
    }

    public void setLru(String lru) {
        this.lru = lru;
    }
}
