/*
 * Shows three coupon lists as ViewPager pages under three tab labels and a sliding underline.
 * onCreate binds the views, builds the pager, then sizes the underline to one third of the screen.
 * Tab clicks jump to a page by index, drags move the underline through onPageScrolled, and
 * onPageSelected recolors the labels and records currentTab. The order of the fragments list fixes
 * the page indices and supplies the tab count used in every width calculation. On destroy the
 * activity sends a fixed-action broadcast with a msg extra.
 */
package cn.lanbebex.Coupons;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.adapter.MachinePagerAdapter;
import cn.lanbebex.ldentrancetalkback.R;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends FragmentActivity {

	TextView useCouponTv, unuseCouponTv, timeoutCouponTv;
	ImageView tabLineImage;
	/**
	 * Index of the last selected page, written only in onPageSelected, so during a drag it still
	 * names the page the drag started from. Its int default of 0 matches the initial page.
	 */
	int currentTab;
	/**
	 * Display width in pixels, set in setupTabLine; it is zero until then.
	 */
	int screenWidth;
	ViewPager viewPager;
	
	private UseCouponFragment useFragment;
	private UnuseCouponFragment unuseFragment;
	private TimeoutCouponFragment timeoutFragment;
	
	private MachinePagerAdapter pagerAdapter;
	
	private Handler handler = new Handler();
	
	/**
	 * Pages in tab order; its size is the divisor for the underline width and offsets.
	 */
	List fragments = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupons);
		// Order matters: views must be bound before setupViewPager uses viewPager, and
		// setupTabLine divides by fragments.size(), which is zero until setupViewPager has filled
		// the list.
		this.initViews();
		setupViewPager();
		setupTabLine();
		useCouponTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
			
		});
		unuseCouponTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
			
		});
		timeoutCouponTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
			
		});
	}
	
	private void initViews(){
		useCouponTv = (TextView)findViewById(R.id.useCoupon_tv);
		unuseCouponTv = (TextView)findViewById(R.id.unuseCoupon_tv);
		timeoutCouponTv = (TextView)findViewById(R.id.timeoutCoupon_tv);
		tabLineImage = (ImageView)findViewById(R.id.tab_line_iv);
		viewPager = (ViewPager)findViewById(R.id.page_vp);
		findViewById(R.id.fanhui_points).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	/**
	 * 设置Viewpager
	 */
	private void setupViewPager() {
		useFragment = new UseCouponFragment();
        unuseFragment = new UnuseCouponFragment();
        timeoutFragment = new TimeoutCouponFragment();
        fragments.add(useFragment);
        fragments.add(unuseFragment);
        fragments.add(timeoutFragment);
        pagerAdapter = new MachinePagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);//初始为第一个界面
        // With three pages, a limit of two keeps every fragment alive whichever page is showing.
        viewPager.setOffscreenPageLimit(2);
        // The listener is attached after setCurrentItem(0), so the initial page fires no
        // onPageSelected and the label colors start as the layout sets them.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The underline's left edge is the tab width times the fractional page position.
                // With screenWidth 1080 and 3 tabs of 360: currentTab 1, position 0, offset 0.75
                // gives (0.75 - 1) * 360 + 1 * 360 = 270; currentTab 2, position 1, offset 0.5
                // gives (1 + 0.5 - 2) * 360 + 720 = 540. The second term uses integer division, so
                // on a 1000 px screen each tab step adds 333, not 333.33.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();
                if (currentTab == 0 && position == 0) { //0->1
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                } else if (currentTab == 0 && position == 1) {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                }  else if(currentTab == 1 && position == 0){
                    lp.leftMargin = (int) ((positionOffset - 1) * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                } else if(currentTab == 1 && position == 1){
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                } else if(currentTab == 2){
                    lp.leftMargin = (int) ((position + positionOffset - currentTab) * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                }
                // Setting the params again requests a layout, which is what moves the line to the
                // new margin.
                tabLineImage.setLayoutParams(lp);

            }

            @Override
            public void onPageSelected(final int position) {
                resetTextColor();
                switch (position) {
                    case 0:
                        useCouponTv.setTextColor(Color.BLUE);
                        break;
                    case 1:
                        unuseCouponTv.setTextColor(Color.BLUE);
                        break;
                    case 2:
                    	timeoutCouponTv.setTextColor(Color.BLUE);
                        break;
                    default:
                        break;
                }
                currentTab = position;
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
	}
	
	/**
	 * 设置滑动条的宽度为屏幕的1/3(根据Tab的个数而定)
	 */
    private void setupTabLine(){
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();
        // Integer division: 1080 px over 3 tabs gives 360, and any remainder pixels are dropped.
        lp.width = screenWidth/fragments.size();
        tabLineImage.setLayoutParams(lp);
    }
	
	/**
	 * 设置Tab颜色
	 */
    final void resetTextColor() {
        useCouponTv.setTextColor(Color.BLACK);
        unuseCouponTv.setTextColor(Color.BLACK);
        timeoutCouponTv.setTextColor(Color.BLACK);
    }
    
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
        // Sent whenever onDestroy runs, for example after the back control calls finish(), and
        // before super.onDestroy().
        Intent it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
        it.putExtra("msg", "rush");
        CouponsActivity.this.sendBroadcast(it);
		super.onDestroy();
	}
}
