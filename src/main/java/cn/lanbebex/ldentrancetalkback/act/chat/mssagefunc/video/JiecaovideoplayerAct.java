/*
 * Shows the sender details of a chat message that carries a video. It reads a serialized GMsg from
 * the launching intent and parses its JSON body into a VideoMsg and a TripShare. It fills the
 * name, a head thumbnail (or a placeholder) and the TripShare text into the layout. The left
 * title-bar image closes the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.VideoMsg;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JiecaovideoplayerAct extends Activity implements View.OnClickListener {

    private String url;
    private String type;
    private TripShare ts;
    private GMsg msg;

    private TextView tv_title;
    private ImageView iv_left, iv_right;
    public TextView tv_comment_all;
    public TextView tv_name;
    public ImageView iv_head;
    private VideoMsg vm;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_jiecao_video);
        // The flag and the mask are both the hardware-acceleration bit, so only that window flag
        // is changed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_comment_all = (TextView) findViewById(R.id.tv_comment_all);

        tv_title.setText("视频");

        // The check keeps onCreate from failing on a layout that has no left title-bar image.
        if (iv_left != null) {
            iv_left.setImageResource(R.drawable.title_bar_return_selector);
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JiecaovideoplayerAct.this.finish();
                }
            });
        }

        // The url and type extras are stored in fields, and none of the code below reads them.
        url = this.getIntent().getStringExtra("url");
        type = this.getIntent().getStringExtra("type");
        msg = (GMsg) getIntent().getSerializableExtra("msg");
        // The same JSON body is parsed twice, once for each model. With a null message or an empty
        // body, vm and ts stay null.
        if (msg != null && !StringUtils.isEmpty(msg.getMsg())) {
            vm = VideoMsg.fromJson(msg.getMsg());
            ts = TripShare.fromJson(msg.getMsg());
        }

        // Without a message, the name, head and comment views keep whatever the layout gives them.
        if (msg == null) {
            return;
        }
        tv_name.setText(msg.getNm());
        ImageLoader headImageLoader = ImageLoader.getInstance();
        ImageUtil.getImageOptionsInstance();
        DisplayImageOptions pFOptions = ImageUtil.getHeadFOptionsInstance();
        // An empty image path falls back to the bundled head_no drawable instead of loading a
        // thumbnail.
        if (!StringUtils.isEmpty(msg.getImg())) {
            headImageLoader.displayImage(StringUtils.getThumbBmpUrl(msg.getImg()), iv_head, pFOptions);
        }else{
            iv_head.setImageResource(R.drawable.head_no);
        }
        // The comment text is set only when a TripShare was parsed.
        if (ts != null) {
            tv_comment_all.setText(ts.getCon());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        v.getId();

    }
}
