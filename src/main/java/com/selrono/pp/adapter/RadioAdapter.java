/*
 * Turns a list of broadcast entries (each RadioWrap holds a message, its sender and an optional
 * family) into rows of an adapter-backed list inside TabRadioActivity. A row shows text, voice or
 * red-packet content, plus either sender decorations or a fixed system-message look. getView
 * inflates radio_item only when no recycled view is offered and caches its children in a
 * ViewHolder. Each bind then resets visibility, text and listeners, so a recycled row keeps
 * nothing from its last item. Voice playback goes through static fields on TRRadioView
 * (mediaPlayer, radioID, mAnimation), so one clip plays at a time across all rows and a rebound
 * row can pick up its running animation.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.ContentParse;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.TRRadioView;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.widget.dialog.CircularProgressDrawable;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.PropConfigDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.radio.RadioContentDo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.GetRadioRedbagLinkHandler;
import com.selrono.pp.runnable.GetRedbagLinkRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.HonorUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.EmoticonsTextView;
import com.selrono.pp.view.StrokeTextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Also declared as a click listener, but its own onClick is empty and it is never registered with
 * any view here; every control gets its own anonymous listener in getView.
 */
public class RadioAdapter extends BaseAdapter implements OnClickListener{
	private LayoutInflater mInflater;
	private TabRadioActivity activity;
	/**
	 * Backing list, read directly by getCount, getItem and getView; setData swaps the reference
	 * rather than copying elements.
	 */
	List<RadioWrap> data;
	/**
	 * One spinner drawable shared by every row; whichever voice row is preparing at the moment
	 * shows it in its image_circle.
	 */
	CircularProgressDrawable circularProgressDrawable = null;
	public RadioAdapter(TabRadioActivity activity,List<RadioWrap> data){
		// The 2 is passed through to CircularProgressDrawable as given; the colour is the app's
		// text_dark resource.
		circularProgressDrawable = new CircularProgressDrawable(activity.getResources().getColor(R.color.text_dark), 2);
		mInflater = LayoutInflater.from(activity);
		this.data = data;
		this.activity = activity;
	}
	/**
	 * Callers must pass the full new list; the refresh makes the list call getView again for
	 * visible positions.
	 */
	public void setData(List<RadioWrap> data){
		this.data = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across setData calls.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh inflate does the findViewById lookups; recycled views reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.radio_item, null);
			holder.radio_item=(RelativeLayout)convertView.findViewById(R.id.radio_item);
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			holder.image_head_hat = (ImageView) convertView.findViewById(R.id.image_head_hat);
			holder.image_label = (ImageView) convertView.findViewById(R.id.image_label);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			
			holder.text_family_name = (TextView) convertView.findViewById(R.id.text_family_name);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.image_recharge = (ImageView) convertView.findViewById(R.id.image_recharge);
			holder.logo_top = (ImageView) convertView.findViewById(R.id.logo_top);
			holder.btn_anim_replay= (ImageView)convertView.findViewById(R.id.btn_anim_replay);

			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			
			holder.chat_text_content_layout = (LinearLayout) convertView.findViewById(R.id.chat_text_content_layout);
			
			holder.content = (EmoticonsTextView) convertView.findViewById(R.id.content);
			
			holder.chat_voice_content_layout = (RelativeLayout) convertView.findViewById(R.id.chat_voice_content_layout);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.voice_photo = (ImageView) convertView.findViewById(R.id.voice_photo);
			holder.btn_voice_play = (LinearLayout) convertView.findViewById(R.id.btn_voice_play);
			
			holder.btn_send_flower = (LinearLayout) convertView.findViewById(R.id.btn_send_flower);
			holder.layout_flower_animation = (LinearLayout) convertView.findViewById(R.id.layout_flower_animation);
			holder.radio_flower_amount_1 = (TextView) convertView.findViewById(R.id.radio_flower_amount_1);
			holder.radio_flower_amount_2 = (TextView) convertView.findViewById(R.id.radio_flower_amount_2);
			
			holder.image_circle = (ImageView) convertView.findViewById(R.id.image_circle);
			
			holder.chat_redbag_content_layout = (LinearLayout) convertView.findViewById(R.id.chat_redbag_content_layout);
			holder.redbag_message = (TextView) convertView.findViewById(R.id.redbag_message);
			
