/*
 * Shows scanned text: onCreate reads the "text" string extra from the launching intent and puts it
 * into the layout's single text view.
 */
package cn.lanbebex.ldentrancetalkback.act.qrc;

import android.os.Bundle;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;

public class ShowScanResultTextAct extends BaseAct{
    private String text;
    private TextView tv_show_scan_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_scan_text);
        // A missing extra gives null, which setText shows as empty text.
        text = getIntent().getStringExtra("text");
        tv_show_scan_text = (TextView) findViewById(R.id.tv_show_scan_text);
        tv_show_scan_text.setText(text);



    }

}
