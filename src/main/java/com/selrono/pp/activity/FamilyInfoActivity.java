/*
 * Shows one family's profile: its name, avatar, level and experience bar, introduction, member
 * count, creation date, the owner's card, and a row of member avatars. onCreate reads familyId
 * from the intent, and initView sets the bottom button and edit rights by comparing it with
 * F.user's family. If the viewer is looking at their own family and a cached JSON copy exists,
 * setFamilyData paints it at once; otherwise a progress dialog shows. In both cases FamilyInfoTask
 * is asked for fresh data. setFamilyData stores the wrap in the family field that the click
 * handlers read later. Leaving the family goes through an action sheet, a confirm dialog and
 * FamilyLogoutTask, and ends in logoutSuccess.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.family.FamilyLevelDo;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.task.FamilyInfoTask;
import com.selrono.pp.net.task.FamilyLogoutTask;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.List;

public class FamilyInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * edit is visible only when viewing the user's own family. A click opens settings for the
	 * owner and the leave-family sheet for other members.
	 */
	TextView back,edit; //编辑
	TextView text_family_level,text_exp;
	//显示等级图片
	ImageView image_family_level;
	
	ProgressBar bar_exp;// 显示进度条

	TextView text_family_intro,text_family_number;//家族介绍，家族人数
	TextView text_family_creator_time;	//家族建立时间
	
	TextView text_btn; //按钮名字
	RelativeLayout btn_go_into_family;
	
	ImageView image_family_head;	//显示家族头像
	
	//显示家族创始人信息
	ImageView image_creator_head; //显示头像；
	TextView family_creator_name; //显示名字；
	ImageView image_sfz; //实名验证
	ImageView image_sex; //用户性别；
	TextView text_age; //年龄；
	LinearLayout layout_sex_color; //性别头像底部背景颜色色调
	
	ImageView level_bg;
	ImageView image_level_icon; //等级图标
	StrokeTextView level_num; //等级数字
	TextView level_text; //文字等级
	LinearLayout layout_level;
	
	RelativeLayout layout_family_level;//家族等级点击区域；
	RelativeLayout layout_family_introduce;//家族介绍区域
	RelativeLayout layout_family_owner;//群主信息区域
	RelativeLayout layout_family_member;//群成员区域
	
	TextView family_user_name;// 家族名字
	LinearLayout layout_teamer; //显示部分群成员头像
	
	/**
	 * Comes from the "familyId" intent extra and stays 0 when the extra is absent. It is compared
	 * with F.user.getFamilyId() to decide whether this is the viewer's own family.
	 */
	int familyId=0;
	/**
	 * Stays null until setFamilyData runs, so the edit and introduction click cases check it
	 * before reading the owner.
	 */
	FamilyWrap family;
	FamilyLogoutTask logoutTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_info);
		familyId = getIntent().getIntExtra("familyId", 0);
		initView();
		// The cache key is the user's uid followed by the My_Family key text, so each account
		// keeps its own copy. The empty default means nothing is cached yet.
		String family = PropertiesUtil.getInstance().getString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text, "");
		// Cached data is shown only for the viewer's own family. For example, a user in family 12
		// opening familyId 12 sees the cache at once, but opening familyId 30 shows the progress
		// dialog.
		if(F.user.getFamilyId() == familyId && !StringUtil.isBlank(family)){
			setFamilyData(JsonUtil.Json2T(family, FamilyWrap.class));
		}
		else{
			showProgressDialog(mBaseContext);
		}
		// Runs even after the cached copy has been painted, so the screen and the cache are
		// refreshed from the server.
		getFamilyInfo(familyId);
	}
	
	private void initView(){
		back = (TextView) findViewById(R.id.back);
		edit = (TextView) findViewById(R.id.edit);
		layout_family_level = (RelativeLayout)findViewById(R.id.layout_family_level);
		layout_family_introduce = (RelativeLayout)findViewById(R.id.layout_family_introduce);
		layout_family_owner = (RelativeLayout)findViewById(R.id.layout_family_owner);
		layout_family_member = (RelativeLayout)findViewById(R.id.layout_family_member);
		
		family_user_name = (TextView) findViewById(R.id.family_user_name);
		image_family_head = (ImageView) findViewById(R.id.image_family_head);
		image_family_level = (ImageView) findViewById(R.id.image_family_level);
		
		bar_exp = (ProgressBar) findViewById(R.id.bar_exp);
		
		text_family_level = (TextView) findViewById(R.id.text_family_level);
		text_exp = (TextView) findViewById(R.id.text_exp);

		text_family_intro = (TextView) findViewById(R.id.text_family_intro);
		text_family_number = (TextView) findViewById(R.id.text_family_number);
		
		layout_teamer = (LinearLayout)findViewById(R.id.layout_teamer);

		text_family_creator_time = (TextView) findViewById(R.id.text_family_creator_time);
		text_btn = (TextView) findViewById(R.id.text_btn);
		btn_go_into_family = (RelativeLayout) findViewById(R.id.btn_go_into_family);
		
		image_creator_head = (ImageView) findViewById(R.id.image_creator_head);
		
		family_creator_name = (TextView) findViewById(R.id.family_creator_name);
		image_sfz = (ImageView) findViewById(R.id.image_sfz);
		layout_sex_color = (LinearLayout) findViewById(R.id.layout_sex_color);
		image_sex = (ImageView) findViewById(R.id.image_sex);
		text_age = (TextView) findViewById(R.id.text_age);
		
		layout_level = (LinearLayout)findViewById(R.id.layout_level);
		level_bg= (ImageView) findViewById(R.id.level_bg);
		image_level_icon = (ImageView)findViewById(R.id.image_level_icon);
		level_num = (StrokeTextView) findViewById(R.id.level_num);
		level_text = (TextView) findViewById(R.id.level_text);
		
		// Made visible first. The branches below hide it again only when the user belongs to a
		// different family.
		btn_go_into_family.setVisibility(View.VISIBLE);
		// A positive familyId means the user already belongs to some family, this one or another.
		if(F.user.getFamilyId() > 0){
			//表示已经加入家族；分为两种情况，一种是已经加入当前家族，一种是还没加入当前家族；
			if(F.user.getFamilyId() == familyId){
				//表示是自己的家族;
				btn_go_into_family.setVisibility(View.VISIBLE);
				edit.setVisibility(View.VISIBLE);
				layout_family_introduce.setOnClickListener(this);//编辑家族介绍
				text_btn.setText("进入家族群聊");
				Drawable drawable= getResources().getDrawable(R.drawable.icon_go_into_family);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				text_btn.setCompoundDrawables(drawable,null,null,null);
				btn_go_into_family.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//进入家族群聊界面；
						if(!getIntent().getBooleanExtra("isFinish", false)){
							Intent go_Intent = new Intent(mBaseContext, TabRadioActivity.class);
							go_Intent.putExtra("index",1);
							startActivity(go_Intent);
							overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
						}
						finish();
					}
				});
				
			}
			else{
				//当前查看的家族不是已加入的家族；
				edit.setVisibility(View.GONE);
				// Without a listener, tapping the introduction area of someone else's family does
				// nothing.
				layout_family_introduce.setOnClickListener(null);//编辑家族介绍
				btn_go_into_family.setVisibility(View.GONE);
			}
		}
		else{
			//没有加入家族；
			btn_go_into_family.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			layout_family_introduce.setOnClickListener(null);//编辑家族介绍
			text_btn.setText("申请加入");
			Drawable drawable= getResources().getDrawable(R.drawable.icon_apply_into_family);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			text_btn.setCompoundDrawables(drawable,null,null,null);
			btn_go_into_family.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//跳转到申请加入家族的界面；
					Intent go_Intent = new Intent(mBaseContext, FamilyApplyActivity.class);
					go_Intent.putExtra("familyId", familyId);
					startActivity(go_Intent);
				}
			});
		}
		// These are registered in every case. edit is hidden unless this is the user's own family,
		// so only those users can reach its click case.
		edit.setOnClickListener(this);
		back.setOnClickListener(this);
		layout_family_member.setOnClickListener(this);
		layout_family_level.setOnClickListener(this);
		
		
	}
	@Override
	public void receiveMessage(Object msg) {
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_family_level:
			Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
			// The level page receives the current user's uid and skey plus the viewed family's id
			// as query parameters built by string concatenation.
			go_Intent.putExtra("url","https://www.web-host.example/res/web/family?uid="+F.user.getUid()+"&skey="+F.user.getSkey()+"&fid="+familyId);
			go_Intent.putExtra("title","家族等级");
			startActivity(go_Intent);
			break;
		case R.id.layout_family_introduce:
			// Only the family owner opens the introduction editor. Other taps, or taps before data
			// arrives, do nothing.
			if(family != null && family.getOwner().getUid() == F.user.getUid()){
				//是族长；
				go_Intent = new Intent(mBaseContext, FamilyInfoEditActivity.class);
				startActivity(go_Intent);
			} 
			break;
			case R.id.layout_family_member:
				go_Intent = new Intent(mBaseContext, FamilyMemberActivity.class);
				go_Intent.putExtra("familyId", familyId);
				startActivity(go_Intent);
			break;
		case R.id.edit:
			//设置界面
			if(family == null) break;
			if(family.getOwner().getUid() == F.user.getUid()){
				//是族长；
				go_Intent = new Intent(mBaseContext, FamilySettingActivity.class);
				startActivity(go_Intent);
			} else {
				// A member who is not the owner gets the leave-family action sheet instead of
				// settings.
				showMemberSortPopup();
			}
			break;
		default:
			break;
		}
	}

	FamilyInfoTask infoTask;
	
	/**
	 * One task is created lazily and reused for every later request from this activity.
	 */
	public void getFamilyInfo(int Id){
		if (null == infoTask) {
			infoTask = new FamilyInfoTask(this);
		}
		infoTask.request(Id, true);
	}
	
	public void setFamilyData(FamilyWrap familyWrap){
		this.family = familyWrap;
		// The cache is written only when the wrap's "me" is the current user. This keeps other
		// families' data from overwriting the user's own cached family.
		if(familyWrap != null && familyWrap.getMe() != null &&familyWrap.getMe().getUid() ==  F.user.getUid()){
			String familyStr = JsonUtil.Object2Json(familyWrap);
			PropertiesUtil.getInstance().setString(F.user.getUid()+PropertiesUtil.SpKey.My_Family.text, familyStr);
		}
		if(familyWrap!= null){
			FamilyDo familyDo= familyWrap.getFamily();
			if(familyDo != null){
				family_user_name.setText(familyDo.getFnick()); //设置家族名字
				text_family_number.setText(familyDo.getPersons()+""); //设置家族人数
				GlideImageUtil.setPhotoFast(FamilyInfoActivity.this, GlideCircleTransform.getInstance(mBaseContext),familyDo.getFface(), image_family_head,R.drawable.photo_default); //显示家族头像
				text_family_intro.setText(familyDo.getIntroduce()); //设置家族简介；
				//显示创建日期
				text_family_creator_time.setText(DateUtil.getyyyyMMdd(familyDo.getCtime()));
				// The level is chosen from the family's total experience. Its end experience is
				// the denominator for the progress bar.
				FamilyLevelDo levelDo = PPUtil.getFamilyLevelByExp(familyDo.getExp());
				long MaxExp = levelDo.getEndExp();
				PPUtil.setFamilyImage(image_family_level, levelDo.getLevel());
				PPUtil.setFamilyText(text_family_level, levelDo.getLevel());
				int progress_caifu;
				// The top level has no upper bound (end is Long.MAX_VALUE), so the text shows exp
				// over the level's start and the bar is full. Otherwise exp is multiplied by 100
				// before the division to keep integer precision. For example, exp 450 with end
				// 1000 gives 45000/1000 = 45%.
				if(MaxExp == Long.MAX_VALUE){
					text_exp.setText(familyDo.getExp()+"/"+levelDo.getStartExp());
					progress_caifu=100;
				}else{
					progress_caifu=(int)((familyDo.getExp()*100)/MaxExp);
					text_exp.setText(familyDo.getExp()+"/"+MaxExp);
				}
				bar_exp.setMax(100);
				bar_exp.setProgress(progress_caifu);
			}
			//家族创始人；
			UserDo owner = familyWrap.getOwner();
			if(owner != null){ //将创始人的信息显示出来；
				GlideImageUtil.setPhotoFast(FamilyInfoActivity.this, GlideRoundTransform.getInstance(mBaseContext),owner.getFace(), image_creator_head,Protocol.getUserHeadDefaultCirclePhoto(owner.getSex()));
				family_creator_name.setText(owner.getNick());
				PPUtil.setNickColor(family_creator_name, owner.getUid(),owner.getVip(), Color.parseColor("#cccccc"));
				image_sfz.setVisibility(owner.isSfz() ? View.VISIBLE:View.GONE);
				PPUtil.setSex(layout_sex_color,image_sex, text_age, owner.getSex(), owner.getBirth());

				// The owner's level is computed from exp when sex is 1 and from charm otherwise.
				PPUtil.setLevel(FamilyInfoActivity.this, layout_level,image_level_icon, level_bg,level_num,level_text, owner.getSex(), owner.getSex() == 1 ? owner.getExp() : owner.getCharm(),false, false);
				
				// The uid is stored in the view tag so the listener can read it back. The listener
				// opens the user's own profile page or another user's page, passing From=106.
				layout_family_owner.setTag(R.id.image_tag,owner.getUid());
				layout_family_owner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int	uid = (Integer)arg0.getTag(R.id.image_tag);
						Intent go_Intent;
						if(uid == F.user.getUid()){
							//表示是自己的个人主页
							go_Intent = new Intent(FamilyInfoActivity.this, MyPersonalInfoActivity.class);
						}else{
							go_Intent = new Intent(FamilyInfoActivity.this, OthersPersonalInfoActivity.class);
						}
						go_Intent.putExtra("From", 106);
						go_Intent.putExtra("Uid",uid);
						startActivity(go_Intent);
					}
				});
			}
			// This runs after this.family was assigned above, because setFamilyMember reads
			// family.getFamily() for its filter.
			setFamilyMember(familyWrap.getMembers());
		}
	}
	
	private void setFamilyMember(List<FamilyUserWrap> fusers){
		// Old avatars are cleared first so repeated data loads do not stack duplicates.
		layout_teamer.removeAllViews();
		// No avatars are drawn for an empty list or a list with a single member.
		if(fusers == null || fusers.size() == 0 || fusers.size() == 1){
			return;
		}
		int nowSize = 0, size=fusers.size();
		for(int i=0;i<size;i++){
			// Skips the member whose uid matches the family record's uid. The face, sex and tag
			// are then taken from getUser() on the same entry.
			if(fusers.get(i).getMember().getUid() != family.getFamily().getUid()){
				FamilyUserWrap wrap = fusers.get(i);
				ImageView image = new ImageView(mBaseContext);
				GlideImageUtil.setPhotoFast(FamilyInfoActivity.this, GlideRoundTransform.getInstance(mBaseContext),wrap.getUser().getFace(), image,Protocol.getUserHeadDefaultCirclePhoto(fusers.get(i).getUser().getSex()));
				image.setTag(R.id.image_tag, fusers.get(i).getUser());
				// Each avatar is a 40dp square with a 10dp right margin, converted to pixels for
				// the current screen.
				LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(ScreenUtil.dip2px(mBaseContext, 40), ScreenUtil.dip2px(mBaseContext, 40));
				llp.rightMargin = ScreenUtil.dip2px(mBaseContext, 10);
				image.setLayoutParams(llp);
				layout_teamer.addView(image);
				nowSize++;
				// The loop stops after the fourth avatar is added, so at most four appear. With
				// six qualifying members, for example, only the first four are shown.
				if(nowSize > 3){
					return;
				}
			}
		}
	}
	public void showMemberSortPopup(){
		new ActionSheetDialog(mBaseContext).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("退出家族", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    	new AlertDialog(mBaseContext).builder()
        				.setTitle("退出家族")
        				.setMsg("请谨慎考虑，退出该家族后你的贡献记录将清空，且在3天内不得再加入任何家族，确定还要退出吗？").setCancelable(true)
        				.setPositiveButton("确定", new View.OnClickListener() {
        					@Override
        					public void onClick(View arg0) {
        						// A progress dialog shows while the logout request runs. The task
        						// is created once and reused.
        						showProgressDialog(FamilyInfoActivity.this.mBaseContext);
        						if(logoutTask== null){
        							logoutTask = new FamilyLogoutTask(FamilyInfoActivity.this);
        						}
        						// This sends the user's own familyId rather than the viewed
        						// familyId. The sheet is reachable only through edit, which is
        						// visible only when the two are equal.
        						logoutTask.request(F.user.getFamilyId());
        					}
        				}).setNegativeButton("取消", new View.OnClickListener() {
        					@Override
        					public void onClick(View arg0) {
        					}
        				}).show();
                    }
                }).show();
	}
	
	//退出家族成功，清除本地家族信息和familyId，并重新获取家族信息
	public void logoutSuccess(){
		// Clearing the cached JSON means that opening this screen again no longer paints stale
		// family data.
		PropertiesUtil.getInstance().setString(F.user.getUid()+PropertiesUtil.SpKey.My_Family.text, "");
		UserDo dbuser = UserDao.getInstance(this).getUser();
		dbuser.setFamilyId(0);
    	UserDao.getInstance(this).updateUser(dbuser);
    	F.user.setFamilyId(0);
    	
    	// If TabMainActivity is alive, its family view reloads family data. The finish call that
    	// follows closes this screen whether or not it is.
    	if(getActivity(TabMainActivity.class)!=null)
    		getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);		// 重新获取家族信息
		finish();
	}
}
