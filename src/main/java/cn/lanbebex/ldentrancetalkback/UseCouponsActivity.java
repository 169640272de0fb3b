/*
 * Shows a coupon as a QR code. The coupon id comes in as the launching intent's action string and
 * is appended to the server's coupon-use page address; that full URL is encoded into a 900×900
 * bitmap. A text view closes the screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.util.QrCodeEncoder;
import cn.lanbebex.util.ServerConfig;

/**
 * 优惠券二维码界面
 */
public class UseCouponsActivity extends Activity {

	private ImageView qrCodeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_use_coupons);

		qrCodeImage = (ImageView) findViewById(R.id.erweima);
		// An empty action string leaves the QR image unset, but the close listener is still
		// attached.
		if (!this.getIntent().getAction().toString().equals("")) {
			String Code = ServerConfig.serverUrl + "/intercom/useCouponbyCouponId.jsp?couponId="
					+ this.getIntent().getAction().toString();
			qrCodeImage.setImageBitmap(new QrCodeEncoder().createQrCode(Code,900,900));
		}
		TextView close = (TextView) findViewById(R.id.textViewClose);
		close.setOnClickListener(new CloseClickListener2(this));
	}
	
	

}
