/*
 * Shows the signed-in user's own profile screen: a pull-to-refresh list of the user's posts whose
 * header view holds the avatar, level, stats, photo strip, gifts, game record, family, medals and
 * a voice intro. onCreate first draws the header from a cached JSON copy of the last profile (or
 * shows a progress dialog), then always asks UserInfoTask for fresh data, and initData redraws
 * everything and stores the new cache. Loading more posts goes through UserDynamicTask, paged by
 * the last post's ctime, with results merged by refreshDynamicListData. Header taps all go to the
 * single onClick switch, and some screens are opened for a result so that returning with RESULT_OK
 * refetches the profile.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.DynamicGiftAdapter;
import com.selrono.pp.adapter.MyDynamicAdapter;
import com.selrono.pp.adapter.PersonalPhotoCellAdpter;
import com.selrono.pp.dao.LocationDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.GameInfoWrap;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.gift.GifuserDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserMedalDo;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.dao.domain.user.UserV2Wrap;
import com.selrono.pp.net.task.UserDynamicTask;
import com.selrono.pp.net.task.UserInfoTask;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.view.GridViewForScrollView;
import com.selrono.pp.view.StrokeTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that `this` can be the one listener for the title buttons,
 * the header views and the voice play button, with onClick telling them apart by view id.
 */
public class MyPersonalInfoActivity extends BaseActivity implements View.OnClickListener{                
    
	private ZrcListView list_my_dynamic;
	private ImageView dynamic_back;
	private TextView dynamic_user_name;
	private TextView dynamic_edit;
	private RelativeLayout title_bg;
	private RelativeLayout title_bg_gray;
	private CircularImage dynamic_user_head;
	private ImageView image_user_head;
	private CircularImage image_user_head_middle;
	private TextView text_user_nick;
	private LinearLayout badge_gallery;
	private LinearLayout layout_sex_color;
	private TextView text_age;
	private TextView text_exp_1;
	private TextView text_exp_2;
	private ImageView image_first;
	private ImageView image_second;
	private TextView text_exp_1_value;
	private TextView text_exp_2_value;
	private TextView text_fans_value;
	private StrokeTextView level_person_num;
	private TextView level_person_text;
	private TextView text_photo_num;
	private GridViewForScrollView grid_photo;
	private GridViewForScrollView grid_gift;
	private TextView text_gift_num;
	private TextView text_user_id;
	private TextView text_user_intro;
	private TextView text_user_constellation;
	private TextView text_user_hometown;
	/**
	 * Cells shown in the header photo grid: always at most four, and they may include "add"
	 * placeholder entries; grid positions index into this list.
	 */
	private List<UserPhotoDo> userPhotos = new ArrayList<UserPhotoDo>();
	/**
	 * Every real photo of the user, with no placeholders; this is what the image pager gets, so
	 * grid positions have to be shifted to index into it.
	 */
	private ArrayList<UserPhotoDo> userPhotos_1 = new ArrayList<UserPhotoDo>();
	private LinearLayout layout_photo;
	private LinearLayout layout_gift_get;
	private TextView text_level_txt;
	private TextView text_level_num;
	private RelativeLayout layout_person_level;
	private ImageView image_person_icon;
	private View divider1;
	private RelativeLayout layout_level_bg;
	
	private RelativeLayout btn_go_photo;
	private RelativeLayout btn_go_gift;
	private LinearLayout btn_go_family;
	private LinearLayout btn_edit_dynamic;
	private LinearLayout layout_none_dynamic;
	private RelativeLayout history_morra;
	private RelativeLayout history_dice;
	private TextView my_morra_win;
	private TextView my_morra_status;
	private TextView my_dice_win;
	private RelativeLayout layout_guard;
	private TextView text_guard_level;
	private RelativeLayout layout_voice_introduce;
	private TextView text_voice_long;
	private TextView btn_voice_play;
	private TextView text_dunamic_num;
	private TextView text_family_intro;
	private RelativeLayout layout_first_info_judge;
	private TextView text_family_name;
	private ImageView image_family_head;
	private TextView isclanelder;
	private LinearLayout layout_move;
	
