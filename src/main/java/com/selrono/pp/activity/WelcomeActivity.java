/*
 * Runs the first-run guide: a ViewPager of four inflated layouts, with a row of dots that marks
 * the current page among the first three. When the last page is selected the dots are hidden and
 * its start button fades in. Tapping the start button opens MainActivity with the stored user,
 * forwards the REGISTER flag, and clears the Show_Guide_Page setting.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.NetworkUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private LinearLayout indicator; 
	private int pixels = 0;
	private int index = 0;
	private PagerAdapter pagerAdapter;
	private RelativeLayout bg_color; 
	private int[] colored;
	private Button startButton;

	private ArrayList<View> views;
	private int[] wel_views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_welcome);

		colored = new int[] { 0x86, 0x6e, 0xdf };
		initView();
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	private void initView() {
		bg_color = (RelativeLayout) this.findViewById(R.id.bg_color);
		
		indicator = (LinearLayout) this.findViewById(R.id.indicator);
		viewPager = (ViewPager) this.findViewById(R.id.viewpage);
		// The page order is fixed here, and index 3 must stay the layout holding start_Button
		// because both the loop below and onPageSelected use that index.
		wel_views = new int[] { R.layout.pp_welcome_item_1  ,
				R.layout.pp_welcome_item_3, R.layout.pp_welcome_item_4,
				R.layout.pp_welcome_item_5 };
		views = new ArrayList<View>();
		// One dot is added for each page except the last, so four layouts give three dots,
		// children 0 to 2, which are exactly the ones setIndicator touches.
		indicator.removeAllViews();	
		for (int i = 0; i < wel_views.length; i++) {
			View view = LayoutInflater.from(mBaseContext).inflate(
					wel_views[i], null);
			if (i == 3) {
				startButton = (Button) view.findViewById(R.id.start_Button);
				startButton.setOnClickListener(this);
			}

			views.add(view);
			if (i != (wel_views.length - 1)) {
				ImageView point = new ImageView(mBaseContext);
				// Page 0 is shown first, so its dot starts highlighted and the rest start plain.
				if (i == 0) {
					point.setBackgroundResource(R.drawable.welcom_page_point_p);
				} else {
					point.setBackgroundResource(R.drawable.welcom_page_point_n);
				}
				// Each dot is a 6dp square with 9dp margins on both sides, converted to pixels by
				// ScreenUtil.dip2px for the screen density.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						ScreenUtil.dip2px(mBaseContext, 6),
						ScreenUtil.dip2px(mBaseContext, 6));
				llp.setMargins(ScreenUtil.dip2px(mBaseContext, 9), 0,
						ScreenUtil.dip2px(mBaseContext, 9), 0);
				point.setLayoutParams(llp);
				indicator.addView(point);
			}
		}
		pagerAdapter = new ViewPaperAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Positions 0 to 2 show the dots and highlight the current one, and position 3 hides the
		// row.
		switch (position) {
		case 0:
			indicator.setVisibility(View.VISIBLE);
			setIndicator(0);
			break;
		case 1:
			indicator.setVisibility(View.VISIBLE);
			setIndicator(1);
			break;
		case 2:
			indicator.setVisibility(View.VISIBLE);
			setIndicator(2);
			 break;
		case 3:
			indicator.setVisibility(View.GONE); 
			break;
		default:
			break;
		}
		// The isShown check means the one-second fade runs only while the button is not yet on
		// screen. Swiping back and forth after it has appeared does not replay it, and
		// setFillAfter keeps it fully opaque.
		if (position == (views.size()-1) && !startButton.isShown()) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setFillAfter(true);
			startButton.setAnimation(alphaAnimation);
			alphaAnimation.startNow();
			startButton.setVisibility(View.VISIBLE); 
		}
	}
	/**
	 * Exactly three dots are expected; an index outside 0 to 2 just leaves all three plain.
	 */
	private void setIndicator(int index){
		   ((ImageView)indicator.getChildAt(0)).setBackgroundResource((index == 0) ? R.drawable.welcom_page_point_p : R.drawable.welcom_page_point_n);
		   ((ImageView)indicator.getChildAt(1)).setBackgroundResource((index == 1) ? R.drawable.welcom_page_point_p : R.drawable.welcom_page_point_n);
		   ((ImageView)indicator.getChildAt(2)).setBackgroundResource((index == 2) ? R.drawable.welcom_page_point_p : R.drawable.welcom_page_point_n);
	   }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_Button) {
			UserDo user = UserDao.getInstance(mBaseContext).getUser();
			NetworkUtil.NetState net = NetworkUtil.CheckNetworkState(this);
			Log.d("network state", "" + net);
			Intent intent = new Intent(this, MainActivity.class);
			// The REGISTER value this activity was started with is passed on unchanged, defaulting
			// to false.
			intent.putExtra("REGISTER",
					getIntent().getBooleanExtra("REGISTER",
							false));
			F.user = user;
			// The auto-login extra is added only when the network state is not NONE.
			if (net != NetworkUtil.NetState.NONE) {
				intent.putExtra("intentIsAutoLogin", true);
			}
			startActivity(intent);
			finish();
			// The guide flag is cleared only after MainActivity has been started and this activity
			// finished.
			PropertiesUtil.getInstance().setBoolean(
					PropertiesUtil.SpKey.Show_Guide_Page, false);
		}
	}

}
