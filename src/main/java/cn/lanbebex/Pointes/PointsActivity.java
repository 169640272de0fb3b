/*
 * Shows points as two ViewPager pages, a count page and then a use page, under two tab labels and
 * a sliding underline half the screen wide. onCreate binds the views, fills the pager, then sizes
 * the underline from the page count. Label clicks jump to a page by index, onPageScrolled moves
 * the underline during drags, and onPageSelected recolors the labels and stores currentTab. On
 * destroy it sends a fixed-action broadcast with a msg extra.
 */
package cn.lanbebex.Pointes;

import android.content.Intent;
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

/**
 * 积分
 */
public class PointsActivity extends FragmentActivity{

	TextView useTv,countTv;
	ImageView tabLineImage;
	/**
	 * Last selected page, written only by onPageSelected, so it stays at the starting page while a
	 * drag is in progress. Its default of 0 matches the initial page.
	 */
	int currentTab;
	int screenWidth;
	ViewPager viewPager;
	private CountFragment countFragment;
	private UseFragment useFragment;
	private LinearLayout countTab,useTab;
	
	private MachinePagerAdapter pagerAdapter;
	
	/**
	 * Page 0 is countFragment and page 1 is useFragment, which is why countTv selects item 0 even
	 * though useTv is bound first in initViews.
	 */
	List fragments = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_points);
		// setupTabLine must come after setupViewPager because it divides by fragments.size(),
		// which is zero before the list is filled; initViews must bind viewPager before either
		// runs.
		this.initViews();
		setupViewPager();
		setupTabLine();
		countTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
			
		});
		useTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
			
		});
	}
	
	private void initViews(){
		useTv = (TextView)findViewById(R.id.use_tv);
		countTv = (TextView)findViewById(R.id.count_tv);
		tabLineImage = (ImageView)findViewById(R.id.tab_line_iv);
		viewPager = (ViewPager)findViewById(R.id.page_vp);
		countTab = (LinearLayout)findViewById(R.id.tab_count_ll);
		useTab = (LinearLayout)findViewById(R.id.tab_use_ll);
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
		countFragment = new CountFragment();
        useFragment = new UseFragment();
        fragments.add(countFragment);
        fragments.add(useFragment);
        pagerAdapter = new MachinePagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);//初始为第一个界面
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // With screenWidth 1080 and two tabs of 540: currentTab 0, position 0, offset 0.5
                // gives 270; currentTab 1, position 0, offset 0.25 gives (0.25 - 1) * 540 + 540 =
                // 135, so the line slides left as page 0 comes in. Pairs not listed keep the
                // previous margin.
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
                // Setting the params again triggers a layout pass with the new margin.
                tabLineImage.setLayoutParams(lp);

            }

            @Override
            public void onPageSelected(final int position) {
                // Both labels are cleared first so that only the selected one ends up blue.
                resetTextColor();
                switch (position) {
                    case 0:
                        countTv.setTextColor(Color.BLUE);
                        break;
                    case 1:
                        useTv.setTextColor(Color.BLUE);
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
        // Integer pixels: 1080 / 2 = 540, and an odd width such as 1081 drops the leftover pixel.
        lp.width = screenWidth/fragments.size();
        tabLineImage.setLayoutParams(lp);
    }
	
	/**
	 * 设置Tab颜色
	 */
    final void resetTextColor() {
        countTv.setTextColor(Color.BLACK);
        useTv.setTextColor(Color.BLACK);
    }

	@Override
	protected void onDestroy() {
        // Sent whenever onDestroy runs, including after the back control calls finish(), and
        // before super.onDestroy().
        Intent it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
        it.putExtra("msg", "rush");
        PointsActivity.this.sendBroadcast(it);
		super.onDestroy();
	}
}