	private UserDo user;
	private PersonalPhotoCellAdpter adapter;
	private MyDynamicAdapter dynamicAdapter;
	/**
	 * Kept in a field so that the empty-posts view can be toggled whenever the adapter reports a
	 * deletion.
	 */
	private MyDynamicAdapter.DeleteListener mDeleteListener;
	private List<GifuserDo> gifts = new ArrayList<GifuserDo>();
	private DynamicGiftAdapter giftAdapter;
	private List<MessageWrap> messages = new ArrayList<MessageWrap>();
	/**
	 * Set once a screen opened with request code 101 returns RESULT_OK; leaving then reports
	 * RESULT_OK so the caller knows the profile may have changed.
	 */
	private boolean isAct = false;
	/**
	 * True while layout_move has the negative top margin used when there are no medals, so the
	 * margin is only reset once medals appear again.
	 */
	private boolean isScrollUp = false;
	//标题渐变效果
    public Handler mAnimationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	// With isShow true the solid title bar, divider and name are hidden, the gray bar is
        	// shown and the edit text turns white; with isShow false the reverse style is applied.
        	title_bg.setVisibility(isShow?View.GONE:View.VISIBLE);
        	title_bg_gray.setVisibility(isShow?View.VISIBLE:View.GONE);
        	divider1.setVisibility(isShow?View.GONE:View.VISIBLE);
            dynamic_back.setBackgroundResource(isShow?R.drawable.btn_back_user_selector:R.drawable.btn_back_selector);
            dynamic_user_name.setVisibility(isShow?View.GONE:View.VISIBLE);
            dynamic_edit.setTextColor(isShow?getResources().getColor(R.color.white):getResources().getColor(R.color.text_dark));
        	// The fade direction follows the same flag before it is flipped: (1, 0) fades title_bg
        	// and the divider out, (0, 1) fades them in.
        	if(isShow) {
        		alphaAnimation(1, 0);
        		isShow = false;
        	}else{
        		alphaAnimation(0, 1);
        		isShow = true;
        	}
        }

    };
    /**
     * Reused buffer for getLocationInWindow in the scroll listener, so no array is allocated per
     * scroll event; index 1 is the window y.
     */
    private int []location = {0,0};
    /**
     * Read and flipped only by mAnimationHandler; the scroll listener compares it with the header
     * position to decide whether a toggle message is needed.
     */
    boolean isShow = true;
    /**
     * Set when the voice clip ends, so later buffering callbacks stop overwriting the full length
     * with a remaining-time countdown.
     */
    boolean isCompelete = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_my_dynamic);
		initView();
	    // The cache key is the uid followed by "user_Info", the same key initData writes, so a
	    // cached profile is shown at once instead of a blank header.
	    String userwrap = PropertiesUtil.getInstance().getString(F.user.getUid()+"user_Info", "");
	    if(!StringUtil.isBlank(userwrap)) {
	    	UserV2Wrap userWrap = JsonUtil.Json2T(userwrap, UserV2Wrap.class);
	    	initData(userWrap);
	    }else{
	    	// With no cached profile the screen would otherwise show empty header views until the
	    	// network reply comes in.
	    	showProgressDialog(mBaseContext);
	    }
	    // Runs in both cases, so cached data is always replaced by a fresh request.
	    getMyInfo();
	}
	/**
	 * Created lazily by addUserIntroduce and reused for later profile refreshes; it is released
	 * and set to null on back, on the back key and in onDestroy.
	 */
	private MediaPlayer mediaPlayer = null;

	private void initView(){
		//-----------------第一次进入
		if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.User_Info_Guide, true)) {
			// The guide overlay is looked up and wired only on the first visit; after one tap it
			// hides itself and stores false, so it never shows again.
			layout_first_info_judge = (RelativeLayout) findViewById(R.id.layout_first_info_judge);
			layout_first_info_judge.setVisibility(View.VISIBLE);
			layout_first_info_judge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					layout_first_info_judge.setVisibility(View.GONE);
					PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.User_Info_Guide, false);
				}
			});
		}
		//---------
		list_my_dynamic = (ZrcListView) findViewById(R.id.list_my_dynamic);
		// Bound to the messages field, so every later change to that list must be followed by
		// notifyDataSetChanged on this adapter.
		dynamicAdapter = new MyDynamicAdapter(this, messages, 0);
        list_my_dynamic.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
            	// Pull-to-refresh refetches the whole profile, which brings in the first page of
            	// posts again through initData.
            	getMyInfo();
            }
        });
		list_my_dynamic.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                         // The oldest loaded post's ctime is the paging cursor: with ten posts
                         // loaded, the request asks for the next 10 older than messages.get(9); 3
                         // marks the request as load-more.
                         if(messages.size()>0){
                    	     UserDynamicTask dynamicTask = new UserDynamicTask(MyPersonalInfoActivity.this);
	                	     dynamicTask.request(F.user.getUid(),messages.get(messages.size()-1).getMessage().getCtime(), 10, 3);
                         }else{
                        	 // With nothing loaded there is no cursor, so the footer is closed at
                        	 // once instead of sending a request.
                        	 list_my_dynamic.stopLoadMore();
                         }
                }
        });
	        // 下拉刷新样式
		SimpleHeader header_ol = new SimpleHeader(this);
		header_ol.setTextColor(0xff919191);
		header_ol.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_my_dynamic.setHeadable(header_ol);
		// 设置加载更多的样式（可选）
		SimpleFooter footer_ex = new SimpleFooter(this);
		footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_my_dynamic.setFootable(footer_ex);
		
		// Turns on the load-more footer from the start; refreshDynamicListData later closes it
		// when a page comes back short.
		list_my_dynamic.startLoadMore();
		
		dynamic_back = (ImageView) findViewById(R.id.dynamic_back);
		dynamic_user_name = (TextView) findViewById(R.id.dynamic_user_name);
		dynamic_edit = (TextView) findViewById(R.id.dynamic_edit);
		title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg_gray = (RelativeLayout) findViewById(R.id.title_bg_gray);
		divider1 = (View) findViewById(R.id.divider1);
		// The empty click listener makes the title bar clickable, so taps on it are consumed there
		// and do not reach the list under it.
		findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		// The header is built and attached with addHeaderView before the adapter is set on the
		// list.
		initHeadView();
		list_my_dynamic.setAdapter(dynamicAdapter);
		mDeleteListener  = new MyDynamicAdapter.DeleteListener() {
			
			@Override
			public void onDelete() {
				// Checked after each deletion from the adapter, so the "no posts" view comes back
				// once the last post is removed.
				if(dynamicAdapter.getCount() == 0) {
					layout_none_dynamic.setVisibility(View.VISIBLE);
				}else{
					layout_none_dynamic.setVisibility(View.GONE);
				}
			}
		} ;
		dynamicAdapter.setDeleteListener(mDeleteListener );
		dynamic_back.setOnClickListener(this);
		dynamic_edit.setOnClickListener(this);
	}
	@SuppressLint("InflateParams") 
	private void initHeadView() {
		// Inflated with a null parent because the view is handed to the list as a header, which
		// supplies its own layout params.
		View headView = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_my_dynamic_head_view,null, false);
		image_user_head = (ImageView) headView.findViewById(R.id.image_user_head);
		image_user_head_middle = (CircularImage) headView.findViewById(R.id.image_user_head_middle);
		text_user_nick = (TextView) headView.findViewById(R.id.text_user_nick);
		badge_gallery = (LinearLayout) headView.findViewById(R.id.badge_gallery);
		layout_guard = (RelativeLayout) headView.findViewById(R.id.layout_guard);
		text_guard_level = (TextView) headView.findViewById(R.id.text_guard_level);
		dynamic_user_head = (CircularImage) headView.findViewById(R.id.dynamic_user_head);
		layout_voice_introduce = (RelativeLayout) headView.findViewById(R.id.layout_voice_introduce);
		text_voice_long = (TextView) headView.findViewById(R.id.text_voice_long);
		btn_voice_play = (TextView) headView.findViewById(R.id.btn_voice_play);
		layout_sex_color = (LinearLayout) headView.findViewById(R.id.layout_sex_color);
		text_age = (TextView) headView.findViewById(R.id.text_age);
		layout_move = (LinearLayout) headView.findViewById(R.id.layout_move);
		text_exp_1 = (TextView) headView.findViewById(R.id.text_exp_1);
		text_exp_2 = (TextView) headView.findViewById(R.id.text_exp_2);
		image_first = (ImageView) headView.findViewById(R.id.image_first);
		image_second = (ImageView) headView.findViewById(R.id.image_second);
		text_exp_1_value = (TextView) headView.findViewById(R.id.text_exp_1_value);
		text_exp_2_value = (TextView) headView.findViewById(R.id.text_exp_2_value);
		text_fans_value = (TextView) headView.findViewById(R.id.text_fans_value);
		text_level_txt = (TextView) headView.findViewById(R.id.text_level_txt);
		text_level_num = (TextView) headView.findViewById(R.id.text_level_num);
		layout_person_level = (RelativeLayout) headView.findViewById(R.id.layout_person_level);
		layout_level_bg = (RelativeLayout) headView.findViewById(R.id.layout_level_bg);
		image_person_icon = (ImageView) headView.findViewById(R.id.image_person_icon);
		level_person_num = (StrokeTextView) headView.findViewById(R.id.level_person_num);
		level_person_text = (TextView) headView.findViewById(R.id.level_person_text);
		text_photo_num = (TextView) headView.findViewById(R.id.text_photo_num);
		layout_photo = (LinearLayout) headView.findViewById(R.id.layout_photo);
		btn_go_photo = (RelativeLayout) headView.findViewById(R.id.btn_go_photo);
		grid_photo = (GridViewForScrollView) headView.findViewById(R.id.grid_photo);
		// Both grids get adapters bound to the field lists, which addHeadImageViews and
		// refreshGiftListData clear and refill in place rather than replace.
		adapter = new PersonalPhotoCellAdpter(this, userPhotos);
		grid_photo.setAdapter(adapter);
		text_gift_num = (TextView) headView.findViewById(R.id.text_gift_num);
		layout_gift_get = (LinearLayout) headView.findViewById(R.id.layout_gift_get);
		btn_go_gift = (RelativeLayout) headView.findViewById(R.id.btn_go_gift);
		giftAdapter = new DynamicGiftAdapter(mBaseContext, gifts);
		grid_gift = (GridViewForScrollView) headView.findViewById(R.id.grid_gift);
		grid_gift.setAdapter(giftAdapter);
		history_dice = (RelativeLayout) headView.findViewById(R.id.history_dice);
		history_morra = (RelativeLayout) headView.findViewById(R.id.history_morra);
		my_morra_win = (TextView) headView.findViewById(R.id.my_morra_win);
		my_morra_status = (TextView) headView.findViewById(R.id.my_morra_status);
		my_dice_win = (TextView) headView.findViewById(R.id.my_dice_win);
		image_family_head = (ImageView) headView.findViewById(R.id.image_family_head);
		text_family_name = (TextView) headView.findViewById(R.id.text_family_name);
		isclanelder = (TextView) headView.findViewById(R.id.isclanelder);
		text_family_intro = (TextView) headView.findViewById(R.id.text_family_intro);
		btn_go_family = (LinearLayout) headView.findViewById(R.id.btn_go_family);
		text_user_id = (TextView) headView.findViewById(R.id.text_user_id);
		text_user_intro = (TextView) headView.findViewById(R.id.text_user_intro);
		text_user_constellation = (TextView) headView.findViewById(R.id.text_user_constellation);
		text_user_hometown = (TextView) headView.findViewById(R.id.text_user_hometown);
		text_dunamic_num = (TextView) headView.findViewById(R.id.text_dunamic_num);
		btn_edit_dynamic = (LinearLayout) headView.findViewById(R.id.btn_edit_dynamic);
		layout_none_dynamic = (LinearLayout) headView.findViewById(R.id.layout_none_dynamic);
		
		grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				UserPhotoDo photoDo = userPhotos.get(position);
				// An "add" cell opens the photo screen for a result, so RESULT_OK under request
				// 101 refetches the profile and marks isAct.
				if(photoDo.getPhoto().equals("add")) {
					Intent go_Intent = new Intent(mBaseContext,PersonalPhotoActivity.class);
		            go_Intent.putExtra("Index", 10);
		            startActivityForResult(go_Intent, 101);
				}else{
		            // Builds the pager's url and size list from the full photo list, skipping
		            // placeholders, so it can show every photo and not only the four in the grid.
		            ArrayList<MessagerPhotoDo> messagerPhotoDos = new ArrayList<MessagerPhotoDo>();
					for (int i = 0; i < userPhotos_1.size(); i++) {
						UserPhotoDo photoDo_temp = userPhotos_1.get(i);
			            if(!photoDo_temp.getPhoto().equals("add")) {
			            	MessagerPhotoDo messagerPhotoDo = new MessagerPhotoDo();
			            	messagerPhotoDo.setUrl(photoDo_temp.getPhoto());
			            	messagerPhotoDo.setH(photoDo_temp.getH());
			            	messagerPhotoDo.setW(photoDo_temp.getW());
			            	messagerPhotoDos.add(messagerPhotoDo);
			            }
		            }

					Intent intent = new Intent(MyPersonalInfoActivity.this,ImagePagerActivity.class);
	            	intent.putExtra("From", 10);
					intent.putExtra("Photos", userPhotos_1);
					// With fewer than four photos the grid starts with one "add" cell, so the
					// position is shifted down by one; e.g. two photos give cells [add, p0, p1],
					// and tapping position 2 opens page 1, which is p1.
					intent.putExtra("image_page", userPhotos_1.size()<4 ? position-1 : position);
					intent.putExtra("image_list", messagerPhotoDos);
					startActivity(intent);
				}
			}
		});
		// Any gift cell opens the full gift list of the current user, not the tapped gift.
		grid_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent go_Intent = new Intent(mBaseContext,UserGiftsActivity.class);
    			go_Intent.putExtra("User",  UserDao.getInstance(mBaseContext).getUser());
    			go_Intent.putExtra("Index", 2);
	            go_Intent.putExtra("IsDestroy", 1000);
    			startActivity(go_Intent);
			}
		});
		
		headView.findViewById(R.id.layout_click_1).setOnClickListener(this);
		headView.findViewById(R.id.layout_click_2).setOnClickListener(this);
		layout_level_bg.setOnClickListener(this);
		image_user_head_middle.setOnClickListener(this);
		layout_guard.setOnClickListener(this);
		btn_go_photo.setOnClickListener(this);
		btn_go_gift.setOnClickListener(this);
		btn_edit_dynamic.setOnClickListener(this);
		history_dice.setOnClickListener(this);
		history_morra.setOnClickListener(this);
		// Header added last, after every header view has been found and given its listener.
		list_my_dynamic.addHeaderView(headView);
		
	}
	
	/**初始化数据**/
	public void initData(UserV2Wrap userWrap) {
    	// Saves the reply as JSON under the same key onCreate reads, so the next visit can draw
    	// this profile before the network answers.
    	PropertiesUtil.getInstance().setString(F.user.getUid()+"user_Info", JsonUtil.Object2Json(userWrap));
    	// Most header fields come from the stored user in UserDao, not from userWrap; the wrap
    	// only adds protector, photos, game record, family, medals, gifts and feeds.
    	user = UserDao.getInstance(MyPersonalInfoActivity.this).getUser();
		// The post adapter is given sex and vip so its rows can match the header's style, and
		// refreshHeadData notifies it afterwards.
		dynamicAdapter.setSex(user.getSex());
		dynamicAdapter.setVip(user.getVip());
	    if(userWrap.getProtector() != null) {
	    	layout_guard.setVisibility(View.VISIBLE);
	    	text_guard_level.setText("守护者");
	    	text_guard_level.setBackgroundResource(R.drawable.person_guard_angle);		
	    	text_guard_level.setPadding(ScreenUtil.dip2px(mBaseContext, 7), 0, ScreenUtil.dip2px(mBaseContext, 7), 0);
	    	// When a protector is set, the small avatar in the guard badge shows the protector's
	    	// face with a sex-based default image.
	    	GlideImageUtil.setPhotoFast(this, null, userWrap.getProtector().getFace(), dynamic_user_head, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
	    }else{
	    	layout_guard.setVisibility(View.GONE);
	    }
		dynamic_user_name.setText(user.getNick());
		text_user_nick.setText(user.getNick());
		// The two nick views get different base colours because one sits on the dark title bar
		// text colour and the other over the blurred header image.
		PPUtil.setNickColor(dynamic_user_name, user.getUid(), user.getVip(), getResources().getColor(R.color.text_dark));
		PPUtil.setNickColor(text_user_nick,user.getUid(), user.getVip(), getResources().getColor(R.color.white));
		GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head,R.drawable.photo_default);
		GlideImageUtil.setPhotoFast(this, null, user.getFace(), image_user_head_middle, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
		//设置等级
		PPUtil.setPersonLevel(this, text_level_num, layout_person_level, layout_level_bg, image_person_icon, level_person_num, text_level_txt, user.getSex(), user.getSex() == 1 ? user.getExp() :user.getCharm(), true);
		text_user_id.setText(user.getUid()+"");
		layout_sex_color.setVisibility(View.VISIBLE);
		layout_sex_color.setBackgroundResource(user.getSex() == 1 ? R.drawable.bg_list_sex_boy_icon : R.drawable.bg_list_sex_girl_icon);
		// birth2Age's result is cast to int, so only whole years are shown.
		text_age.setText((int) DateUtil.birth2Age(user.getBirth()) +"");
		text_user_intro.setText(user.getSummary());
		text_user_constellation.setText(DateUtil.getStarByBirth(user.getBirth()));
		LocationDao locationDao = new LocationDao(mBaseContext);
		// Province, city and district names are joined with single spaces, e.g. "A B C".
		text_user_hometown.setText(locationDao.getLocation(user.getProvince()).getName() + " " + locationDao.getLocation(user.getCity()).getName() + " " +locationDao.getLocation(user.getDistrict()).getName());
		
		addHeadImageViews(userWrap.getPhotos());
		
		//猜拳战绩
		if(userWrap.getGinfo() != null) {
			GameInfoWrap gameInfoWrap = userWrap.getGinfo();
			history_morra.setVisibility(View.VISIBLE);
			// The guard skips the division when no games were played; e.g. suc 3 with total 8
			// gives 3 * 100 / 8 = "37.50%".
			if(gameInfoWrap.getSuc() + gameInfoWrap.getPeer() + gameInfoWrap.getFail() != 0) {
				my_morra_win.setText("胜率 : " + String.format("%.2f", (userWrap.getGinfo().getSuc() * 100d / userWrap.getGinfo().getTotal()))+"%");
			}else{
				my_morra_win.setText("胜率 :0%");
			}
			// Draws are derived rather than read: total minus wins minus losses, e.g. total 8, suc
			// 3, fail 4 gives 1 draw.
			my_morra_status.setText("胜"+userWrap.getGinfo().getSuc() + "/平" + (userWrap.getGinfo().getTotal() - userWrap.getGinfo().getSuc()-userWrap.getGinfo().getFail()) +"/负" + userWrap.getGinfo().getFail());
			my_dice_win.setText("盈亏 : "+userWrap.getGinfo().getEarn() + "银");
		}else{
			history_morra.setVisibility(View.GONE);
		}
		
		// Runs after the user field has been set above, since every line of refreshHeadData reads
		// it.
		refreshHeadData();
		
		// The family click listener is set again on each refresh and captures this reply's
		// familyWrap, so it always opens the family shown at that moment.
		if(userWrap.getFamilyInfo() != null) {
			btn_go_family.setVisibility(View.VISIBLE);
			final FamilyWrap familyWrap = userWrap.getFamilyInfo();
			GlideImageUtil.setPhotoFast(MyPersonalInfoActivity.this, GlideRoundTransform.getInstance(mBaseContext), familyWrap.getFamily().getFface(), image_family_head,R.drawable.photo_default);
			text_family_name.setText(familyWrap.getFamily().getFnick());
			if(familyWrap.getOwner() != null) {
				// The elder mark is shown only when the family owner is the signed-in user.
				if(familyWrap.getOwner().getUid() == F.user.getUid()) {
					isclanelder.setVisibility(View.VISIBLE);
				}else{
					isclanelder.setVisibility(View.GONE);
				}
				text_family_intro.setText("族长：" + familyWrap.getOwner().getNick());
			}else{
				isclanelder.setVisibility(View.GONE);
				text_family_intro.setText("");
			}
			btn_go_family.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent go_Intent = new Intent(mBaseContext,FamilyInfoActivity.class);
					go_Intent.putExtra("familyId",familyWrap.getFamily().getId());
					startActivity(go_Intent);
				}
			});
		}else{
			btn_go_family.setVisibility(View.GONE);
		}
		
		if(userWrap.getMedals() != null && userWrap.getMedals().size() != 0) {
			// Medals present: if the header was shifted up earlier, restore the 25dp top margin
			// before filling the badge row.
			if(isScrollUp) {
				LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) layout_move.getLayoutParams();
				llp.setMargins(0, ScreenUtil.dip2px(mBaseContext, 25), 0, 0);
				layout_move.setLayoutParams(llp);
				isScrollUp = false;
			}
			setMedalList(userWrap.getMedals());
		}else{
			// No medals: pull layout_move up 25dp so the empty badge row takes no room, and clear
			// badges left from an earlier reply.
			LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) layout_move.getLayoutParams();
			llp.setMargins(0, -ScreenUtil.dip2px(mBaseContext, 25), 0, 0);
			layout_move.setLayoutParams(llp);
			isScrollUp = true;
			badge_gallery.removeAllViews();
		}
		
		// Gift and post counts come from game info, so without it the labels keep their earlier
		// text.
		if(userWrap.getGinfo() != null) {
			text_gift_num.setText("收到礼物(" + userWrap.getGinfo().getGifts() + ")");
			text_dunamic_num.setText("我的动态(" + userWrap.getGinfo().getMsgs() + ")");
		}
		refreshGiftListData(userWrap.getGifusers());
		//动态数据
		refreshDynamicListData(userWrap.getFeeds(),2);
		
	}
	
	/**
	 * 刷新界面的数据
	 */
	public void refreshHeadData(){
		// The two stat slots swap with sex: for sex 1 the first slot is charm and the second exp,
		// for sex 2 the first is exp and the second charm, and the icons and values follow the
		// same order.
		text_exp_1.setText(user.getSex() == 1 ? "魅力" : "财富");
		text_exp_2.setText(user.getSex() == 1 ? "财富" : "魅力");
		image_first.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_person_meili : R.drawable.icon_person_renqi);
		image_second.setBackgroundResource(user.getSex() == 2 ? R.drawable.icon_person_meili : R.drawable.icon_person_renqi);
		text_exp_1_value.setText((user.getSex() == 2 ? user.getExp() : user.getCharm()) + "");
		text_exp_2_value.setText((user.getSex() == 1 ? user.getExp() : user.getCharm()) + "");
		// A null follower count is shown as 0.
		text_fans_value.setText("" + (user.getFollows() == null ? 0 : user.getFollows()));
		
		//播放语音介绍
		if(user.getVoice() != null) {
			addUserIntroduce(user.getVoice());
		}else{
			layout_voice_introduce.setVisibility(View.GONE);
		}
		dynamicAdapter.notifyDataSetChanged();
	}
	
	private void addUserIntroduce(String voiceUrl) {
		// The caller checks for null already, so the else branch is reached only if this method
		// gets called from somewhere else.
		if (voiceUrl != null) {
			if (mediaPlayer == null){
				mediaPlayer = new MediaPlayer();
			}
			// reset returns a reused player to its idle state, which setDataSource needs when a
			// previous clip was loaded on an earlier refresh.
			mediaPlayer.reset();
			isCompelete = false;
			try {
				mediaPlayer.setDataSource(voiceUrl);
				// Preparation is asynchronous, so the UI thread is not blocked while the clip is
				// fetched; the listeners set below report its progress.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp,
							int percent) {
						if (!isCompelete) {
							// Shows remaining whole seconds: duration 15300 ms at position 2100 ms
							// gives 13200 / 1000 = 13″.
							text_voice_long.setText((mp.getDuration() - mp.getCurrentPosition())/1000+"″");
						}
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the button goes back to the play icon and the label shows
						// the full length, e.g. 15300 ms shows 15″.
						btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_play_selector);
						if(mediaPlayer != null) {
							isCompelete = true;
							text_voice_long.setText(mediaPlayer.getDuration()/1000+"″");
						}
					}
				});
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer arg0) {
						// The row and the play button's click listener appear only once the clip
						// is prepared, so the btn_voice_play case in onClick is reached only with
						// a prepared player.
						layout_voice_introduce.setVisibility(View.VISIBLE);
						btn_voice_play.setOnClickListener(MyPersonalInfoActivity.this);
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra) {
						layout_voice_introduce.setVisibility(View.GONE);
						// Returning false makes MediaPlayer also deliver onCompletion after the
						// error.
						return false;
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("Voice", "voice.getLocalUrl()==null");
		}
	}
	
	/**
	 * Keeps at most the first four gifts for the header grid; a null or empty list hides the gift
	 * section and leaves the old items in place.
	 */
	public void refreshGiftListData(List<GifuserDo> gifts) {
		if(gifts != null && gifts.size() > 0) {
			this.gifts.clear();
			if(gifts.size() > 4) {
				this.gifts.add(gifts.get(0));
				this.gifts.add(gifts.get(1));
				this.gifts.add(gifts.get(2));
				this.gifts.add(gifts.get(3));
			}else{
				this.gifts.addAll(gifts);
			}
			giftAdapter.notifyDataSetChanged();
			layout_gift_get.setVisibility(View.VISIBLE);
		}else{
			layout_gift_get.setVisibility(View.GONE);
		}
		dynamicAdapter.notifyDataSetChanged();
	}
	
	public void refreshDynamicListData(List<MessageWrap> messages, int requestType) {
		// The list's header or footer state is closed before the result is checked, so an empty or
		// null page still ends the spinner.
		refreshComplete(requestType);
		if(messages != null ) {
			// An empty full refresh means the user has no posts; an empty load-more page only
			// means there are no older posts, so earlier items stay and the empty view is hidden.
			if(messages.size() == 0) {
				if(2 == requestType) {
					layout_none_dynamic.setVisibility(View.VISIBLE);
				}else{
					layout_none_dynamic.setVisibility(View.GONE);
				}
				list_my_dynamic.stopLoadMore();
			}else{
				layout_none_dynamic.setVisibility(View.GONE);
				if(requestType == 2) {
					this.messages.clear();
				}
				// A page shorter than the page size of 10 is taken as the last one: 7 posts close
				// the footer, 10 keep it open for another request.
				if(messages.size() < 10) {
					list_my_dynamic.stopLoadMore();
				}else{
					list_my_dynamic.startLoadMore();
				}
				this.messages.addAll(messages);
			}
			dynamicAdapter.notifyDataSetChanged();
		}else{
			// A null list shows the empty view and closes the footer but leaves already loaded
			// posts in the list.
			layout_none_dynamic.setVisibility(View.VISIBLE);
			list_my_dynamic.stopLoadMore();
		}
		
	}
	
	/**
	 * 2 is the full-refresh value initData passes and 3 the load-more value the footer's request
	 * passes; any other value changes no list state.
	 */
	public void refreshComplete(int requestType) {
		if(requestType == 2) {
			list_my_dynamic.setRefreshSuccess("加载成功");
		}else if(requestType == 3){
			list_my_dynamic.setLoadMoreSuccess();
		}
	}
	
	/**
	 * A failed refresh shows a failure message on the header, while a failed load-more just closes
	 * the footer without a message.
	 */
	public void refreshFail(int requestType) {
		if(requestType == 2) {
    		list_my_dynamic.setRefreshFail("加载失败");
    	}else if(requestType == 3){
    		list_my_dynamic.stopLoadMore();
    	}
	}
	
	/**
	 * Fills the four-cell strip: no photos gives four "add" cells, one to three photos give one
	 * "add" cell followed by the photos, and four or more give the first four photos with no "add"
	 * cell.
	 */
	public void addHeadImageViews(List<UserPhotoDo> userPhotos) {
		layout_photo.setVisibility(View.VISIBLE);
		this.userPhotos_1.clear();
		this.userPhotos.clear();
		
		// The same placeholder object is added several times in the empty case; the grid click
		// handler only checks its "add" value.
		UserPhotoDo photoDo = new UserPhotoDo();
		photoDo.setPhoto("add");
		if(userPhotos == null || userPhotos.size() == 0) {
			this.userPhotos.add(photoDo);
			this.userPhotos.add(photoDo);
			this.userPhotos.add(photoDo);
			this.userPhotos.add(photoDo);
			text_photo_num.setText("个人相册(0)");
		}else{
    		// The full list is kept in userPhotos_1 for the image pager, while the count label
    		// shows the real number of photos, not the number of cells.
    		this.userPhotos_1.addAll(userPhotos);
			text_photo_num.setText("个人相册("+userPhotos.size()+")");
	    	if(userPhotos.size() >= 4) {
	    		this.userPhotos.add(userPhotos.get(0));
	    		this.userPhotos.add(userPhotos.get(1));
	    		this.userPhotos.add(userPhotos.get(2));
	    		this.userPhotos.add(userPhotos.get(3));
	    	}else{
	    		this.userPhotos.add(photoDo);
	    		this.userPhotos.addAll(userPhotos);
	    	}
		}
		adapter.notifyDataSetChanged();
		dynamicAdapter.notifyDataSetChanged();
	}
	

	@Override
	public void receiveMessage(Object msg) {
		 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_voice_play:
				// The btn_voice_play case assumes mediaPlayer is non-null, because the button gets
				// this listener only from onPrepared.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					btn_voice_play
							.setBackgroundResource(R.drawable.voice_introduce_stop_selector);
					// Clears the completion flag so buffering updates show the remaining-time
					// countdown again during replay.
					isCompelete = false;
				} else {
					mediaPlayer.pause();
					btn_voice_play
							.setBackgroundResource(R.drawable.voice_introduce_play_selector);
				}
				break;
			
			case R.id.dynamic_back :
				// The player is stopped and released before finishing so audio does not keep
				// playing; the back key case does the same.
				if (mediaPlayer != null){
					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if(isAct) setResult(Activity.RESULT_OK);
				finish();
			break;
			case R.id.dynamic_edit :
				Intent go_Intent = new Intent(mBaseContext,UserInfoEditActivity.class);
				// Only the posts count toward the value passed here: 20 when at least one post is
				// loaded, otherwise 0.
				double infoPercent = 0d;
				if (messages.size() > 0) infoPercent += 20;
				go_Intent.putExtra("InfoPercent", infoPercent);
				// Shares request code 101 with the photo screens, so a RESULT_OK from the editor
				// also marks isAct and refetches.
				startActivityForResult(go_Intent, 101);
				break;
			case R.id.image_user_head_middle :
				if(user != null){
		    		Intent intent = new Intent(mBaseContext,ImagePagerActivity.class);
					ArrayList<MessagerPhotoDo> list = new ArrayList<MessagerPhotoDo>();
					MessagerPhotoDo photoDo = new MessagerPhotoDo();
					photoDo.setUrl(user.getFace());
					list.add(photoDo);
					intent.putExtra("image_page", 0);
					intent.putExtra("image_list", list);
					startActivity(intent);
		    	}
				break;
			case R.id.layout_click_1 :
				Intent go_Intent2 = new Intent(mBaseContext,WebViewActivity.class);
	    		// The help page and title follow the first stat slot, which is charm for sex 1 and
	    		// exp otherwise.
	    		go_Intent2.putExtra("url", user.getSex() == 1 ? "http://help.example/res/web/mm_wap/help_charm.html" : "http://help.example/res/web/mm_wap/help_exp.html");
	    		go_Intent2.putExtra("title", user.getSex() == 1 ? "魅力值" : "财富值");
	    		startActivity(go_Intent2);
			break;
			case R.id.layout_level_bg :
				Intent go_Intent3 = new Intent(mBaseContext,WebViewActivity.class);
	    		// The level page is given the signed-in uid and skey from F.user plus the
	    		// displayed user's uid as query parameters.
	    		go_Intent3.putExtra("url", "https://app.example/res/web/newlevel?uid="+F.user.getUid()+"&skey="+F.user.getSkey()+"&tuid="+user.getUid());
	    		go_Intent3.putExtra("title", "我的等级");
	    		startActivity(go_Intent3);
			break;
			case R.id.layout_click_2 :
				Intent go_Intent4 = new Intent(mBaseContext,My_A_F_G_Activity.class);
	    		// The value 1 selects the follower list, matching the follower count shown in this
	    		// header slot.
	    		go_Intent4.putExtra("Type", 1);/**1 粉丝 **/
	    		go_Intent4.putExtra("Title", "粉丝");
	    		go_Intent4.putExtra("Uid",user.getUid());
	    		go_Intent4.putExtra("IsDestroy",1000);
	    		startActivity(go_Intent4);
			break;
			case R.id.btn_go_photo :
				Intent go_Intent7 = new Intent(mBaseContext,PersonalPhotoActivity.class);
	            go_Intent7.putExtra("Index", 10);
	            startActivityForResult(go_Intent7, 101);
			break;
			case R.id.btn_go_gift :
				Intent go_Intent8 = new Intent(mBaseContext,UserGiftsActivity.class);
    			go_Intent8.putExtra("User",  UserDao.getInstance(mBaseContext).getUser());
    			go_Intent8.putExtra("Index", 2);
	            go_Intent8.putExtra("IsDestroy", 1000);
    			startActivity(go_Intent8);
			break;
			case R.id.history_morra :
				Intent go_Intent9 = new Intent(mBaseContext,MorraHistoryActivity.class);
				go_Intent9.putExtra("Tuid", user.getUid());
	            startActivity(go_Intent9);
			break;
			case R.id.history_dice :
				Intent go_Intent10 = new Intent(mBaseContext,DiceHistoryActivity.class);
				go_Intent10.putExtra("Tuid", user.getUid());
				go_Intent10.putExtra("Index", 1);/**1 从我的信息跳转*/
	            startActivity(go_Intent10);
			break;
			case R.id.btn_edit_dynamic :
				Intent go_Intent11 = new Intent(mBaseContext,EditDynamicActivity.class);
				// Request 108 refetches the profile on RESULT_OK, so a new post shows up in the
				// list.
				startActivityForResult(go_Intent11,108);
			break;
			
			default:
				break;
			}
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a refetch; a cancelled child screen leaves the shown data as it
		// is.
		if (Activity.RESULT_OK == resultCode){
			switch (requestCode) {
				case 101:
					// Only 101 marks isAct, so only photo or profile edits are reported back to
					// the caller when this screen closes.
					isAct = true;
					getMyInfo();
				break;
				case 108:
					getMyInfo();
				break;
				case 113:
					getMyInfo();
				break;
				default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Same cleanup and result handling as the dynamic_back button; returning true consumes
			// the key so the default back handling does not finish the activity a second time.
			case KeyEvent.KEYCODE_BACK :
				if (mediaPlayer != null){
					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if(isAct) setResult(Activity.RESULT_OK);
				finish();
				return true;
			default:
				// Other keys return false without calling super, so they get no handling from this
				// method.
				return false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the post rows on return from another screen; the null check covers any resume
		// before initView has created the adapter.
		if(dynamicAdapter != null) dynamicAdapter.notifyDataSetChanged();
	};
	
	public void getMyInfo() {
		UserInfoTask infoTask = new UserInfoTask(this);
		// Always loads the signed-in user's profile; the reply is not handled in this method.
		infoTask.request(F.user.getUid());
	}
	
	//滚动时切换标题栏样式
	public void setScroll() {
		// Runs on mAnimationHandler after 1000 ms and only then installs the scroll listener, so
		// no title style changes happen before that.
		mAnimationHandler.postDelayed(new Runnable(){
	         @Override
	         public void run() {
	             list_my_dynamic.setOnScrollListener(new ZrcListView.OnScrollListener() {
				
					@Override
					public void onScrollStateChanged(ZrcAbsListView view,
							int scrollState) {
					}
					@Override
					public void onScroll(ZrcAbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// The sex badge's window y is the scroll marker: at or above 100dp from
						// the top the solid title style is wanted, below it the transparent style.
						layout_sex_color.getLocationInWindow(location);
						if (location[1] <= ScreenUtil.dip2px(mBaseContext, 100)) {
							// Messages are sent only when the flag disagrees with the wanted
							// style, so continuous scrolling does not queue a toggle on every
							// event.
							if (!isShow) {
								mAnimationHandler.sendEmptyMessage(0);
							}
						} else {
							if (isShow) {
								mAnimationHandler.sendEmptyMessage(0);
							}
						}
					}
				});
	         }
		},1000);
	}

	/**
	 * 标题栏渐变动画
	 */
	private void alphaAnimation(int fromAlpha,int toAlpha) {
		// aa and aa1 run in opposite directions, so the solid bar and divider fade one way while
		// the gray bar fades the other over the same 500 ms.
		AlphaAnimation aa = new AlphaAnimation(fromAlpha,toAlpha);
		AlphaAnimation aa1 = new AlphaAnimation(toAlpha,fromAlpha);
		aa.setDuration(500);
		// fillAfter keeps the end alpha after the animation ends instead of snapping back to the
		// view's own alpha.
		aa.setFillAfter(true);
		aa1.setDuration(500);
		aa1.setFillAfter(true);
		title_bg.setAnimation(aa);
		divider1.setAnimation(aa);
		title_bg_gray.setAnimation(aa1);
		aa.start();
		aa1.start();
	}
	public void setMedalList(List<UserMedalDo> medalDos) {
		if (medalDos != null) {
			badge_gallery.removeAllViews();
			// Adds 10dp of left padding only when there are more than six badges; with six or
			// fewer the padding is left unchanged.
			if (medalDos.size() > 6) {
				badge_gallery.setPadding(ScreenUtil.dip2px(mBaseContext, 10),0, 0, 0);
			}
			UserMedalDo medalDo;
			int size = medalDos.size();
			for (int i = 0; i < size; i++) {
				medalDo = medalDos.get(i);
				// One badge_item view is inflated per medal; each badge is tagged with its
				// UserMedalDo, yet every badge opens the same medal page for the displayed user.
				View view = LayoutInflater.from(mBaseContext).inflate(R.layout.badge_item, null);
				ImageView image_badge = (ImageView) view.findViewById(R.id.image_badge);
				GlideImageUtil.setPhotoFast(this, null, medalDo.getIcon(), image_badge,R.drawable.photo_default);
				image_badge.setTag(R.id.image_tag, medalDo);
				image_badge.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent go_Intent3 = new Intent(mBaseContext, WebViewActivity.class);
						go_Intent3.putExtra(
								"url",
								"https://app.example/res/web/medalPage?uid="+ F.user.getUid()+
									"&skey=" + F.user.getSkey()+ "&tuid=" + user.getUid());
						go_Intent3.putExtra("title", "个性标签");
						startActivity(go_Intent3);
					}
				});
				badge_gallery.addView(view);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending Glide loads on the header images so they are not delivered to views of a
		// destroyed activity.
		Glide.clear(dynamic_user_head);
		Glide.clear(image_user_head_middle);
		Glide.clear(image_user_head);
		// The player may already be null after back or the back key; otherwise it is released here
		// so the native player resources are freed.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
}
