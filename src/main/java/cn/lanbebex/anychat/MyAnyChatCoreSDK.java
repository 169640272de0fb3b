/*
 * Shares one AnyChatCoreSDK, which is created and initialised with the device SDK level on the
 * first getAnychat call.
 */
package cn.lanbebex.anychat;

import android.os.Build;

import com.bairuitech.anychat.AnyChatCoreSDK;

/**
 * @ClassName: MyAnyChatCoreSDK
 * @Description: Android SDK核心类 单例 
 */
public class MyAnyChatCoreSDK {
	
	
	private static MyAnyChatCoreSDK myAnyChatCoreSDK=new MyAnyChatCoreSDK();
	/**
	 * @Title: Creat
	 * @Description: 单例创建
	 */
	public static MyAnyChatCoreSDK Creat() {
		if (myAnyChatCoreSDK == null)
			myAnyChatCoreSDK = new MyAnyChatCoreSDK();
		return myAnyChatCoreSDK;
	}
	
	
	private AnyChatCoreSDK anychat=null;
	public AnyChatCoreSDK getAnychat()
	{
		if(anychat==null){
			anychat=new AnyChatCoreSDK();
			anychat.InitSDK(Build.VERSION.SDK_INT, 0);
		}
		return anychat;
	}
	/**
	 * An engine set here is returned as is, without InitSDK. Passing null makes the next
	 * getAnychat build a fresh one.
	 */
	public void setAnychat(AnyChatCoreSDK anychat) {
		this.anychat = anychat;
	}
	
	
	
}
