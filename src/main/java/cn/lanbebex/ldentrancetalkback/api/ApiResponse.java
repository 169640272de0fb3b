/*
 * Generic envelope for server replies. A failure carries an error code plus msg, and a success
 * carries a payload of type T in obj or msgs, with pt and pn as ints.
 */
package cn.lanbebex.ldentrancetalkback.api;

public class ApiResponse<T>{

	private String error; //错误参数;
	private T obj;
	private T msgs;
	private int pt;
	private int pn;
	//anything not ok has msg here:
	private String msg;

	/**
	 * Builds a failure-only response; obj, msgs, pt and pn keep their defaults.
	 */
	public ApiResponse(String errorEvent, String msg) {
		this.error = errorEvent;
		this.msg = msg;
	}

	public String getError(){
		return this.error;
	}

	public T getObj(){
		return  obj;
	}
	public T getMsgs(){
		return  msgs;
	}

	public int getPt() {
		return pt;
	}

	public int getPn() {
		return pn;
	}

	public String getMsg(){
		return this.msg;
	}

	public void setError(String error){
		 this.error = error;
	}

	public void setObj(T obj){
		this.obj = obj;
	}
	public void setMsgs(T msgs){
		this.msgs = msgs;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public void setMsg(String msg){
		this.msg = msg;
	}

}
