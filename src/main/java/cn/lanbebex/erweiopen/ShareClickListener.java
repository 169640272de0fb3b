/*
 * Shares the QR image through a chooser. It sends the file from the LDDownload folder on external
 * storage, along with the code text from the activity's intent.
 */
package cn.lanbebex.erweiopen;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * 分享保存的二维码图片
 */
public class ShareClickListener implements View.OnClickListener {
	private QCCodeActivity activity;

	public ShareClickListener(QCCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The path is fixed; this listener only points at it and does not create the file.
		File file = new File(new File(Environment.getExternalStorageDirectory(), "LDDownload"), "erweima.jpg");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getIntent().getStringExtra("code"));
		activity.startActivity(Intent.createChooser(intent, "分享开门二维码"));
	}
}
