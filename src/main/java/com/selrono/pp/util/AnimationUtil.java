/*
 * Plays gift and prop animations on a transparent full-screen LinearLayout laid over the
 * activity's window decor view. setAnim, setBeThrowAnim, the two set...WingAnim methods,
 * setYachtAnim and setCastleAnim first check the static isAnimationActing flag. When it is set,
 * the prop flows only post an update to TabRadioActivity's radio view and the yacht and castle
 * flows do nothing. Otherwise they set the flag, create or reuse animLayout, add image views
 * placed by layout margins, and chain Android view animations through listener callbacks, ending
 * by removing the overlay, nulling animLayout and clearing the flag. Images for prop ids 26 to 29
 * come from a JSON config stored in preferences under the pid followed by "Prop", and the fields
 * view, bmp, imageView and start_location_wing carry state from a flow's setup into its later
 * callbacks.
 */
package com.selrono.pp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bumptech.glide.Glide;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.PropConfigDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.ImageUtil.PhotoType;

import java.io.File;

/**
 * 礼物动画特效动作类
 */

public class AnimationUtil {
	/**
	 * 屎的动画
	 */
	private ImageView image_shit;
	/**
	 * Landing image shown after a flight; each final-view method replaces it with a fresh
	 * ImageView, and the wing fade listeners read this field when they start the fade-out.
	 */
	private ImageView image_bingo_shit;// 中毒礼物动画图片
	/**
	 * 视图容器
	 */
	private ViewGroup rootView;
	/**
	 * Bitmap decoded from a drawable only to size and center the wing-style image; when it is
	 * null, addView3ToAnimLayout and the wing stage-one end callback fall back to 720 by 450.
	 * wingTraslationAnimation recycles and nulls it once its views are removed.
	 */
	private Bitmap bmp = null;
	/**
	 * The overlay currently attached to rootView, or null when none is; every teardown removes it
	 * from rootView and sets it to null, so the next flow calls createAnimLayout again.
	 */
	private ViewGroup animLayout = null;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs this object; radio updates and delayed teardowns of the prop flows go through it.
	 */
	Handler mHandler = new Handler();
	/**
	 * Static, so one busy flag is shared by every instance; a flow sets it before building the
	 * overlay and its teardown clears it.
	 */
	public static boolean isAnimationActing = false;
	/**
	 *用于动画结束后的判断 
	 */
	public static int uid = 0;
	/**
	 * 屎礼物动画效果 起始点坐标
	 */
	int[] start_location = new int[] { (int) (BaseActivity.mScreenWidth * 0.95), 0 };
	/**
	 * Set by the id-4 case of both wing flows to a GifView playing the wing resource.
	 */
	GifView gifView = null;
	/**
	 * Reassigned by the id-8 cases, setSpecialProp and setSpecialGift; each new flow overwrites
	 * the previous reference.
	 */
	ImageView imageView = null;
	/**
	 * The Message.what value GetGiftAnimHandler reacts to; setGetGiftAnim sends it delayed and
	 * removes pending copies before starting again.
	 */
	public static final int GiftStart = 1001;
	
	/**
	 * Shared with addView3ToAnimLayout and setSpecialProp, which assign it; setOrleanRoastWingAnim
	 * clears it first, then animates what its own call stored here.
	 */
	View view = null;
	/**
	 * Takes the decor view, also kept in rootView for later removal, and adds a match-parent
	 * vertical LinearLayout on top of it. Because the overlay is clickable it consumes touches, so
	 * views beneath it do not react while an animation plays. If addView throws, the error is
	 * logged and the layout is still returned, unattached.
	 */
	private ViewGroup createAnimLayout(BaseActivity activity) {
		rootView = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(activity);
		animLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		animLayout.setClickable(true);
		try {
			rootView.addView(animLayout);
		} catch (Exception e) {
			Log.e("rootView.addView", e.getMessage());
		}
		
		return animLayout;
	}

