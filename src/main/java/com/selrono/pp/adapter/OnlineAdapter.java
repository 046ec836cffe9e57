/*
 * Shows a list of users in one of three modes (new, online, near). When adverts are present, the
 * row at position 2 shows an auto-scrolling image banner instead of user details. getView inflates
 * each row once with a ViewHolder, then sets which layout is visible and fills the user fields:
 * sex and age, last login, distance from the app's stored location, level, avatar, nickname colour
 * and a verified badge. initBanner builds one ImageView per advert and hands them to the inner
 * pager adapter. It then starts a single-thread scheduler whose task advances the shared
 * currentItem and posts to a Handler that moves the pager. Tapping a banner image goes through
 * goIntent, which opens a screen chosen by the advert's target id.
 */
package com.selrono.pp.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.MissionActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.NewUserFamilyActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.UserInfoEditActivity;
import com.selrono.pp.activity.VIPActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.AdvertDo;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.enums.AdvertEnum;
import com.selrono.pp.dao.domain.enums.JumpEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.GPSUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OnlineAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Serves as the Context for inflating rows and loading images, and as the screen that starts
	 * every Intent built here.
	 */
	private BaseActivity activity;
	/**
	 * Expected to be TYPE_NEW, TYPE_ONLINE or TYPE_NEAR; getView's switch reads it to decide which
	 * status block a user row shows.
	 */
	private int type;
	/**
	 * The constructor replaces this default with the caller's list object, so setData appends into
	 * the caller's list.
	 */
	private List<UserWrap> users = new ArrayList<UserWrap>();
	private List<AdvertDo> adList = new ArrayList<AdvertDo>();
	/**
	 * Reused by every branch of goIntent; it only ever holds the most recent navigation Intent.
	 */
	private Intent goIntent;
	/**
	 * Null until the banner first binds; startAd replaces it on each call, so only the latest
	 * scheduler is referenced.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The pager the latest scheduler drives; the attach listener compares against it so only that
	 * pager stops or restarts the timer.
	 */
	private ViewPager scrollingPager;
	/**
	 * Rebuilt by each initBanner call, with one view per advert in adList order; MyAdapter indexes
	 * it by page position.
	 */
	private List<ImageView> imageViews;
	private LayoutInflater inflater;
	/**
	 * Written on the scheduler thread and read on the main thread. initBanner does not reset it,
	 * so a rebuilt banner continues from the old index modulo the new size.
	 */
	private int currentItem = 0; // 当前图片的索引号
	
	public static final int TYPE_NEW = 0;
	public static final int TYPE_ONLINE = 1;
	public static final int TYPE_NEAR = 2;
	
	public OnlineAdapter(BaseActivity activity,List<UserWrap> users,List<AdvertDo> adList,int type) {
		super();
		this.activity = activity;
		this.type = type;
		this.users = users;
		this.adList = adList;
		inflater = LayoutInflater.from(activity);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Appends rather than replaces, then asks the list to redraw; because users is the
	 * constructor's list object, the caller's list grows as well.
	 */
	public void setData(List<UserWrap> users) {
		this.users.addAll(users);
        notifyDataSetChanged();
	}
	
	/**
	 * Counts every user, including the one at index 2; that user's details are not drawn while
	 * adverts are present, because the row shows the banner instead.
	 */
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	/**
	 * Ids are the row positions, so they are not stable across setData calls.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView gives back its ViewHolder from the tag; otherwise listitem_online is
	 * inflated and every child view is cached. Each bind sets the visibility of all three
	 * top-level layouts, so a recycled row switches cleanly between banner and user display.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the attach-state listener below can capture this row's holder.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_online, null);
			holder.layout_user_info = (RelativeLayout) convertView
					.findViewById(R.id.layout_user_info);
			holder.image_user_head = (ImageView) convertView
					.findViewById(R.id.image_user_head);
			holder.layout_sex_color = (LinearLayout) convertView
					.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView
					.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.image_label = (ImageView) convertView
					.findViewById(R.id.image_label);
			holder.text_user_nickname = (TextView) convertView
					.findViewById(R.id.text_user_nickname);
			holder.text_user_lastlogin = (TextView) convertView
					.findViewById(R.id.text_user_lastlogin);
			holder.text_user_distance = (TextView) convertView
					.findViewById(R.id.text_user_distance);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.layout_near = (LinearLayout) convertView.findViewById(R.id.layout_near);
			holder.layout_online = (LinearLayout) convertView.findViewById(R.id.layout_online);
			holder.image_online = (ImageView) convertView.findViewById(R.id.image_online);
			holder.text_online = (TextView) convertView.findViewById(R.id.text_online);
			//等级相关
			holder.layout_level = (LinearLayout)convertView.findViewById(R.id.layout_level);
			holder.level_bg = (ImageView)convertView.findViewById(R.id.level_bg);
			holder.image_level_icon = (ImageView)convertView.findViewById(R.id.image_level_icon);
			holder.level_num = (StrokeTextView)convertView.findViewById(R.id.level_num);
			holder.level_text = (TextView)convertView.findViewById(R.id.level_text);
			//匿名
			holder.layout_anonymous = (RelativeLayout) convertView.findViewById(R.id.layout_anonymous);
			holder.text_user_number = (TextView) convertView.findViewById(R.id.text_user_number);
			
			//广告相关
			holder.advert = convertView.findViewById(R.id.advert);
			holder.banner_x = (ImageView) convertView.findViewById(R.id.banner_x);
			holder.adViewPager = (ViewPager) convertView.findViewById(R.id.vp);
			// Attached once per inflated row; the callbacks act only when this row's pager is the
			// one the current scheduler is scrolling.
			holder.adViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// Restarts scrolling only if the banner is visible and the scheduler was
					// stopped, so returning to the window never starts a second timer.
					if (v == scrollingPager && holder.advert.getVisibility() == View.VISIBLE && scheduledExecutorService.isShutdown())
						startAd(holder.adViewPager);
				}
				@Override
				public void onViewDetachedFromWindow(View v) {
					// Stops the timer when the pager leaves the window, so no page changes are
					// posted for a view that is off screen.
					if (v == scrollingPager)
						scheduledExecutorService.shutdown();
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With one or more adverts, position 2 becomes the banner row; with a null or empty
		// adList, position 2 is an ordinary user row.
		if(adList!=null&&adList.size()>0&&position==2){
			holder.layout_user_info.setVisibility(View.GONE);
			holder.advert.setVisibility(View.VISIBLE);
			holder.layout_anonymous.setVisibility(View.GONE);
			// Every bind of position 2 rebuilds the banner pages and restarts the scheduler.
			initBanner(holder.adViewPager, holder.advert);
		}else{
			holder.layout_user_info.setVisibility(View.VISIBLE);
			holder.advert.setVisibility(View.GONE);
			holder.layout_anonymous.setVisibility(View.GONE);
			
			UserDo user = users.get(position).getUser();
			PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(),user.getBirth());
			holder.text_user_lastlogin.setText(DateUtil.getTimeIntervalSince(user.getLastlogin()));
			// A 0,0 pair on either side is treated as an unknown location and leaves the distance
			// blank. Otherwise element 1 of the user's xy list goes in the latitude slot and
			// element 0 in the longitude slot.
			if ((PPApplication.getInstance().mLatitude == 0.0 && PPApplication.getInstance().mLongitude == 0.0) || (user.getXy().get(1)==0.0 && user.getXy().get(0)==0.0)) {
				holder.text_user_distance.setText("");
			} else {
				double distance = GPSUtil.computeDistance(PPApplication
						.getInstance().mLatitude, PPApplication.getInstance().mLongitude,user.getXy().get(1), user.getXy().get(0));
				holder.text_user_distance.setText(GPSUtil.getDistanceStr(distance));
			}
			switch (type)
			{
				case TYPE_NEW :
					holder.layout_near.setVisibility(View.GONE);
					holder.layout_online.setVisibility(View.GONE);
					break;
				case TYPE_ONLINE :
					// getNotify true shows the online icon and "在线"; false shows the offline icon
					// and "离线".
					holder.image_online.setImageResource(user.getNotify()?R.drawable.user_online :R.drawable.user_offline);
					holder.text_online.setText(user.getNotify()?"在线":"离线");
					holder.layout_near.setVisibility(View.GONE);
					holder.layout_online.setVisibility(View.VISIBLE);
					break;
				case TYPE_NEAR :
					holder.layout_near.setVisibility(View.VISIBLE);
					holder.layout_online.setVisibility(View.GONE);
					break;
				default: break;
			}
			//等级
			PPUtil.setLevel(activity, holder.layout_level, holder.image_level_icon, holder.level_bg,holder.level_num,holder.level_text,user.getSex(), user.getSex()==1?user.getExp():user.getCharm(), false, false);
			GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
			PPUtil.setUserLabel(activity, holder.image_label,user);
			holder.text_user_nickname.setText(user.getNick());
			// vipSelect returns a colour or null; the null branch resets to a fixed dark colour so
			// a recycled row does not keep a previous user's VIP colour.
			ColorVip colorVip = Protocol.vipSelect(user.getVip());
			if(colorVip!=null){
				holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
			}else{
				holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
			}
			holder.image_sfz.setVisibility(user.isSfz()?View.VISIBLE:View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Handles only the face id. The view's tag must be a UserDo, or the cast throws. The tag is
	 * printed as JSON to standard output, then ChatActivity opens with it under "kf".
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.face:
			System.out.println("t1:"+JsonUtil.Object2Json(view.getTag()));
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("kf", (UserDo)view.getTag());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Views looked up once per inflated row and stored as that row's tag.
	 */
	class ViewHolder {
		RelativeLayout layout_user_info;//列表信息层
		ImageView image_user_head;//头像
		LinearLayout layout_sex_color;
		ImageView image_sex;
		TextView text_age;
		ImageView image_label;//标签
		TextView text_user_nickname;//用户昵称
		TextView text_user_lastlogin;//最近登陆
		TextView text_user_distance;//距离
		ImageView image_sfz;//是否实名认证过
		LinearLayout layout_near;//新人  附近显示的时间
		LinearLayout layout_online;//在线状态
		ImageView image_online;//在线状态图标
		TextView text_online;//在线状态文字
		
		LinearLayout layout_level;//等级
		ImageView level_bg;//背景
		ImageView image_level_icon;//图标
		StrokeTextView level_num;//等级数字
		TextView level_text;//等级文字
		
		RelativeLayout layout_anonymous;
		TextView text_user_number;//匿名
		View advert;
		ImageView banner_x;
		ViewPager adViewPager;
	}
	
	/**
	 * Shuts down any previous scheduler before rebuilding the pages, so two timers never drive the
	 * index at once. Must run only with a non-empty adList, because ScrollTask divides by the page
	 * count.
	 */
	private void initBanner(final ViewPager adViewPager,final View advert) {
		if (scheduledExecutorService != null)
		scheduledExecutorService.shutdown();
		// 一个ImageView实例
		imageViews = new ArrayList<ImageView>();
		
		// 动态创建广告图片
		addDynamicView(advert);
		
		// 设置适配器
		adViewPager.setAdapter(new MyAdapter(adList));
		// 开始轮播
		startAd(adViewPager);
	}
	
	/**
	 * Uses the prebuilt imageViews as pages and adList for click targets; both share the same
	 * order. State saving is disabled: saveState returns null and restoreState does nothing.
	 */
	class MyAdapter extends PagerAdapter {
		private List<AdvertDo> adList = new ArrayList<AdvertDo>();
		public MyAdapter(List<AdvertDo> adList) {
			this.adList = adList;
		}
		@Override
		public int getCount() {
			return adList.size();
		}
	
		/**
		 * instantiateItem returns the page view itself as its key, so identity comparison is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	
		@Override
		public Parcelable saveState() {
			return null;
		}
	
		@Override
		public void startUpdate(View container) {
		}
	
		/**
		 * Adds the cached ImageView and sets, on each instantiation, a click listener bound to the
		 * advert at the same position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			final AdvertDo adDomain = adList.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goIntent(adDomain.getTargetId(),adDomain.getTargetUrl(),adDomain.getTuid());
				}
			});
			
			return iv;
		}
	
		/**
		 * Only detaches the view; it stays in imageViews and is added again when the page comes
		 * back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	
		@Override
		public void finishUpdate(View container) {
		}
	}
	
	/**
	 * Loads each advert's image into a new center-cropped ImageView, with a default photo shown
	 * until it arrives.
	 */
	private void addDynamicView(View advert) {
		for (int i = 0; i < adList.size(); i++) {
			ImageView dotItem = new ImageView(activity);
			ImageUtil.setImageFast(adList.get(i).getImgUrl(), dotItem, R.drawable.photo_default);
			dotItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(dotItem);
		}
		advert.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 开始轮播图切换
	 */
	private void startAd(ViewPager adViewPager) {
		// Creates a fresh scheduler without stopping the old one; callers stop it first,
		// initBanner directly and the attach listener by checking isShutdown. The first step runs
		// after one second.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scrollingPager = adViewPager;
		// 每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(adViewPager), 1, 2, TimeUnit.SECONDS);
	}
	
	/**
	 * Runs on the scheduler thread; it only moves the index and posts a message, leaving the view
	 * change to the Handler.
	 */
	private class ScrollTask implements Runnable {
		
		private ViewPager adViewPager;
		
        public ScrollTask(ViewPager adViewPager) {
			this.adViewPager = adViewPager;
		}
		@Override
		public void run() {
			
            synchronized (adViewPager) {
				// With 3 adverts, currentItem goes 0 → 1 → 2 → 0, one step per period.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
			
		}
		
		/**
		 * The no-argument Handler binds to the Looper of the thread that builds ScrollTask.
		 * startAd is called from getView and from the attach callback, both on the main thread, so
		 * setCurrentItem runs there.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			
            @Override
            public void handleMessage(Message msg) {
            	// Reads currentItem when the message arrives, not when it was posted.
            	adViewPager.setCurrentItem(currentItem);
			}
            
		};
	}
	
	/**
	 * Ids below 16 are looked up in AdvertEnum and ids of 16 or more in JumpEnum; an id with no
	 * match does nothing. url is used only by INNER and OUTER, and tuid only by MALL.
	 */
	private void goIntent(int id,final String url,int tuid) {
			if (id < 16) {
				if(AdvertEnum.getJumpById(id)==null){
					
				}else{
					switch (AdvertEnum.getJumpById(id)) {
					case SQUARE:
						goIntent = new Intent(activity, TabRadioActivity.class);
						activity.startActivity(goIntent);
						break;
					case RADIO:
						goIntent = new Intent(activity, TabRadioActivity.class);
						activity.startActivity(goIntent);
						break;
					case EDIT:
						goIntent = new Intent(activity, VIPActivity.class);
						activity.startActivity(goIntent);
						break;
					case TASK:
						goIntent = new Intent(activity, UserInfoEditActivity.class);
						activity.startActivity(goIntent);
						break;
					case POINT:
						goIntent = new Intent(activity, MyPersonalInfoActivity.class);
						activity.startActivity(goIntent);
						break;
					case MALL:
						goIntent = new Intent(activity, OthersPersonalInfoActivity.class);
						// Passes From 108 and uses tuid for both Uid and Fuid.
						goIntent.putExtra("From", 108);
						goIntent.putExtra("Uid", tuid);
						goIntent.putExtra("Fuid", tuid);
						activity.startActivity(goIntent);
						break;
					case HELP:
						goIntent = new Intent(activity, MissionActivity.class);
						activity.startActivity(goIntent);
						break;
					case PUSH:
						goIntent = new Intent(activity, ShopGiftActivity.class);
						activity.startActivity(goIntent);
						break;
					case FOCUS:
						goIntent = new Intent(activity, RechargeActivity.class);
						activity.startActivity(goIntent);
						break;
					case MORRA:
						goIntent = new Intent(activity, RechargeActivity.class);
						activity.startActivity(goIntent);
						break;
					case DICE:
						goIntent = new Intent(activity, WebViewActivity.class);
						// Opens a fixed help page inside the app under the title "系统帮助".
						goIntent.putExtra("url", "http://www.app-site.example/pp_wap/help.html");
						goIntent.putExtra("title", "系统帮助");
						activity.startActivity(goIntent);
						break;
					case INNER:
						goIntent = new Intent(activity, WebViewActivity.class);
						// Loads the advert's own url inside the app; OUTER below instead hands the
						// url to whichever app handles ACTION_VIEW.
						goIntent.putExtra("url", url);
						goIntent.putExtra("title", "亲亲");
						activity.startActivity(goIntent);
						break;
					case OUTER :
						goIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(goIntent);
						break;
					}
				}
			} else {
				if(JumpEnum.getJumpById(id)==null){
					
				}else{
				switch (JumpEnum.getJumpById(id)) {
				// Both JumpEnum targets open with index 1.
				case FAMILY_RADIO:
					goIntent = new Intent(activity, TabRadioActivity.class);
					goIntent.putExtra("index", 1);
					activity.startActivity(goIntent);
					break;
				case FAMILY_JOIN:
					goIntent = new Intent(activity, NewUserFamilyActivity.class);
					goIntent.putExtra("index", 1);
					activity.startActivity(goIntent);
					break;
				}
				}
			}
	}
}
