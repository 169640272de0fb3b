/*
 * Shows a QR code for the string in the "code" extra and saves a copy to storage. The string is
 * encoded twice: at 800 by 800 pixels for the ImageView and at 600 by 600 for the file, which
 * bitmapToBytes turns into PNG bytes before FileSaver writes them.
 */
package cn.lanbebex.erweiopen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.lanbebex.util.FileSaver;
import cn.lanbebex.util.QrCodeEncoder;
import cn.lanbebex.ldentrancetalkback.R;

import java.io.ByteArrayOutputStream;

public class QCCodeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qccode);

		String str = this.getIntent().getStringExtra("code");
		Bitmap bitmap = QrCodeEncoder.createQrCodeBitmap(str, 800, 800);
		ImageView imageView = (ImageView) findViewById(R.id.imageViewQC);

		imageView.setImageBitmap(bitmap);

		// Any failure while encoding or saving is only printed, so the screen and its share button
		// still come up.
		try {
			// 保存二维码图片
			FileSaver saver = new FileSaver();
			saver.saveFile("erweima.jpg",
					bitmapToBytes(QrCodeEncoder.createQrCodeBitmap(
							this.getIntent().getStringExtra("code"), Integer.valueOf(600), Integer.valueOf(600))));

		} catch (Exception e) {
			e.printStackTrace();
		}
		Button shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(new ShareClickListener(this));

	}

	public byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
