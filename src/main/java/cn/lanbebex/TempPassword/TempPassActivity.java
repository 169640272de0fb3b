/*
 * Screen with two ViewPager pages, CreatePassFragment and CreateLogFragment, under two tab labels
 * and a sliding underline. onCreate binds the views, builds the pager, then sizes the underline to
 * screenWidth divided by the page count. Label clicks jump to a page index, onPageScrolled
 * repositions the underline during drags, and onPageSelected recolors the labels and saves
 * currentTab. Unlike the points and coupon screens, it sends no broadcast when destroyed.
 */
package cn.lanbebex.TempPassword;

import android.graphics.Color;
import android.os.Bundle;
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

public class TempPassActivity extends FragmentActivity{

	TextView createLogTv,createPassTv;
	ImageView tabLineImage;
	/**
	 * Page last chosen by onPageSelected; a drag leaves it unchanged until the new page settles.
	 * It starts at 0, the initial page.
	 */
	int currentTab;
	int screenWidth;
	ViewPager viewPager;
	private CreatePassFragment createPassFragment;
	private CreateLogFragment createLogFragment;
	private LinearLayout createPassTab,createLogTab;
	
	private MachinePagerAdapter pagerAdapter;
	
	/**
	 * The order of the adds fixes the page indices, and the list size divides the screen width for
	 * the underline.
	 */
	List fragments = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_temppass);
		this.initViews();
		// setupTabLine depends on fragments being filled here; called first, it would divide by
		// zero.
		setupViewPager();
		setupTabLine();
		createPassTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Page 0 holds createPassFragment and page 1 createLogFragment, in the order they
				// are added below. These clicks address pages only by index.
				viewPager.setCurrentItem(0);
			}
			
		});
		createLogTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
			
		});
	}
	
	private void initViews(){
		createLogTv = (TextView)findViewById(R.id.createlog_tv);
		createPassTv = (TextView)findViewById(R.id.createpass_tv);
		tabLineImage = (ImageView)findViewById(R.id.tab_line_iv);
		viewPager = (ViewPager)findViewById(R.id.page_vp);
		createPassTab = (LinearLayout)findViewById(R.id.tab_createpass_ll);
		createLogTab = (LinearLayout)findViewById(R.id.tab_createlog_ll);
		findViewById(R.id.fanhui_pass).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The back control only finishes; no result is set.
				finish();
			}
			
		});
	}
	
	/**
	 * 设置Viewpager
	 */
	private void setupViewPager() {
		createPassFragment = new CreatePassFragment();
        createLogFragment = new CreateLogFragment();
        fragments.add(createPassFragment);
        fragments.add(createLogFragment);
        pagerAdapter = new MachinePagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // The listener is registered after this call, so currentTab relies on its default 0 rather
        // than on onPageSelected.
        viewPager.setCurrentItem(0);//初始为第一个界面
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // With a 720 px screen and tabs of 360: currentTab 0, position 0, offset 0.4 gives
                // 0.4 * 360 = 144; currentTab 1, position 1, offset 0 gives 360; currentTab 1,
                // position 0, offset 0.5 gives (0.5 - 1) * 360 + 360 = 180. Any other pairing
                // leaves the margin as it was.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();
                if (currentTab == 0 && position == 0) { //0->1
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                } else if (currentTab == 0 && position == 1) {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                }  else if(currentTab == 1 && position == 0){
                    lp.leftMargin = (int) ((positionOffset - 1) * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                } else if(currentTab == 1 && position == 1){
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / fragments.size()) + currentTab * (screenWidth / fragments.size()));
                }
                // Reapplying the params requests a layout so the new margin shows.
                tabLineImage.setLayoutParams(lp);

            }

            @Override
            public void onPageSelected(final int position) {
                // Black first, then blue for the selected label; an index outside 0..1 leaves both
                // labels black.
                resetTextColor();
                switch (position) {
                    case 0:
                        createPassTv.setTextColor(Color.BLUE);
                        break;
                    case 1:
                        createLogTv.setTextColor(Color.BLUE);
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
	 * 设置滑动条的宽度为屏幕的1/2(根据Tab的个数而定)
	 */
    private void setupTabLine(){
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();
        // 720 / 2 = 360; with an odd width, integer division drops the leftover pixel.
        lp.width = screenWidth/fragments.size();
        tabLineImage.setLayoutParams(lp);
    }
	
	/**
	 * 设置Tab颜色
	 */
    final void resetTextColor() {
        createPassTv.setTextColor(Color.BLACK);
        createLogTv.setTextColor(Color.BLACK);
    }
}