	/**
	 * Only sets layout params; the caller has already added the view to animLayout. Margins come
	 * from start_location: x is 95 percent of the screen width read when this object was built and
	 * y is 0, so on a 1080-pixel-wide screen the view starts at (1026, 0). Returns the same view
	 * for chaining.
	 */
	private View addViewToAnimLayout(View view) {
		int x = start_location[0];
		int y = start_location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Picks the landing image by prop id: 5 and 9 use fixed drawables, 26 to 29 use the config's
	 * center image, and any other id leaves the ImageView empty. It is the only child of the
	 * vertical overlay, so its margins at end_location act as absolute coordinates.
	 */
	private void addFinalViewToAnimLayout(BaseActivity activity, final ViewGroup animLayout, int[] end_location, int id) {
		image_bingo_shit = new ImageView(activity);
		switch(id){
		case 5:
			image_bingo_shit.setImageResource(R.drawable.radio_bingo_shit_head);
			break;
		case 9:
			image_bingo_shit.setImageResource(R.drawable.radio_bingo_neinei);
			break;
		case 26:
		case 27:
		case 28:
		case 29:
			setSpecialPropCenter(image_bingo_shit,id);
			break;
		}
		animLayout.addView(image_bingo_shit);

		int x = end_location[0];
		int y = end_location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		image_bingo_shit.setLayoutParams(lp);
	}

	/**
	 * Flies a prop image from near the top-right corner toward end_location in 800 ms, swaps it
	 * for the landing image, updates the radio view, and removes the overlay one second later. id
	 * selects the images as in addFinalViewToAnimLayout, and uid is stored in the static field for
	 * the callbacks.
	 */
	public void setAnim(final BaseActivity activity, int[] end_location, int uid, final int id) {
		// While another animation runs nothing is drawn; only the radio view is updated, with the
		// uid stored by the running flow rather than this call's argument.
		if (isAnimationActing) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
						BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid,id);
					}

				}
			});
		} else {
			isAnimationActing = true;
			this.uid=uid;
			// A still-attached overlay is reused by emptying it and making it visible again;
			// otherwise a new one is created and added to the decor view.
			if (animLayout!=null) {
				animLayout.setVisibility(View.VISIBLE);
				animLayout.removeAllViews();
			} else {
				animLayout = createAnimLayout(activity);
			}
	        
			image_shit = new ImageView(activity);
			switch (id) {
			case 5:
				image_shit.setImageResource(R.drawable.radio_fly_shit);
				break;
			case 9:
				image_shit.setImageResource(R.drawable.radio_fly_neinei);
				break;
			case 26:
			case 27:
			case 28:
			case 29:
				setSpecialPropPic(image_shit,id);
				break;
			}

			// The view is attached before addViewToAnimLayout sets its params; setLayoutParams on
			// an attached view requests a new layout, so the margins still take effect.
			animLayout.addView(image_shit);

			final View view = addViewToAnimLayout(image_shit);

			// Translation deltas are relative to the start margins: on a 1080-pixel-wide screen
			// the start x is 1026, endX is -986 and the view ends 40 pixels from the left edge;
			// endY is end_location[1] minus the start y of 0.
			int endX = 0 - start_location[0] + 40;// 动画移动的X坐标
			int endY = end_location[1] - start_location[1];// 动画移动的y坐标

			TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationX.setFillAfter(true);
			TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
			// AnticipateInterpolator first moves a little in the opposite direction before going
			// forward, so the vertical path pulls back before dropping while the horizontal path
			// stays linear.
			translateAnimationY.setInterpolator(new AnticipateInterpolator());
			translateAnimationY.setRepeatCount(0);

			translateAnimationY.setFillAfter(true);

			ScaleAnimation scaleAnimation = null;

			// Shrinks to a tenth around the view's top-left corner, the default pivot of this
			// constructor, during the shared 800 ms.
			scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);

			scaleAnimation.setInterpolator(new AnticipateInterpolator());
			scaleAnimation.setRepeatCount(0);
			scaleAnimation.setFillAfter(true);

			// Both differences are ints, so the quotient is truncated before atan: a dy of 500 and
			// a dx of -900 give 0, atan gives 0, and the rotation below ends at -20 degrees.
			double atan = Math.atan((end_location[1] - start_location[1]) / (end_location[0] - start_location[0]));
			double degrees = Math.toDegrees(atan);
			// Rotation pivots on the view's center and ends at the negated angle minus a further
			// 20 degrees.
			RotateAnimation rotateAnimation = new RotateAnimation(0f, (float) -(degrees + 20), RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setRepeatCount(0);
			scaleAnimation.setFillAfter(true);

			// With shareInterpolator false each child keeps its own interpolator; setDuration on
			// the set gives all four children the same 800 ms, so they run together.
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.setFillAfter(true);
			animationSet.addAnimation(rotateAnimation);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimationX);
			animationSet.addAnimation(translateAnimationY);
			animationSet.setDuration(800);// 设置动画时间

			// Attaching the listener after startAnimation still works because the animation only
			// advances on later draw passes on this thread.
			view.startAnimation(animationSet);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The flight view is removed first so only the landing image remains in the
					// overlay during the one-second hold.
					animLayout.removeAllViews();
					addFinalViewToAnimLayout(activity, animLayout, end_location, id);

					// Removes the overlay one second later and only then clears the flag, so no
					// new animation reuses animLayout while this teardown is pending.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (animLayout != null) {
								animLayout.removeAllViews();
								animLayout.setVisibility(View.GONE);
								rootView.removeView(animLayout);
								animLayout = null;
							}
							PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
							isAnimationActing = false;
						}
					}, 1000);
					// The radio update runs as soon as the flight ends, during the hold, not after
					// the teardown.
					if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
						BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid,id);
					}
				}
			});
		}
	}

	/**
	 * Fixed start 100 pixels in from the right edge and 20 pixels from the top, such as (980, 20)
	 * on a 1080-pixel-wide screen; the activity argument is not read.
	 */
	private View addView2ToAnimLayout(View view, BaseActivity activity) {
		int x = BaseActivity.mScreenWidth - 100;
		int y = 20;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Centers the landing image on a bitmap's size: radio_bingo_shit's, unless ids 26 to 29 find a
	 * local last-image file whose decoded bitmap replaces it. With a 1080 by 1920 screen and a 300
	 * by 300 bitmap the margins are (390, 810). Then adds a toast showing the user's face and nick
	 * followed by getString.
	 */
	private void addFinalView2ToAnimLayout(BaseActivity activity, final ViewGroup animLayout, UserDo userDo, int id, String getString) {
		image_bingo_shit = new ImageView(activity);
		Bitmap bmp =  BitmapFactory.decodeResource(activity.getResources(), R.drawable.radio_bingo_shit);
		switch(id){
		case 5:
			image_bingo_shit.setImageResource(R.drawable.radio_bingo_shit);
			break;
		case 9:
			image_bingo_shit.setImageResource(R.drawable.radio_bingo_nene);
			break;
		case 26:
		case 27:
		case 28:
		case 29:
			bmp = setSpecialPropLast(image_bingo_shit,id,bmp);
			break;
		}
		animLayout.addView(image_bingo_shit);

		int x = (BaseActivity.mScreenWidth - bmp.getWidth()) / 2;
		int y = (BaseActivity.mScreenHeight - bmp.getHeight()) / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		image_bingo_shit.setLayoutParams(lp);
		
		// Inflated without a parent, so the params set below give its size; as the next child of
		// the vertical overlay it stacks under the landing image, with its top margin of 80
		// measured from that image's bottom.
		View view = LayoutInflater.from(activity).inflate(R.layout.radio_prop_toast, null);
		CircularImage toast_image_icon = (CircularImage) view.findViewById(R.id.image_user_head);
		ImageUtil.setImageFast(userDo.getFace(), toast_image_icon, PhotoType.SMALL);
		TextView text_toast = (TextView) view.findViewById(R.id.text_toast);
		text_toast.setText(userDo.getNick() + getString);
		animLayout.addView(view);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = 0;
		lp1.topMargin = 80;
		view.setLayoutParams(lp1);
	}

	/**
	 * Receiving-side counterpart of setAnim: flies the prop image from the top-right toward the
	 * screen center, shows the centered landing image with a toast, and after a three-second hold
	 * removes the overlay, then updates the radio view with tuid and MainActivity.propID. With
	 * Prop_Animation off it only updates the radio view.
	 */
	public void setBeThrowAnim(final BaseActivity activity, final UserDo user,final int tuid, final int id,
			final String getString) {
		// The busy path mirrors setAnim's but passes tuid and MainActivity.propID.
		if(isAnimationActing){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
						BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid,MainActivity.propID);
					}

				}
			});
		}else{
			// The flag is set before the preference check; the check's early return clears it
			// again when Prop_Animation is off.
			isAnimationActing = true;
			
			if(!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)){
				if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
					BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid,MainActivity.propID);
				}
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
				isAnimationActing = false;
				return;
			}
			if (animLayout!=null) {
				animLayout.setVisibility(View.VISIBLE);
				animLayout.removeAllViews();
			} else {
				animLayout = createAnimLayout(activity);
			}
	        
			image_shit = new ImageView(activity);
			switch(id){
			case 5:
				image_shit.setImageResource(R.drawable.radio_fly_shit);
				break;
			case 9:
				image_shit.setImageResource(R.drawable.radio_fly_neinei);
				break;
			case 26:
			case 27:
			case 28:
			case 29:
				setSpecialPropPic(image_shit,id);
				break;
			}
			
				animLayout.addView(image_shit);
				final View view = addView2ToAnimLayout(image_shit, activity);

				// Decoded only to compute the deltas toward the screen center; this bitmap's size,
				// not the flying image's, drives endX and endY.
				Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.radio_bingo_shit);
				// Deltas, not positions: on a 1080 by 1920 screen with a 300 by 300 bitmap, endX
				// is 390 - 400 = -10 and endY is 810 - 65 = 745, so from its start at (980, 20)
				// the view ends near (970, 765) before scaling.
				int endX = (BaseActivity.mScreenWidth - bmp.getWidth()) / 2 - 400;
				int endY = (BaseActivity.mScreenHeight - bmp.getHeight()) / 2 - 65;

				TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
				translateAnimationX.setInterpolator(new LinearInterpolator());
				translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
				translateAnimationX.setFillAfter(true);

				TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
				translateAnimationY.setInterpolator(new AnticipateInterpolator());
				translateAnimationY.setRepeatCount(0);
				translateAnimationX.setFillAfter(true);

				ScaleAnimation scaleAnimation = null;

				// Grows from half size to one and a half times around the top-left pivot during
				// the flight.
				scaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f);
				scaleAnimation.setInterpolator(new AnticipateInterpolator());
				scaleAnimation.setRepeatCount(0);

				scaleAnimation.setFillAfter(true);

				// Math.toDegrees reads 60 as radians, giving about 3437.7, so the view spins
				// counterclockwise about nine and a half turns around its center within 800 ms.
				RotateAnimation rotateAnimation = new RotateAnimation(0f, (float) -Math.toDegrees(60), RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setRepeatCount(0);
				scaleAnimation.setFillAfter(true);

				AnimationSet animationSet = new AnimationSet(false);
				animationSet.setFillAfter(true);
				animationSet.addAnimation(rotateAnimation);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(translateAnimationX);
				animationSet.addAnimation(translateAnimationY);
				animationSet.setDuration(800);// 设置动画时间

				view.startAnimation(animationSet);
				animationSet.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Replaces the flight view with the centered landing image and the toast
						// before the hold starts.
						animLayout.removeAllViews();
						addFinalView2ToAnimLayout(activity, animLayout, user,id,getString);

						// Unlike setAnim, the radio update here runs only after the three-second
						// hold and the teardown.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (animLayout != null) {
									animLayout.removeAllViews();
									animLayout.setVisibility(View.GONE);
									rootView.removeView(animLayout);
									animLayout = null;
								}
								if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
									BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid,MainActivity.propID);
								}
								PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
								isAnimationActing = false;
							}
						}, 3000);
					}
				});
			
		}
		
	}
	
	/**
	 * Sets the begin image of a configurable prop from the JSON stored under pid + "Prop". When a
	 * config parses, the local file at beginLocal is preferred; if that path is set but the file
	 * is gone, the begin URL is shown with photo_default as placeholder and all four URLs plus the
	 * pid go to PPUtil.downloadLogo, while a blank path only loads the URL. A null config leaves
	 * the view without an image.
	 */
	private void setSpecialPropPic(final ImageView imageView, int pid){
		PropConfigDo propConfigDo = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
		if(propConfigDo != null)
		{
			if(!StringUtil.isBlank(propConfigDo.getBeginLocal())){
				File file = new File(propConfigDo.getBeginLocal());
				if(file.exists()){
					Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getBeginLocal());
					imageView.setImageBitmap(bm);
				}
				else{
					ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
					PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(),propConfigDo.getPid());
				}
			}
			else
				ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
		}
	}
	
	/**
	 * Same lookup for the last image, but it also returns the bitmap to center on: the decoded
	 * local file when it exists, otherwise the bitmap passed in, so the caller keeps its default
	 * size while a URL image loads.
	 */
	private Bitmap setSpecialPropLast(final ImageView imageView, int pid, Bitmap bitmap){
		PropConfigDo propConfigDo = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
		if(propConfigDo != null)
		{
			if(!StringUtil.isBlank(propConfigDo.getLastLocal())){
				File file = new File(propConfigDo.getLastLocal());
				if(file.exists()){
					Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getLastLocal());
					bitmap = bm;
					imageView.setImageBitmap(bitmap);
				}
				else{
					ImageUtil.setImageFast(propConfigDo.getLast(), imageView, R.drawable.photo_default);
					PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(),propConfigDo.getPid());
				}
			}
			else
				ImageUtil.setImageFast(propConfigDo.getLast(), imageView, R.drawable.photo_default);
		}
		return bitmap;
	}
	
	/**
	 * Same lookup for the center image, used by addFinalViewToAnimLayout for ids 26 to 29; it
	 * returns nothing because that image is placed at fixed coordinates.
	 */
	private void setSpecialPropCenter(final ImageView imageView, int pid){
		PropConfigDo propConfigDo = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
		if(propConfigDo != null)
		{
			if(!StringUtil.isBlank(propConfigDo.getCenterLocal())){
				File file = new File(propConfigDo.getCenterLocal());
				if(file.exists()){
					Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getCenterLocal());
					imageView.setImageBitmap(bm);
				}
				else{
					ImageUtil.setImageFast(propConfigDo.getCenter(), imageView, R.drawable.photo_default);
					PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(),propConfigDo.getPid());
				}
			}
			else
				ImageUtil.setImageFast(propConfigDo.getCenter(), imageView, R.drawable.photo_default);
		}
	}
	
	/**
	 * 蜡烛动画特效 起始点坐标
	 */
	int[] start_location_wing = new int[2];

	/**
	 * Centers the view on a bitmap's size, or on 720 by 450 when bitmap is null, and records the
	 * margins in start_location_wing, which wingTraslationAnimation later reads as its starting
	 * point. On a 1080 by 1920 screen with a null bitmap the margins are (180, 735).
	 */
	private View addView3ToAnimLayout(View view, Bitmap bitmap) {
		start_location_wing[0] = (BaseActivity.mScreenWidth - (bitmap!=null?bitmap.getWidth():720))/2;
		start_location_wing[1] = (BaseActivity.mScreenHeight - (bitmap!=null?bitmap.getHeight():450)) / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = start_location_wing[0];
		lp.topMargin = start_location_wing[1];
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Overload used by the wing flow: fades the landing image in to 0.8 over 800 ms and out over
	 * 600 ms, then removes the overlay a second later and only then clears the flag. The radio
	 * view update is posted right after the fade-in, before the fade-out.
	 */
	private void addFinalView2ToAnimLayout(BaseActivity activity, final ViewGroup animLayout, int[] end_location, int id) {
		image_bingo_shit = new ImageView(activity);
		image_bingo_shit.setImageResource(R.drawable.radio_bingo_wing_head);

		animLayout.addView(image_bingo_shit);

		int x = end_location[0];
		int y = end_location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		image_bingo_shit.setLayoutParams(lp);
		
		// The fade-in stops at 80 percent opacity, and the fade-out below starts from that same
		// 0.8, so the image does not jump.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.8f);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(800);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.0f);
				alphaAnimation.setRepeatCount(0);
				alphaAnimation.setFillAfter(true);
				alphaAnimation.setDuration(600);
				alphaAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The parameter animLayout shadows the field, so the qualified
								// name checks and clears the field while the unqualified calls act
								// on the layout that was passed in.
								if (AnimationUtil.this.animLayout != null) {
									animLayout.removeAllViews();
									animLayout.setVisibility(View.GONE);
									rootView.removeView(AnimationUtil.this.animLayout);
									AnimationUtil.this.animLayout = null;
								}
								PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
								isAnimationActing = false;
							}
						}, 1000);
					}
				});
				// setAnimation attaches the fade-out to the landing image and start resets it to
				// begin on the next frame drawn.
				image_bingo_shit.setAnimation(alphaAnimation);
				alphaAnimation.start();
				
				// 跳出动画后，send
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
							BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid,id);
						}
					}
				});
			}
		});
		image_bingo_shit.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	/**
	 * 男朋友乌翅，女朋友的蜡烛特效
	 * 
	 * @param activity
	 * @param end_location
	 */
	public void setOrleanRoastWingAnim(final BaseActivity activity, final int[] end_location, int uid, final int id) {
		// The busy path matches setAnim's: a radio update with the stored static uid.
		if (isAnimationActing) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
						BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid,id);
					}

				}
			});
		} else {
			isAnimationActing = true;
			this.uid = uid;
			view = null;
			if (animLayout!=null) {
				animLayout.setVisibility(View.VISIBLE);
				animLayout.removeAllViews();
			} else {
				animLayout = createAnimLayout(activity);
			}
	        switch (id) {
			case 4:
				// A GifView has no decoded bitmap here, so addView3ToAnimLayout centers it as if
				// it were 720 by 450.
				gifView = new GifView(activity);
				gifView.setGifImage(R.drawable.wing);
				animLayout.addView(gifView);
		        // Each case stores the view to animate in the field; if none does (no stored
		        // config for ids 26–29), the overlay is removed without animating.
		        view = addView3ToAnimLayout(gifView, null);
				break;
			case 8:
				imageView = new ImageView(activity);
				imageView.setImageResource(R.drawable.queen);
				animLayout.addView(imageView);
			    // Decodes the queen drawable again only for its size; the ImageView above shows
			    // its own copy from setImageResource.
			    bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.queen);
		        view = addView3ToAnimLayout(imageView, bmp);
				break;
			case 26:
			case 27:
			case 28:
			case 29:
				// If the config for this id is missing, view is not updated and stays null.
				setSpecialProp(activity,id);
				break;
			}
	        

			// With nothing to animate, the overlay is removed at once and the radio view updated,
			// with no hold.
			if (view == null) {
				animLayout.removeAllViews();
				animLayout.setVisibility(View.GONE);
				rootView.removeView(animLayout);
				animLayout = null;
				if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
					BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid,id);
				}
				isAnimationActing = false;
				return;
			}
			// Stage one: the centered image rises 100 pixels while fading in, both over 2500 ms,
			// dipping slightly first because of the AnticipateInterpolator.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -100);
			translateAnimation.setInterpolator(new AnticipateInterpolator());
			translateAnimation.setRepeatCount(0);// 动画重复执行的次数
			translateAnimation.setFillAfter(true);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1f);
			alphaAnimation.setRepeatCount(0);
			alphaAnimation.setFillAfter(true);

			AnimationSet animationSet = new AnimationSet(false);
			animationSet.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(2500);// 设置动画时间

			view.startAnimation(animationSet);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Re-applies the centered margins from bmp, or from 720 by 450 when it is
					// null, so start_location_wing holds the point the next stage flies from.
					start_location_wing[0] = (BaseActivity.mScreenWidth - (bmp!=null?bmp.getWidth():720)) / 2;
					start_location_wing[1] = (BaseActivity.mScreenHeight - (bmp!=null?bmp.getHeight():450)) / 2;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.leftMargin = start_location_wing[0];
					lp.topMargin = start_location_wing[1];
					view.setLayoutParams(lp);

					// Stage two; its end callback shows the wing landing image, which runs the
					// fade and teardown.
					wingTraslationAnimation(activity, view, end_location, id);
				}
			});
		}
	}

	/**
	 * Flies the wing image from start_location_wing toward end_location for 800 ms while shrinking
	 * to a tenth, then shows the wing landing image and recycles bmp. start_location_wing must
	 * already be set, as addView3ToAnimLayout and the stage-one end callback do; a start of (180,
	 * 735) gives endX -140, leaving the view 40 pixels from the left edge.
	 */
	public void wingTraslationAnimation(final BaseActivity activity, final View view, final int[] end_location, final int id) {
		int endX = 0 - start_location_wing[0] + 40;// 动画移动的X坐标
		int endY = end_location[1] - start_location_wing[1];// 动画移动的y坐标

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		// Unlike setAnim, the vertical leg here is linear and the set has no rotation.
		translateAnimationY.setInterpolator(new LinearInterpolator());
		translateAnimationY.setRepeatCount(0);

		translateAnimationY.setFillAfter(true);

		ScaleAnimation scaleAnimation = null;

		scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);

		scaleAnimation.setInterpolator(new AnticipateInterpolator());
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setFillAfter(true);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimationX);
		animationSet.addAnimation(translateAnimationY);
		animationSet.setDuration(800);// 设置动画时间

		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animLayout.removeAllViews();
				addFinalView2ToAnimLayout(activity, animLayout, end_location, id);
				// bmp was decoded only for sizing and its views were just removed, so it is
				// recycled here; nulling it makes a later wing flow fall back to 720 by 450 unless
				// that flow decodes a new one.
				if(bmp!=null)
				{
					bmp.recycle();
					bmp = null;
				}
			}
		});
	}

	/**
	 * 蜡烛动画特效 打开
	 */
	private void setSpecialProp(BaseActivity activity, int pid){
		PropConfigDo propConfigDo = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
		if(propConfigDo != null)
		{
			// The view is built only when a config parses, which is why view stays null otherwise;
			// the image source follows the same begin-image rules as setSpecialPropPic.
			imageView = new ImageView(activity);
			if(!StringUtil.isBlank(propConfigDo.getBeginLocal())){
				File file = new File(propConfigDo.getBeginLocal());
				if(file.exists()){
					Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getBeginLocal());
					imageView.setImageBitmap(bm);
				}
				else{
					ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
					PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(),propConfigDo.getPid());
				}
			}
			else
				ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
			
			animLayout.addView(imageView);
			// The image is centered on the queen drawable's size, not on the prop image's own
			// size.
			bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.queen);
			view = addView3ToAnimLayout(imageView, bmp);
		}
	}
	
	/**
	 * 礼物全屏效果 
	 */
	private void setSpecialGift(BaseActivity activity, String imageUrl){
		// A blank imageUrl adds nothing and leaves view unchanged.
		if(!StringUtil.isBlank(imageUrl)){
			imageView = new ImageView(activity);
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(586, 586);
			imageView.setLayoutParams(mParams);
			
			GlideImageUtil.setPhotoFast(activity, null,imageUrl, imageView, R.drawable.photo_default);
			
			animLayout.addView(imageView);
			bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.gift_soap);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ScreenUtil.getScreenWidth(activity) / 2 - 586/2;
			lp.topMargin = ScreenUtil.getScreenWidth(activity) / 2 - 586/2;
			// These LinearLayout params replace the 586 by 586 RelativeLayout params set above;
			// the left margin centers a 586-pixel box horizontally, such as 540 - 293 = 247 on a
			// 1080-pixel-wide screen, and the top margin is computed from the same width.
			imageView.setLayoutParams(lp);
			// Stored in the shared field; setGetGiftAnim starts no animation on it.
			view = imageView;
		}
		
	}

	/**
	 * Anonymous Handler bound to the constructing thread's looper; on GiftStart it removes the
	 * overlay, sets End_Animation and clears the flag, and any other message code is ignored.
	 */
	Handler GetGiftAnimHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GiftStart:
				if (animLayout != null) {
					animLayout.removeAllViews();
					animLayout.setVisibility(View.GONE);
					rootView.removeView(animLayout);
					animLayout = null;
				}
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
				isAnimationActing = false;
				break;
			}
		};
	};

	/**
	 * Shows a full-screen gift image with a sender toast for three seconds. It does not check
	 * isAnimationActing: any existing overlay is removed at once, and pending GiftStart messages
	 * are removed first so an earlier delayed message cannot remove the new overlay.
	 */
	public void setGetGiftAnim(BaseActivity activity, String getFace, String userNick, final int tuid, String getString, String imageUrl){
		if (animLayout != null) {
			GetGiftAnimHandler.removeMessages(GiftStart);
			animLayout.removeAllViews();
			animLayout.setVisibility(View.GONE);
			rootView.removeView(animLayout);
			animLayout = null;
	        animLayout = createAnimLayout(activity);
		} else {
			animLayout = createAnimLayout(activity);
		}
		// With animations disabled, the early return has the new overlay torn down and the flag
		// cleared.
		isAnimationActing = true;
		if(!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)){
			if(BaseActivity.getActivity(TabRadioActivity.class) !=null ){
				BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid,MainActivity.propID);
			}
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
			// The teardown runs when the handler processes this message on a later loop pass, not
			// before this method returns.
			GetGiftAnimHandler.sendEmptyMessage(GiftStart);
			return;
		}
		// setSpecialGift adds the gift image first, so the toast, the next child of the vertical
		// overlay, sits 80 pixels below it.
		setSpecialGift(activity, imageUrl);

		View view = LayoutInflater.from(activity).inflate(R.layout.radio_prop_toast, null);
		CircularImage toast_image_icon = (CircularImage) view.findViewById(R.id.image_user_head);
		GlideImageUtil.setBigPhotoFast(activity, null, getFace, toast_image_icon, PhotoType.BIG);
		TextView text_toast = (TextView) view.findViewById(R.id.text_toast);
		text_toast.setText(userNick + getString);
		animLayout.addView(view);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = 0;
		lp1.topMargin = 80;
		view.setLayoutParams(lp1);
		Message message = new Message();
		message.what = GiftStart;
		// After three seconds GiftStart removes the overlay and clears the flag.
		GetGiftAnimHandler.sendMessageDelayed(message, 3000);
	}
	/**
	 * 男朋友乌翅，女朋友的蜡烛特效 被赠送
	 * 
	 * @param activity
	 * @param user 用户对象
	 * @param tuid 用户id
	 * @param id 礼物id
	 * @param getString 提示文字
	 */
	public void setGetOrleanRoastWingAnim(final BaseActivity activity, final UserDo user,final int tuid, final int id,
			final String getString) {
		// No flight here: the centered prop image and the toast stay still for three seconds, then
		// the overlay is removed and the radio view updated with tuid and MainActivity.propID.
		if (isAnimationActing) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
						BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid,MainActivity.propID);
					}

				}
			});
		} else {
			isAnimationActing = true;
			if(!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)){
				if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
					BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid,MainActivity.propID);
				}
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
				isAnimationActing = false;
				return;
			}
			if (animLayout!=null) {
				animLayout.setVisibility(View.VISIBLE);
				animLayout.removeAllViews();
			} else {
				animLayout = createAnimLayout(activity);
			}

			switch (id) {
			case 4:
                gifView = new GifView(activity);
                gifView.setGifImage(R.drawable.wing);
                animLayout.addView(gifView);
                // The returned view is not kept; only the centering margins matter, since this
                // flow starts no animation on the image.
                addView3ToAnimLayout(gifView, null);
				break;
			case 8:
				imageView = new ImageView(activity);
				imageView.setImageResource(R.drawable.queen);
				bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.queen);
				animLayout.addView(imageView);
				view = addView3ToAnimLayout(imageView,bmp);
				break;
			case 26:
			case 27:
			case 28:
			case 29:
				setSpecialProp(activity,id);
				break;
			}
	        
	        // This local view shadows the field for the rest of the method.
	        View view = LayoutInflater.from(activity).inflate(R.layout.radio_prop_toast, null);
			CircularImage toast_image_icon = (CircularImage) view.findViewById(R.id.image_user_head);
			ImageUtil.setImageFast(user.getFace(), toast_image_icon, PhotoType.SMALL);
			TextView text_toast = (TextView) view.findViewById(R.id.text_toast);
			text_toast.setText(user.getNick() + getString);
			animLayout.addView(view);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.leftMargin = 0;
			lp1.topMargin = 80;
			view.setLayoutParams(lp1);
	
			// The radio update comes after the teardown, as in setBeThrowAnim.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (animLayout != null) {
						animLayout.removeAllViews();
						animLayout.setVisibility(View.GONE);
						rootView.removeView(animLayout);
						animLayout = null;
					}
					if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
						BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid,MainActivity.propID);
					}
					PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
					isAnimationActing = false;
				}
			}, 3000);
		}
	}
	
	/**
	 * Match-parent params so the inflated yacht layout fills the overlay; no margins are set.
	 */
	private View addYachtAnimLayout(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		return view;
	}
	
	/**
	 * Slides an inflated yacht scene across the screen with both faces and a Glide-loaded image,
	 * then removes it; a tap on the scene ends it early. When busy it does nothing, and with
	 * Prop_Animation off it only sets End_Animation.
	 */
	public void setYachtAnim(final BaseActivity activity, String face, String tFace)
	{
		if(!isAnimationActing) {
			isAnimationActing = true;
			// When Prop_Animation is off, the flag is cleared again at once.
			if(!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)){
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
				isAnimationActing = false;
			}
			else{
				if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
					// The radio view's bottom selection is turned off for the scene and turned
					// back on by both teardown paths.
					BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(false);
				}
				final View anim_yacht = LayoutInflater.from(activity).inflate(R.layout.anim_yacht, null);
				if (animLayout != null) {
					animLayout.setVisibility(View.VISIBLE);
					animLayout.removeAllViews();
				} else {
					animLayout = createAnimLayout(activity);
				}
				// Kept in the field because the delayed runnable below starts the second leg on
				// it.
				layout_anim = (RelativeLayout) anim_yacht.findViewById(R.id.layout_anim);
				layout_anim.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						animLayout.removeAllViews();
						animLayout.setVisibility(View.GONE);
						rootView.removeView(animLayout);
						animLayout = null;
						if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
							BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
						}
						// After removal, Glide's memory cache and bitmap pool are cleared,
						// releasing images held for the scene.
						Glide.get(activity).clearMemory();
						Glide.get(activity).getBitmapPool().clearMemory();
						isAnimationActing = false;
					}
				});
				CircularImage yacht_face1 = (CircularImage) anim_yacht.findViewById(R.id.yacht_face1);
				CircularImage yacht_face2 = (CircularImage) anim_yacht.findViewById(R.id.yacht_face2);
				Glide.with(activity).load(R.drawable.langhua).into((ImageView)anim_yacht.findViewById(R.id.view_gif));
				ImageUtil.setImageFast(face, yacht_face2, R.drawable.icon_head_girl);
				ImageUtil.setImageFast(tFace, yacht_face1, R.drawable.icon_head_girl);
				animLayout.addView(anim_yacht);
		        addYachtAnimLayout(anim_yacht);
				
		        // First leg: slides from 780 pixels right of its laid-out position to a third of
		        // the screen width in 2 s; fill-after holds it there until the second leg.
		        TranslateAnimation translateAnimationY = new TranslateAnimation( (780),BaseActivity.mScreenWidth/3, 0, 0);
		        AnimationSet animationSet = new AnimationSet(false);
				animationSet.setFillAfter(true);
				animationSet.addAnimation(translateAnimationY);
				animationSet.setDuration(2000);// 设置动画时间

				layout_anim.startAnimation(animationSet);
				
				animationSet.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Second leg: from a third of the width to 780 pixels left over 5 s,
						// started after a 2 s pause, so the scene is on screen about 9 s before
						// this end listener removes it.
						final TranslateAnimation translateAnimationY = new TranslateAnimation(BaseActivity.mScreenWidth/3,(-780), 0, 0);
				        translateAnimationY.setFillAfter(true);
				        translateAnimationY.setDuration(5000);// 设置动画时间
				        translateAnimationY.setRepeatCount(0);
				        
				        translateAnimationY.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								animLayout.removeAllViews();
								animLayout.setVisibility(View.GONE);
								rootView.removeView(animLayout);
								animLayout = null;
								if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
									BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
								}
								Glide.get(activity).clearMemory();
								Glide.get(activity).getBitmapPool().clearMemory();
								isAnimationActing = false;
							}
						});
				        
				        // The pause comes from this delay; the first leg's fill-after keeps the
				        // scene in place meanwhile.
				        mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								layout_anim.startAnimation(translateAnimationY);
							}
						}, 2000);
					}
				});
			}
		}
	}
	/**
	 * Castle scene views kept in fields because the nested callbacks in playCastleAnimation read
	 * them.
	 */
	ImageView view_gif,castle;
	/**
	 * The two figures, made visible and popped after the castle's own pop ends.
	 */
	RelativeLayout body_boy, body_girl;
	CircularImage yacht_face1, yacht_face2;
	/**
	 * Written only by setYachtAnim; setCastleAnim uses a local of the same name.
	 */
	RelativeLayout layout_anim;
	/**
	 * Pops an inflated castle scene into view, then starts a light frame animation and pops both
	 * figures; playHumanAnimation removes the scene five seconds after a figure finishes, and a
	 * tap ends it early. The busy check and preference handling match setYachtAnim.
	 */
	public void setCastleAnim(final BaseActivity activity, String face, String tFace)
	{
		if(!isAnimationActing) {
			isAnimationActing = true;
			if(!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)){
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
				isAnimationActing = false;
			}
			else{
				if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
					BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(false);
				}
				if (animLayout != null) {
					animLayout.setVisibility(View.VISIBLE);
					animLayout.removeAllViews();
				} else {
					animLayout = createAnimLayout(activity);
				}
				final View anim_castle = LayoutInflater.from(activity).inflate(R.layout.anim_castle, null);
				view_gif = (ImageView) anim_castle.findViewById(R.id.view_gif);
				castle = (ImageView)anim_castle.findViewById(R.id.castle);

				// 动态调整 view_gif 的高度
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)view_gif.getLayoutParams();
				// Copies width into height: a fixed pixel width gives a square, while a width of
				// MATCH_PARENT or WRAP_CONTENT copies that mode instead.
				rlp.height = rlp.width;
				view_gif.setLayoutParams(rlp);
				
				RelativeLayout layout_anim = (RelativeLayout) anim_castle.findViewById(R.id.layout_anim);
				body_boy = (RelativeLayout) anim_castle.findViewById(R.id.body_boy);
				body_girl = (RelativeLayout) anim_castle.findViewById(R.id.body_girl);
				layout_anim.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						animLayout.removeAllViews();
						animLayout.setVisibility(View.GONE);
						rootView.removeView(animLayout);
						animLayout = null;
						if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
							BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
						}
						Glide.get(activity).clearMemory();
						Glide.get(activity).getBitmapPool().clearMemory();
						isAnimationActing = false;
					}
				});
				yacht_face1 = (CircularImage) anim_castle.findViewById(R.id.yacht_face1);
				yacht_face2 = (CircularImage) anim_castle.findViewById(R.id.yacht_face2);
				// Here face goes to yacht_face1 and tFace to yacht_face2, the reverse of
				// setYachtAnim's assignment.
				ImageUtil.setImageFast(face, yacht_face1, R.drawable.icon_head_girl);
				ImageUtil.setImageFast(tFace, yacht_face2, R.drawable.icon_head_girl);
				animLayout.addView(anim_castle);
		        addCastleAnimLayout(anim_castle);
		        
		        // Starts the pop on the scene's root; the light and figure animations follow from
		        // its end callbacks.
		        playCastleAnimation(layout_anim, activity);
			}
		}
	}
	
	private View addCastleAnimLayout(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		return view;
	}
	
	/**
	 * Plays a four-step scale pop around the view's center: 0.1 to 1.5 in 300 ms, 1.5 to 0.9 in
	 * 200, 0.9 to 1.3 in 300 and 1.3 to 1.0 in 200, about one second in all. Each step starts in
	 * the previous step's end callback at the scale it ended on, so the shrink steps need no
	 * fill-after, and the last ends at normal size.
	 */
	private void playCastleAnimation(final View view, final BaseActivity activity)
	{
		// AnimationSet(true) makes the set's interpolator apply to its scale child.
		AnimationSet swellAnimationSet = new AnimationSet(true);
		ScaleAnimation swellAnimation = new ScaleAnimation(0.1f, 1.5f, 0.1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		swellAnimationSet.addAnimation(swellAnimation);
		swellAnimationSet.setDuration(300);
		swellAnimationSet.setInterpolator(new AccelerateInterpolator());
		swellAnimationSet.setFillAfter(true);
		swellAnimationSet.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AnimationSet shrinkAnimationSet = new AnimationSet(true); 
				ScaleAnimation shrinkAnimation = new ScaleAnimation(1.5f, 0.9f, 1.5f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
				shrinkAnimationSet.addAnimation(shrinkAnimation); 
				shrinkAnimationSet.setDuration(200); 
				shrinkAnimationSet.setInterpolator(new DecelerateInterpolator()); 
				shrinkAnimationSet.setFillAfter(false); 
				view.startAnimation(shrinkAnimationSet); 
				shrinkAnimationSet.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AnimationSet swellAnimationSet = new AnimationSet(true);
						ScaleAnimation swellAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						swellAnimationSet.addAnimation(swellAnimation);
						swellAnimationSet.setDuration(300);
						swellAnimationSet.setInterpolator(new AccelerateInterpolator());
						swellAnimationSet.setFillAfter(true);
						swellAnimationSet.setAnimationListener(new AnimationListener()
						{

							@Override
							public void onAnimationEnd(Animation animation)
							{
								AnimationSet shrinkAnimationSet = new AnimationSet(true); 
								ScaleAnimation shrinkAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
								shrinkAnimationSet.addAnimation(shrinkAnimation); 
								shrinkAnimationSet.setDuration(200); 
								shrinkAnimationSet.setInterpolator(new DecelerateInterpolator()); 
								shrinkAnimationSet.setFillAfter(false); 
								view.startAnimation(shrinkAnimationSet); 
								shrinkAnimationSet.setAnimationListener(new AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation) {
										
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// castle_light must be an animation-list drawable, since
										// getBackground is cast to AnimationDrawable and start
										// runs its frames.
										view_gif.setBackgroundResource(R.drawable.castle_light);
										AnimationDrawable mAnimation = (AnimationDrawable) view_gif.getBackground();
										view_gif.setVisibility(View.VISIBLE);
										mAnimation.start();
										
										// Both figures pop at the same time, and each posts its
										// own delayed teardown when done.
										body_boy.setVisibility(View.VISIBLE);
										playHumanAnimation(body_boy, activity);
										
										body_girl.setVisibility(View.VISIBLE);
										playHumanAnimation(body_girl, activity);
										
									}
								});
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{
							}

							@Override
							public void onAnimationStart(Animation animation)
							{
							}
						});
						view.startAnimation(swellAnimationSet);
					}
				});
			}
		});
		view.startAnimation(swellAnimationSet);
	}
	
	/**
	 * Same four-step pop as playCastleAnimation, applied to one figure; when its last step ends, a
	 * teardown is posted for five seconds later.
	 */
	private void playHumanAnimation(final View view, final BaseActivity activity)
	{
		AnimationSet swellAnimationSet = new AnimationSet(true);
		ScaleAnimation swellAnimation = new ScaleAnimation(0.1f, 1.5f, 0.1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		swellAnimationSet.addAnimation(swellAnimation);
		swellAnimationSet.setDuration(300);
		swellAnimationSet.setInterpolator(new AccelerateInterpolator());
		swellAnimationSet.setFillAfter(true);
		swellAnimationSet.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AnimationSet shrinkAnimationSet = new AnimationSet(true); 
				ScaleAnimation shrinkAnimation = new ScaleAnimation(1.5f, 0.9f, 1.5f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
				shrinkAnimationSet.addAnimation(shrinkAnimation); 
				shrinkAnimationSet.setDuration(200); 
				shrinkAnimationSet.setInterpolator(new DecelerateInterpolator()); 
				shrinkAnimationSet.setFillAfter(false); 
				view.startAnimation(shrinkAnimationSet); 
				shrinkAnimationSet.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AnimationSet swellAnimationSet = new AnimationSet(true);
						ScaleAnimation swellAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						swellAnimationSet.addAnimation(swellAnimation);
						swellAnimationSet.setDuration(300);
						swellAnimationSet.setInterpolator(new AccelerateInterpolator());
						swellAnimationSet.setFillAfter(true);
						swellAnimationSet.setAnimationListener(new AnimationListener()
						{

							@Override
							public void onAnimationEnd(Animation animation)
							{
								AnimationSet shrinkAnimationSet = new AnimationSet(true); 
								ScaleAnimation shrinkAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
								shrinkAnimationSet.addAnimation(shrinkAnimation); 
								shrinkAnimationSet.setDuration(200); 
								shrinkAnimationSet.setInterpolator(new DecelerateInterpolator()); 
								shrinkAnimationSet.setFillAfter(false); 
								view.startAnimation(shrinkAnimationSet); 
								shrinkAnimationSet.setAnimationListener(new AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation) {
										
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												// Both figures post this, so the first removes the
												// overlay and clears the flag, and the second finds
												// animLayout null and skips everything.
												if (animLayout != null) {
													animLayout.removeAllViews();
													animLayout.setVisibility(View.GONE);
													rootView.removeView(animLayout);
													animLayout = null;
													if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
														BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
													}
													Glide.get(activity).clearMemory();
													Glide.get(activity).getBitmapPool().clearMemory();
													isAnimationActing = false;
												}
											}
										}, 5000);
									}
								});
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{
							}

							@Override
							public void onAnimationStart(Animation animation)
							{
							}
						});
						view.startAnimation(swellAnimationSet);
					}
				});
			}
		});
		view.startAnimation(swellAnimationSet);
	}
	
	/**
	 * Posts an immediate removal of any attached overlay; the flag is cleared and bottom selection
	 * restored only if an overlay was attached, and End_Animation is not set. Runnables and
	 * GiftStart messages already queued stay queued.
	 */
	public void stopAnimation()
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (animLayout != null) {
					animLayout.removeAllViews();
					animLayout.setVisibility(View.GONE);
					rootView.removeView(animLayout);
					animLayout = null;
					if(BaseActivity.getActivity(TabRadioActivity.class)!=null){
						BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
					}
					isAnimationActing = false;
				}
			}
		});
	}

	/**
	 * Dispatches id 45 to the castle scene and 46 to the yacht scene; any other id does nothing.
	 */
	public void startAnimation(int animaId, BaseActivity activity, String fFace, String tFace)
	{
		switch(animaId) {
		case 45:
			setCastleAnim(activity, fFace,tFace);
			break;
		case 46:
			setYachtAnim(activity, fFace,tFace);
			break;
		}
	}
}
