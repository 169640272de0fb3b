/*
 * Runs exactly as PriorOrderTask does; only the URL supplied by the caller differs.
 */
package cn.lanbebex.ldentrancetalkback;

/**
 * 保存呼叫顺序（SIP，按房间）：与按户主保存同一个请求流程，只是地址不同
 */
public class SipPriorOrderTask extends PriorOrderTask {

	public SipPriorOrderTask(SetShunXuActivity activity, String urlToLoad) {
		super(activity, urlToLoad);
	}
}