			holder.bg_special_radio=(RelativeLayout)convertView.findViewById(R.id.bg_special_radio);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_bg = (ImageView) convertView.findViewById(R.id.level_bg);
			holder.image_level_icon = (ImageView) convertView.findViewById(R.id.image_level_icon);
			holder.level_num = (StrokeTextView) convertView.findViewById(R.id.level_num);
			holder.level_text = (TextView) convertView.findViewById(R.id.level_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind; tapping anywhere on a row passes these fixed
		// flag sets to the post panel's setVisibleLayout and setVisibleBtn.
		holder.radio_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.trRadioView.postRadioView.setVisibleLayout(false,false,false);
				activity.trRadioView.postRadioView.setVisibleBtn(false,true,false);
			}
		});
		RadioWrap radioWrap=data.get(position);
		final RadioDo radio=radioWrap.getRadio();
		final UserDo user=radioWrap.getUser();
		final FamilyDo family=radioWrap.getFamily();
		// pinned, decree and curtain messages show a marker icon
		if(radio.getLevel()==RadioLevelEnum.STICK.level ||
		   radio.getLevel()==RadioLevelEnum.DECREE.level ||
		   radio.getLevel()==RadioLevelEnum.CURTAIN.level){
			holder.logo_top.setVisibility(View.VISIBLE);
		if(radio.getLevel()==RadioLevelEnum.DECREE.level){
			holder.logo_top.setImageResource(R.drawable.radio_special_power);
		}else if(radio.getLevel()==RadioLevelEnum.STICK.level){
			holder.logo_top .setImageResource(R.drawable.radio_top);
			}else {
			holder.logo_top.setImageResource(R.drawable.radio_danmu);
		 }
		}else{
			holder.logo_top.setVisibility(View.GONE);
		}
		// Message body is stored as JSON in the radio record and parsed fresh on every bind; all
		// three content types and the system branch read from this object.
		final RadioContentDo msg = (RadioContentDo) JsonUtil.Json2T(radio.getContent(), RadioContentDo.class);
		// Shows exactly one of the text, voice or red-packet layouts for the type and hides the
		// others.
		setVisible(holder, radio.getType());

		setSpecial(holder,radio.getLevel());
		// Unknown type codes skip the content switch entirely; setVisible has already hidden all
		// three content layouts for them.
		if (RadioType.getType(radio.getType()) != null) {
			switch (RadioType.getType(radio.getType())) {
			case TEXT:
				// Text colour comes from the per-message RGB fields, so every text row sets its
				// own colour.
				holder.content.setTextColor(Color.rgb(msg.getR(), msg.getG(), msg.getB()));
				if (TextUtils.isEmpty(msg.getText()) || TextUtils.isEmpty(msg.getText().trim())) {
					holder.content.setPicSize(ScreenUtil.dip2px(activity, 23));
					holder.content.setText("");
				} else {
					holder.content.setPicSize(ScreenUtil.dip2px(activity, 23));
					// Literal backslash-n sequences in the stored text are turned into real line
					// breaks before rich-text parsing. LinkMovementMethod makes spans produced by
					// ContentParse clickable.
					holder.content.setText(ContentParse.getRichText(msg.getText().replace("\\n", "\n"),activity));
					holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				}
				break;
			case RADIO:
				holder.voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
				// The AnimationDrawable is read back from the background just set, so it is this
				// row's own instance.
				final AnimationDrawable mAnimation = (AnimationDrawable) holder.voice_photo.getBackground();
				// If this message is the one currently playing, the rebound row restarts its
				// animation and hands it to TRRadioView.mAnimation. Later stop calls then reach
				// the row on screen instead of a recycled view's old drawable.
				if (TRRadioView.mediaPlayer != null && TRRadioView.mediaPlayer.isPlaying() && radio.getId() == TRRadioView.radioID) {
					holder.voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
					mAnimation.start();
					TRRadioView.mAnimation = mAnimation;
				} else {
					mAnimation.stop();
				}
				// The same flower count feeds both amount views.
				holder.duration.setText(msg.getDuration() + "″");
				holder.radio_flower_amount_1.setText(""+radio.getFlowers());
				holder.radio_flower_amount_2.setText(""+radio.getFlowers());
				// The radio id travels in the view tag, so the listener reads the current row's id
				// at click time rather than a captured one.
				holder.btn_send_flower.setTag(radio.getId());
				holder.btn_send_flower.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int rid=(int)v.getTag();
						activity.trRadioView.getDailyNum(rid);
					}
				});
				
				RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.btn_voice_play.getLayoutParams();
				// Bubble width grows 2 dip per second on a 55 dip base, using integer division: a
				// 30 s clip gives 55 + 3600/60 = 115 dip, and a 7 s clip gives 55 + 840/60 = 55 +
				// 14 = 69 dip.
				llp.width = ScreenUtil.dip2px(activity, 55 + (120 * msg.getDuration()) / 60);
				holder.btn_voice_play.setLayoutParams(llp);
				
				// The plain tag holds the row view and the keyed tags hold id and URL; the click
				// handler finds the spinner and icon through the row view.
				holder.btn_voice_play.setTag(convertView);
				holder.btn_voice_play.setTag(R.id.radio_tag, radio.getId());
				holder.btn_voice_play.setTag(R.id.radio_url, msg.getVoice());
				holder.btn_voice_play.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final View convertView = (View) v.getTag();
						final int id = (int) v.getTag(R.id.radio_tag);
						final String voiceURL = (String) v.getTag(R.id.radio_url);
						final ImageView image_circle = (ImageView) convertView.findViewById(R.id.image_circle);
						final ImageView voice_photo = (ImageView) convertView.findViewById(R.id.voice_photo);
						// A blank URL only logs and leaves all playback state alone.
						if (!StringUtil.isBlank(voiceURL)) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									boolean isStop = false;
									// Any existing player is stopped, released and cleared before
									// anything else, whichever row it belongs to. isStop records
									// whether the tap was on the clip already marked as playing,
									// which turns the tap into a plain stop.
									if (TRRadioView.mediaPlayer != null) {
										if (TRRadioView.mediaPlayer.isPlaying()) {
											TRRadioView.mediaPlayer.stop();
										}
										if (id == TRRadioView.radioID) {
											isStop = true;
										}
										TRRadioView.mediaPlayer.release();
										TRRadioView.mediaPlayer = null;
										TRRadioView.radioID = -1;
										if (TRRadioView.mAnimation != null) {
											TRRadioView.mAnimation.stop();
											TRRadioView.mAnimation = null;
										}
										// These are the views of the tapped row, not necessarily
										// the row that was playing.
										image_circle.setVisibility(View.GONE);
										voice_photo.setVisibility(View.VISIBLE);
										voice_photo.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);
									}
									// A fresh MediaPlayer is made for each playback. The old one
									// is released above, not reused.
									if (!isStop) {
										TRRadioView.mediaPlayer = new MediaPlayer();
										TRRadioView.mediaPlayer.reset();
										try {
											if (TRRadioView.mAnimation != null && TRRadioView.mAnimation.isRunning()) {
												TRRadioView.mAnimation.stop();
											}
											// setDataSource must come before prepareAsync. The
											// listeners are attached after prepareAsync but in the
											// same UI-thread run, so the prepared callback cannot
											// fire before they are set.
											TRRadioView.mediaPlayer.setDataSource(voiceURL);
											TRRadioView.mediaPlayer.prepareAsync();
											
											// The spinner replaces the voice icon until onPrepared
											// or onError swaps them back.
											image_circle.setImageDrawable(circularProgressDrawable);
											circularProgressDrawable.start();
											
											image_circle.setVisibility(View.VISIBLE);
											voice_photo.setVisibility(View.GONE);
											
											TRRadioView.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
												@Override
												public void onCompletion(MediaPlayer mp) {
													// Completion releases its own player and clears the
													// shared state so the next tap starts fresh.
													mp.release();
													TRRadioView.mediaPlayer = null;
													TRRadioView.radioID = -1;
													if (TRRadioView.mAnimation != null) {
														TRRadioView.mAnimation.stop();
														TRRadioView.mAnimation = null;
													}
													voice_photo.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);
												}
											});
											TRRadioView.mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
												@Override
												public void onPrepared(MediaPlayer mp) {
													// A player that was released and replaced while
													// still preparing may still report prepared;
													// comparing it with the current shared player drops
													// that stale callback.
													if (mp != TRRadioView.mediaPlayer) return;
													image_circle.setVisibility(View.GONE);
													voice_photo.setVisibility(View.VISIBLE);
													TRRadioView.mediaPlayer.start();
													// radioID is only set once playback actually starts;
													// until then a tap on the same row does not count as
													// a stop.
													TRRadioView.radioID = id;
													voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
													// The animation is taken from the freshly set
													// background so later stops act on this row's
													// running drawable.
													TRRadioView.mAnimation = (AnimationDrawable) voice_photo.getBackground();
													TRRadioView.mAnimation.start();
												}
											});
											TRRadioView.mediaPlayer.setOnErrorListener(new OnErrorListener() {
												@Override
												public boolean onError(MediaPlayer mp, int what, int extra) {
													image_circle.setVisibility(View.GONE);
													voice_photo.setVisibility(View.VISIBLE);
													TRRadioView.radioID = -1;
													if (TRRadioView.mAnimation != null) {
														TRRadioView.mAnimation.stop();
														TRRadioView.mAnimation = null;
													}
													// Returning false tells MediaPlayer the error was
													// not handled, so it then calls the
													// OnCompletionListener, which releases the player
													// and nulls the shared reference.
													return false;
												}
											});
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (IllegalStateException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
						} else {
							Log.d("Voice", "voice.getLocalUrl()==null");
						}
					}
				});
				break;
			case REDBAG:
				// The red-packet row shows the message text; the tap opens a progress dialog and
				// starts the link lookup.
				holder.redbag_message.setText(msg.getText());
				holder.chat_redbag_content_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.showProgressDialog(activity);

						// Built from the message text and id and handed to the handler, which
						// receives the lookup result.
						final ChatRedDo chatRedDo = new ChatRedDo();
						chatRedDo.setContent(msg.getText());
						chatRedDo.setRid(msg.getId());
						UserDo user=new UserDo();
						user.setFace(Protocol.isSysMessage(radio.getUid())?"":user.getFace());
						user.setNick(Protocol.isSysMessage(radio.getUid())?"示例官方":user.getNick());
						user.setSex(Protocol.isSysMessage(radio.getUid())?0:user.getSex());
					
						// The lookup runs on a background thread from ThreadUtil.
						// Looper.myLooper() is taken inside a click callback, so the handler is
						// bound to the UI thread's looper.
						ThreadUtil.execute(new GetRedbagLinkRunnable(msg.getId(), new GetRadioRedbagLinkHandler(chatRedDo, Looper.myLooper(), activity,true)));
					}
				});
				break;
			default:
				break;
			}
		}
 
		// Ordinary user rows get avatar, decorations, level and tap actions; system messages take
		// the else branch, which hides or neutralises all of them.
		if (!Protocol.isSysMessage(radio.getUid())) {
			// A zero or negative vip value is treated as 0 before any VipUtil test.
			long v = 0;
			if (user.getVip() > 0) {
				v = user.getVip();
			}
			// Visibility uses all eight checks, but the image is chosen by the chain below in a
			// fixed order: wing, dung, nene and queen icons first, then configured props 26 to 29.
			if (VipUtil.isAngelUser(v) || VipUtil.isDungUser(v) || VipUtil.isCover(v) || VipUtil.isNene(v) || VipUtil.isConfig1(v) || VipUtil.isConfig2(v)
					|| VipUtil.isConfig3(v) || VipUtil.isConfig4(v)) {
				holder.image_head_hat.setVisibility(View.VISIBLE);
			} else {
				holder.image_head_hat.setVisibility(View.GONE);
			}
			if (VipUtil.isAngelUser(v)) {
				holder.image_head_hat.setImageResource(R.drawable.radio_prop_head_wing);
			} else if (VipUtil.isDungUser(v)) {
				holder.image_head_hat.setImageResource(R.drawable.radio_prop_head_shit);
			} else if (VipUtil.isNene(v)) {
				holder.image_head_hat.setImageResource(R.drawable.radio_prop_head_neinei);
			} else if (VipUtil.isCover(v)) {
				holder.image_head_hat.setImageResource(R.drawable.radio_prop_head_queen);
			} else if (VipUtil.isConfig1(v)) {
				// Config hats come from setHat, which looks up the prop by id; 26 reads the key
				// "26Prop".
				setHat(holder.image_head_hat, 26);
			} else if (VipUtil.isConfig2(v)) {
				setHat(holder.image_head_hat, 27);
			} else if (VipUtil.isConfig3(v)) {
				setHat(holder.image_head_hat, 28);
			} else if (VipUtil.isConfig4(v)) {
				setHat(holder.image_head_hat, 29);
			}

			// For this uid the hat is hidden and image_sfz shows the system icon; otherwise
			// image_sfz shows the auth badge only when user.isSfz() is true.
			if(radio.getUid()==100000){
				holder.image_head_hat.setVisibility(View.GONE);
				holder.image_sfz.setVisibility(View.VISIBLE);
				holder.image_sfz.setImageResource(R.drawable.icon_sys);
			}else{
				holder.image_sfz.setImageResource(R.drawable.auth_yes_radio);
				holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
			}
			GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(), holder.face, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
			holder.face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping another user's avatar opens the gift/prop dialog anchored at the
					// avatar's screen position; tapping your own opens the personal info screen
					// with From 106 and the uid.
					if (user.getUid() != F.user.getUid()) {
						int[] end_location = new int[2];
						v.getLocationOnScreen(end_location);// 获取按钮的绝对坐标
						activity.mGiftPropView.showAnimDialog(user, end_location, true);
					} else {
						Intent go_Intent = new Intent(activity, user.getUid() == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
						go_Intent.putExtra("From", 106);
						go_Intent.putExtra("Uid", user.getUid());
						activity.startActivity(go_Intent);
					}
				}
			});
			
			holder.nick.setText(user.getNick());
			// Nick colour depends on uid and vip, with grey as the fallback passed in.
			PPUtil.setNickColor(holder.nick, radio.getUid(), user.getVip(), Color.parseColor("#5f5f5f"));
			
			if(VipUtil.isRechargeUser(user.getVip())){
				holder.image_recharge.setVisibility(View.VISIBLE);
			}else{
				holder.image_recharge.setVisibility(View.GONE);
			}
			
			//标签
			if(family !=null){
				holder.text_family_name.setVisibility(View.VISIBLE);
				holder.text_family_name.setText(family.getFnick());
				if(HonorUtil.isWeek_1(family.getHonor1())){
					holder.text_family_name.setBackgroundResource(R.drawable.radio_family_nick_bg_n1);
				}else{
					holder.text_family_name.setBackgroundResource(R.drawable.radio_family_nick_bg);
				}
			}else{
				holder.text_family_name.setVisibility(View.GONE);
			}
			
			
			PPUtil.setUserLabel(activity, holder.image_label, user);
			// The user travels in the nick's tag. Tapping another user's nick passes their nick
			// and uid to the post panel's set_AT_Text, and tapping your own does nothing.
			holder.nick.setTag(user);
			holder.nick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						UserDo userDo = (UserDo) v.getTag();
						if (userDo.getUid() != F.user.getUid()) {
							activity.trRadioView.postRadioView.set_AT_Text(userDo.getNick(), userDo.getUid());
						}
					}
				}
			});
			// Messages created after the start of today show formatHHmm; older ones show
			// formatMMdd.
			if (radio.getCtime() > DateUtil.getDayBegin(System.currentTimeMillis())) {
				holder.time.setText(DateUtil.formatHHmm(radio.getCtime()));
			} else {
				holder.time.setText(DateUtil.formatMMdd(radio.getCtime()));
			}

			// The sex icon is set and then hidden at once for user rows; the system branch makes
			// the same view visible with icon_sys.
			holder.image_sex.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
			holder.image_sex.setVisibility(View.GONE);
			// Level display uses exp when sex is 1 and charm otherwise, and the sex value is
			// passed through as well.
			PPUtil.setLevel(activity, holder.layout_level, holder.image_level_icon, holder.level_bg, holder.level_num, holder.level_text, user.getSex(), user.getSex()==1?user.getExp():user.getCharm(),false, false);
			holder.btn_anim_replay.setVisibility(View.GONE);
		
		} else {
			// system message: offer a replay of the gift animation when one is attached
			if(msg.getIndex()>0){
				holder.btn_anim_replay.setVisibility(View.VISIBLE);
				holder.btn_anim_replay.setTag(msg);
				holder.btn_anim_replay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RadioContentDo msg = (RadioContentDo)v.getTag();
						activity.startGiftAnimation(msg.getIndex(),msg.getFface(),msg.getTface());
					}
				});
			}else{
				holder.btn_anim_replay.setVisibility(View.GONE);
			}
			// Every user-only decoration is hidden here because recycled rows may have shown them
			// for an earlier user message.
			holder.text_family_name.setVisibility(View.GONE);
			holder.image_label.setVisibility(View.GONE);
			holder.image_head_hat.setVisibility(View.GONE);
			holder.image_sfz.setVisibility(View.GONE);
			holder.image_recharge.setVisibility(View.GONE);
			GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity), R.drawable.icon_message_system,holder.face);
			// Face and nick get no-op listeners so a recycled row does not keep the previous
			// user's tap actions.
			holder.face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("");
				}
			});
			
			// The nick text and colour are fixed for every system message.
			holder.nick.setText("系统消息");
			holder.nick.setTextColor(Color.parseColor("#5f5f5f"));
		
			holder.nick.setTag(user);
			holder.nick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			if (radio.getCtime() > DateUtil.getDayBegin(System.currentTimeMillis())) {
				holder.time.setText(DateUtil.formatHHmm(radio.getCtime()));
			} else {
				holder.time.setText(DateUtil.formatMMdd(radio.getCtime()));
			}

			holder.image_sex.setBackgroundResource(R.drawable.icon_sys);
			holder.image_sex.setVisibility(View.VISIBLE);
			// Level display is hidden for system rows; user rows make it visible again through
			// PPUtil.setLevel.
			holder.layout_level.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Each bind sets all three layouts, so at most one is visible and an unknown type hides them
	 * all.
	 */
	public void setVisible(ViewHolder holder, int type) {
		holder.chat_text_content_layout.setVisibility(type == RadioType.TEXT.type ? View.VISIBLE : View.GONE);
		holder.chat_voice_content_layout.setVisibility(type == RadioType.RADIO.type ? View.VISIBLE : View.GONE);
		holder.chat_redbag_content_layout.setVisibility(type == RadioType.REDBAG.type ? View.VISIBLE : View.GONE);
	}
	/**
	 * Only the DECREE level shows the special background, even though STICK and CURTAIN also get a
	 * top marker.
	 */
	public void setSpecial(ViewHolder holder,int level){
		// decree messages get the special background
		if(level==RadioLevelEnum.DECREE.level){
			holder.bg_special_radio.setVisibility(View.VISIBLE);
		}else{
			holder.bg_special_radio.setVisibility(View.GONE);
		}

	}
	/**
	 * Icon settings for prop pid are read as JSON from properties under the key pid + "Prop",
	 * defaulting to an empty string. A null parse leaves the image view untouched.
	 */
	private void setHat(ImageView imageView, int pid) {
		PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
		if (propConfigDo != null) {
			// A local icon path that exists on disk is loaded straight from file. If the file is
			// missing, the remote icon is shown and downloadLogo is started with the config's
			// begin, center and last values and pid. A blank local path only loads the remote
			// icon.
			if (!StringUtil.isBlank(propConfigDo.getIconLocal())) {
				File file = new File(propConfigDo.getIconLocal());
				if (file.exists()) {
					Glide.with(activity).load(propConfigDo.getIconLocal()).into(imageView);
				} else {
					GlideImageUtil.setBigPhotoFast(activity, null, propConfigDo.getIcon(), imageView, ImageUtil.PhotoType.BIG);
					PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
				}
			} else {
				GlideImageUtil.setBigPhotoFast(activity, null, propConfigDo.getIcon(), imageView, ImageUtil.PhotoType.BIG);
			}
		}
	}

	/**
	 * Holds every child view looked up once per inflated row, stored in the row's tag so rebinding
	 * needs no further findViewById calls.
	 */
	static class ViewHolder {
		RelativeLayout radio_item;
		ImageView face;
		ImageView image_head_hat;
		ImageView image_label;
		TextView nick;
		TextView time;
		ImageView image_sex;
		
		TextView text_family_name;
		ImageView image_sfz;
		ImageView logo_top;
		ImageView btn_anim_replay;

		ImageView image_recharge;

		LinearLayout chat_text_content_layout;
		EmoticonsTextView content;

		RelativeLayout chat_voice_content_layout;
		TextView duration;

		ImageView voice_photo;
		ImageView image_circle;
		LinearLayout btn_voice_play;

		LinearLayout btn_send_flower;
		LinearLayout layout_flower_animation;
		TextView radio_flower_amount_1;
		TextView radio_flower_amount_2;
		
		LinearLayout chat_redbag_content_layout;
		TextView redbag_message;
		
		RelativeLayout bg_special_radio;
		
		LinearLayout layout_level;
		ImageView level_bg;
		ImageView image_level_icon;
		StrokeTextView level_num;
		TextView level_text;
	
	}
	@Override
	public void onClick(View v) {
	}

}
