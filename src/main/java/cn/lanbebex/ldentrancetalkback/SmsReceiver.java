/*
 * Joins the bodies of all PDUs in an incoming SMS. It fills RegisterNewActivity's code field with
 * the first run of 4 to 6 digits.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中 4 到 6 位的验证码，填入验证码输入框
 */
public class SmsReceiver extends BroadcastReceiver {
	private RegisterNewActivity activity;

	public SmsReceiver(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long SMS arrives split across several PDUs, so the bodies are joined before matching.
		for (int i = 0; i < pdus.length; i++) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
			body.append(message.getMessageBody());
		}
		// The lookarounds stop a match inside a longer number. In "code 482913, call 12345678"
		// only "482913" matches, because the eight-digit run cannot supply a piece bounded by
		// non-digits.
		Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body.toString());
		// Without a match the field is left unchanged.
		if (matcher.find()) {
			activity.codeEdit.setText(matcher.group());
		}
	}
}
