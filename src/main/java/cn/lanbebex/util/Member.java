/*
 * Read-only record of one room member, filled once through the constructor and exposed through
 * getters. Nothing is validated, so every argument, including null, is stored as given.
 */
package cn.lanbebex.util;

/**
 * 房间成员：编号、姓名、电话、类型、呼叫顺序、SIP 呼叫顺序、房间号、SIP 账号、呼叫方式（0 手机 1 SIP）、
 * 租客标记、租期
 */
public class Member {
	private String id;
	private String name;
	private String phone;
	private String type;
	private int prior;
	private int sipPrior;
	private String roomId;
	private String sipAccount;
	/**
	 * callMode is stored as text, so comparisons must use "0" and "1" as strings.
	 */
	private String callMode;
	private String loanFlag;
	private String limitTime;

	public Member(String id, String name, String phone, String type, int prior, int sipPrior, String roomId,
			String sipAccount, String callMode, String loanFlag, String limitTime) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.type = type;
		this.prior = prior;
		this.sipPrior = sipPrior;
		this.roomId = roomId;
		this.sipAccount = sipAccount;
		this.callMode = callMode;
		this.loanFlag = loanFlag;
		this.limitTime = limitTime;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public int getPrior() {
		return prior;
	}

	public int getSipPrior() {
		return sipPrior;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getSipAccount() {
		return sipAccount;
	}

	public String getCallMode() {
		return callMode;
	}

	public String getLoanFlag() {
		return loanFlag;
	}

	public String getLimitTime() {
		return limitTime;
	}

	@Override
	public String toString() {
		// Prints every field, phone and sipAccount included, so logging it writes them out.
		return "Member [id=" + id + ", name=" + name + ", phone=" + phone + ", type=" + type + ", prior=" + prior
				+ ", sipPrior=" + sipPrior + ", roomId=" + roomId + ", sipAccount=" + sipAccount + ", callMode="
				+ callMode + ", loanFlag=" + loanFlag + ", limitTime=" + limitTime + "]";
	}
}
