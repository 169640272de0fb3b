/*
 * Callback that receives each arriving message as a string.
 */
package cn.lanbebex.socket;

public interface MessageArrivalCallBack {
	/**
	 * 当有消息到达时回调
	 */
	public void arrivaled(String msg);
}
