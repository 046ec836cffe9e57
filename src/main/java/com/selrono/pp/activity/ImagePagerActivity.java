/*
 * Full-screen pager over photos passed as a serialized list under IMAGE_LIST. It opens at index
 * IMAGE_PAGE and shows a one-based "n/total" counter. Each page is an ImageDetailFragment made by
 * the inner adapter. The "From" extra decides whether the button leading to PersonalPhotoActivity
 * is made visible and which extras it passes on. setTitleShow is public so code holding this
 * activity can toggle the title bar.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.view.HackyViewPager;
import com.selrono.pp.view.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity {

	public static final String IMAGE_LIST = "image_list";
	public static final String IMAGE_CASEBEAN = "image_casebean";
	public static final String IMAGE_PAGE = "image_page";
	private List<MessagerPhotoDo> mImageInfoList = new ArrayList<MessagerPhotoDo>();
	public static final int IMAGE_MY=11;
	public static final int IMAGE_OTHER=12;
	public static final int IMAGE_NONE=13;
	/**
	 * Stays IMAGE_NONE when the intent has no "From" extra. In that case this code never makes the
	 * photo button visible.
	 */
	int from=IMAGE_NONE;
	private HackyViewPager mHackyViewPager;
    private RelativeLayout title_layout;
    private ImageView back,btn_go_photos;
    private TextView text_num;
	private int mPagerPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
	    Intent intent = getIntent();
	    from = intent.getIntExtra("From", IMAGE_NONE);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		back = (ImageView) findViewById(R.id.back);
		btn_go_photos = (ImageView) findViewById(R.id.btn_go_photos);
		text_num = (TextView) findViewById(R.id.text_num);
		if(from!=IMAGE_NONE){
			btn_go_photos.setVisibility(View.VISIBLE);
		}
		// IMAGE_LIST must be present, because ArrayList.addAll throws on null. The items are
		// copied into mImageInfoList, which the adapter and the counter both read.
		mImageInfoList.addAll((List<MessagerPhotoDo>)intent.getSerializableExtra(IMAGE_LIST));
		mHackyViewPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImageInfoList);
		mHackyViewPager.setAdapter(mAdapter);
		mHackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Position is zero-based, so the third of five images reads "3/5".
						text_num.setText((position+1)+"/"+mImageInfoList.size());
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

					@Override
					public void onPageScrollStateChanged(int state) {}
				});
		mPagerPosition = getIntent().getIntExtra(IMAGE_PAGE, 0);
		mHackyViewPager.setCurrentItem(mPagerPosition);
		// The counter is written here so it shows a value even when no page-change callback fires,
		// such as when the start index is 0 and the pager is already on that page.
		text_num.setText((mPagerPosition+1)+"/"+mImageInfoList.size());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_go_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values 10 and 11 both open PersonalPhotoActivity with request code 101; only 11
				// also forwards the "Photos" extra. Any other value opens nothing.
				if(from==10){
	        		Intent go_Intent=new Intent(ImagePagerActivity.this,PersonalPhotoActivity.class);
	        		go_Intent.putExtra("Index", 10);
	        		startActivityForResult(go_Intent, 101);
				}else if(from==11){
					Intent go_Intent=new Intent(ImagePagerActivity.this,PersonalPhotoActivity.class);
	        		go_Intent.putExtra("Index", 11);
	        		go_Intent.putExtra("Photos", (ArrayList)getIntent().getSerializableExtra("Photos"));
	        		startActivityForResult(go_Intent, 101);
				}
				// Runs in every branch, so this screen closes right after starting the next one.
				finish();
			}
		});
	}
	
	public void setTitleShow() {
		title_layout.setVisibility(title_layout.isShown()?View.GONE:View.VISIBLE);
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<MessagerPhotoDo> imageList;

		public ImagePagerAdapter(FragmentManager fragmentManager, List<MessagerPhotoDo> fileList) {
			super(fragmentManager);
			this.imageList = fileList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = imageList.get(position).getUrl();
			// Only http URLs are rewritten, and replace changes every "small" in the string to
			// "big"; other URLs are passed on unchanged.
			if(url.startsWith("http")){
				url = imageList.get(position).getUrl().replace("small", "big");
			}
			return ImageDetailFragment.newInstance(url,ImagePagerActivity.this);
		}
	}
}
