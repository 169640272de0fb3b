/*
 * Shows a full-screen text passed in the "txt" intent extra, with a back control. Both exits, the
 * back layout and the hardware back key, set ValUtils.isShowTextContent to false before finishing,
 * so that shared flag is cleared however the screen is left.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

public class MsgConViewAct extends BaseAct {

    private TextView tv_con;
    private String con;
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_con_view);
        // This is read before initView, which relies on con already being set.
        con = getIntent().getStringExtra("txt");
        initView();
    }

    void initView(){
        tv_con = (TextView) findViewById(R.id.tv_con);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        // An empty or missing extra leaves the layout's default text in place.
        if(!StringUtils.isEmpty(con))
            tv_con.setText(con);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValUtils.isShowTextContent = false;
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ValUtils.isShowTextContent = false;
            finish();
            // Returning true consumes the back key so the default handling does not also run; all
            // other keys pass to the superclass.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
