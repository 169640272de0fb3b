/*
 * Full-screen, swipeable preview of album images, opened by MyAlbumAct with a serialized
 * AlbumImageList and an optional start index. onCreate reads the extras, and initView wires the
 * title bar before loadData attaches the pager. TouchImageAdapter inflates one page per image, and
 * PageChangeListener keeps the title, the page counter and the right-hand label in step with the
 * current page. Tapping the label broadcasts the current item back to MyAlbumAct, which toggles
 * its selection, and then closes this screen. Tapping an image slides the top bar in or out.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.albums;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.ExtendedViewPager;
import cn.lanbebex.ldentrancetalkback.act.view.TouchImageView;
import cn.lanbebex.ldentrancetalkback.model.album.AlbumImageList;
import cn.lanbebex.ldentrancetalkback.model.album.ImageItem;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册大图展示
 */
public class AlbumPicWallAct extends BaseAct {

    private LayoutInflater mInflater;
    private ExtendedViewPager vp_photo_wall;
    private LinearLayout ll_bg;
    private LinearLayout ll_top;
    private View v_line;
    private TextView tv_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private TouchImageAdapter adapter;

    Intent intent;
    /**
     * Position of the current page. It starts from the "index" extra and is replaced on every page
     * change.
     */
    private int index = 0;
    List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Stays 0 when the extra list is missing, and then loadData leaves the title and the label tag
     * unset.
     */
    int picSize;
    private AlbumImageList imgs;
    private ImageLoader mLoader;
    private DisplayImageOptions options;
    int aminDuration = 300;

    /**
     * Slides the top bar down from one full height of itself above its resting place to 0.
     */
    private Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * The reverse of mShowAction: it moves from its place to one full height upward.
     */
    private Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_album_pic_wall);
        mLoader = ImageLoader.getInstance();
        options = ImageUtil.getPicWallOptionsInstance();
        imgs = (AlbumImageList) getIntent().getSerializableExtra("albumImageList");
        index = getIntent().getIntExtra("index", 0);
        // Without a list, images stays the empty list created at declaration, so the pager shows
        // no pages.
        if(null != imgs && null != imgs.getImgs()) {
            images = imgs.getImgs();
            picSize = images.size();
        }

        initView();

    }

    void initView() {
        mInflater = LayoutInflater.from(mContext);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);

        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        v_line = findViewById(R.id.v_line);
        v_line.setVisibility(View.GONE);
        super.initView("", tv_title, iv_left, iv_right, this, ll_bg);
        ll_bg.setBackgroundColor(getResources().getColor(R.color.viewfinder_mask));
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(getResources().getColor(R.color.color_000000));
        tv_title.setTextColor(getResources().getColor(R.color.color_ffffff));
        iv_left.setImageResource(R.drawable.title_bar_return_selector);

        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        vp_photo_wall = (ExtendedViewPager) findViewById(R.id.vp_photo_wall);

        loadData();
    }

    void loadData() {
        adapter = new TouchImageAdapter();
        vp_photo_wall.setAdapter(adapter);
        // The current item is set before the listener is attached, so the start page does not fire
        // onPageSelected. Its title and tag are set directly below.
        vp_photo_wall.setCurrentItem(index);
        vp_photo_wall.setOnPageChangeListener(new PageChangeListener());
        if (picSize > 0) {
            // Shows a 1-based page counter. For example, index 0 of 5 images passes 1 and 5.
            tv_title.setText(getString(R.string.lb_page_pages, index + 1, picSize));
            ImageItem item = images.get(index);
            // The label's tag holds the item that its click listener broadcasts.
            tv_right.setTag(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
        System.gc();
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each swipe moves the label's tag to the new page's item. Without this, a tap would
            // send the item of the first page shown.
            index = position;
            ImageItem item = images.get(index);
            tv_right.setTag(item);
            // The label reflects the selected flag carried in the item received from MyAlbumAct.
            tv_right.setText(getString(item.isSelected() ? R.string.lb_selected : R.string.lb_cancel_selected));
            tv_title.setText(getString(R.string.lb_page_pages, index + 1, images.size()));
        }

    }

    class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Pages are inflated fresh each time and not recycled, so destroyItem simply removes
            // the view.
            View convertView = mInflater.inflate(R.layout.item_pic_wall, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.tiv);
            ImageItem item = images.get(position);
            // Originals are loaded as local files through ImageLoader with the picture-wall
            // options.
            if (!StringUtils.isEmpty(item.getoPath())) {
                mLoader.displayImage("file://" + item.getoPath(), iv, options);
            }
            // tv_right is one label shared by all pages. Its text follows the current item, and
            // onPageSelected updates it on swipes.
            if (images.get(vp_photo_wall.getCurrentItem()).isSelected()) {
                tv_right.setText(getString(R.string.lb_selected));
            } else {
                tv_right.setText(getString(R.string.lb_cancel_selected));
            }
            // The listener is set again on every page instantiation. It reads the item from the
            // label's tag at click time, not from this page's position.
            tv_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImageItem item = (ImageItem) view.getTag();
                    // MyAlbumAct registers a receiver for this action and toggles the matching
                    // image by its id.
                    intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_ALBUM_SELECT_STATE_CHANGE");
                    intent.putExtra("imageItem", item);
                    LocalBroadcastManager.getInstance(AlbumPicWallAct.this).sendBroadcast(intent);
                    // Closes the preview right after the broadcast, so each label tap toggles at
                    // most one image.
                    finish();
                }
            });

            iv.setOnClickListener(new MyClickListener());

            // The view itself is returned as the page key, which is what isViewFromObject compares
            // by identity.
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object ob) {
            container.removeView((View) ob);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    static class ViewHolder {
        TouchImageView img;
        ImageView iv_roll;
    }

    class MyClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            // Both animations share the same 300 ms duration.
            mShowAction.setDuration(aminDuration);
            mHiddenAction.setDuration(aminDuration);
            // Visibility is set right after the animation starts. On hide, the bar slides up while
            // it is already marked GONE.
            if (ll_top.getVisibility() == View.VISIBLE) {
                ll_top.startAnimation(mHiddenAction);
                ll_top.setVisibility(View.GONE);
            } else {
                ll_top.startAnimation(mShowAction);
                ll_top.setVisibility(View.VISIBLE);
            }
        }

    }

}
