/*
 * Two-tab screen that pages between a "usual" list fragment at index 0 and an "all" list fragment
 * at index 1. onCreate must run initViews, then initPager, then initTabLine. initPager needs
 * viewPager, and initTabLine divides by the fragment count. Page changes and tab taps go to
 * listener classes that call back into setCurrentPage and resetTabColors. The tab indicator line
 * is sized to one tab's width.
 */
package cn.lanbebex.opendoor;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.adapter.MachinePagerAdapter;
import cn.lanbebex.ldentrancetalkback.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用和全部两个TAB页
 */

public class MachineActivity extends FragmentActivity {

	TextView allTextView, usualTextView;
	ImageView tabLineImage;

	ViewPager viewPager;

	private AllListFragment allFragment;
	private LinearLayout allTabLayout, usualTabLayout;
	private UsualListFragment usualFragment;

	/**
	 * Index of the current page, kept for the listeners; 0 is usual and 1 is all.
	 */
	int selectedIndex;
	int screenWidth;
	List fragments = new ArrayList();
	private MachinePagerAdapter pagerAdapter;

	private void initViews() {
		allTextView = (TextView) findViewById(R.id.all_tv);
		usualTextView = (TextView) findViewById(R.id.usual_tv);
		tabLineImage = (ImageView) findViewById(R.id.tab_line_iv);
		viewPager = (ViewPager) findViewById(R.id.page_vp);

		usualTabLayout = (LinearLayout) findViewById(R.id.tab_usual_ll);
		allTabLayout = (LinearLayout) findViewById(R.id.tab_all_ll);

		findViewById(R.id.fanhui_machine).setOnClickListener(new TabBackClickListener(this));
	}

	private void initPager() {
		allFragment = new AllListFragment();
		usualFragment = new UsualListFragment();
		// Insertion order sets page indices, so usual must be added before all.
		fragments.add(usualFragment);
		fragments.add(allFragment);
		pagerAdapter = new MachinePagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new MachinePageChangeListener(this));

	}

	private void initTabLine() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();
		// With two fragments, a screen 1080 pixels wide gives a 540-pixel indicator line.
		lp.width = screenWidth / fragments.size();
		tabLineImage.setLayoutParams(lp);
	}

	/**
	 * Sets both tab labels to black so a listener can then highlight just the selected one.
	 */
	final void resetTabColors() {
		usualTextView.setTextColor(Color.BLACK);
		allTextView.setTextColor(Color.BLACK);
	}

	/**
	 * 设置viewPager中显示的页
	 */
	public void setCurrentPage(int index) {
		// viewPager is null until initViews has run.
		if (null != viewPager) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_machine);
		initViews();
		initPager();
		initTabLine();
		usualTabLayout.setOnClickListener(new UsualTabClickListener(this));
		allTabLayout.setOnClickListener(new AllTabClickListener(this));
	}

}
