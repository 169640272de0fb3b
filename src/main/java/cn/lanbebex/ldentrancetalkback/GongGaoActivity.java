/*
 * Shows an announcement passed in the "text" extra and closes when the back image is tapped.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

//公告显示的界面
public class GongGaoActivity extends Activity {
	private TextView textView;
	private ImageView backButton;//返回按钮
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao);
		//获取公告内容
		String  ggText =getIntent().getStringExtra("text");
		//设置公告内容
		textView=(TextView)findViewById(R.id.text);
		// A missing extra gives null, which TextView shows as empty text.
		textView.setText(ggText);
		//返回按钮
		backButton=(ImageView)findViewById(R.id.fanhui_gonggao);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
