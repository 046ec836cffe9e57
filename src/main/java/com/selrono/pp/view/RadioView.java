/*
 * Renders one post of a radio feed as an inflated row. The constructor inflates the item layout,
 * binds its child views, then fills them from a RadioWrap that bundles the post, its author and
 * the author's family. setData shows only the text, voice or red-packet area that matches the post
 * type. It then decorates the header either with the author's avatar, hat, badges, nickname colour
 * and level, or with fixed system-message visuals. Voice playback uses a MediaPlayer and
 * AnimationDrawable held in static fields of TRRadioView, so all rows share one player and tapping
 * a clip stops one already playing.
 */
package com.selrono.pp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.ContentParse;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.TRRadioView;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.activity.widget.dialog.CircularProgressDrawable;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.ColorVip;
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

import java.io.File;
import java.io.IOException;

public class RadioView extends LinearLayout implements View.OnClickListener {
	EmoticonsTextView content;
	ImageView face, voice_photo, image_sex, image_sfz, image_recharge, image_head_hat, logo_top, image_label;
	StrokeTextView level_num;
	TextView time, nick, text_family_name, duration, redbag_message;
	TextView radio_flower_amount_1, radio_flower_amount_2;
	ImageView btn_anim_replay, image_circle, image_level_icon, level_bg;
	TextView level_text;
	/**
	 * Owning activity, used for resources, dialogs and starting activities, and to reach its
	 * trRadioView and mGiftPropView.
	 */
	TabRadioActivity activity;
	LinearLayout chat_text_content_layout, chat_redbag_content_layout, btn_voice_play, btn_send_flower, layout_level;
	RelativeLayout chat_voice_content_layout, bg_special_radio;
	/**
	 * Spinner shown in image_circle while a voice clip is preparing; each row creates its own in
	 * the constructor.
	 */
	CircularProgressDrawable circularProgressDrawable = null;
	/**
	 * Wrap passed to the constructor; setData works from its own argument and does not read this
	 * field.
	 */
	RadioWrap radioSo;

	/**
	 * Order matters: the layout must be inflated before initView, because findViewById only finds
	 * children once they are attached to this view. initView must also run before setData, which
	 * writes into the fields it fills.
	 */
	public RadioView(final TabRadioActivity activity, RadioWrap radioSo) {
		super(activity);
		circularProgressDrawable = new CircularProgressDrawable(activity.getResources().getColor(R.color.text_dark), 2);
		this.activity = activity;
		this.radioSo = radioSo;
		LayoutInflater.from(activity).inflate(R.layout.radio_item, this);
		initView();
		setData(radioSo);
	}

	/**
	 * Looks up every child of radio_item once and keeps it in a field; an id absent from the
	 * layout leaves its field null and fails when setData uses it.
	 */
	private void initView() {
		// 文本消息
		content = (EmoticonsTextView) findViewById(R.id.content);

		// Emoticon images inside the text are drawn at 23 dp, converted to pixels for this screen.
		content.setPicSize(ScreenUtil.dip2px(activity, 23));
		image_label = (ImageView) findViewById(R.id.image_label);
		chat_text_content_layout = (LinearLayout) findViewById(R.id.chat_text_content_layout);
		chat_redbag_content_layout = (LinearLayout) findViewById(R.id.chat_redbag_content_layout);
		chat_voice_content_layout = (RelativeLayout) findViewById(R.id.chat_voice_content_layout);
		btn_voice_play = (LinearLayout) findViewById(R.id.btn_voice_play);
		btn_send_flower = (LinearLayout) findViewById(R.id.btn_send_flower);
		radio_flower_amount_1 = (TextView) findViewById(R.id.radio_flower_amount_1);
		radio_flower_amount_2 = (TextView) findViewById(R.id.radio_flower_amount_2);
		duration = (TextView) findViewById(R.id.duration);
		voice_photo = (ImageView) findViewById(R.id.voice_photo);
		image_circle = (ImageView) findViewById(R.id.image_circle);
		// 头像
		face = (ImageView) findViewById(R.id.face);
		text_family_name = (TextView) findViewById(R.id.text_family_name);
		// 红包消息
		redbag_message = (TextView) findViewById(R.id.redbag_message);

		nick = (TextView) findViewById(R.id.nick);
		time = (TextView) findViewById(R.id.time);

		image_sex = (ImageView) findViewById(R.id.image_sex);
		image_sfz = (ImageView) findViewById(R.id.image_sfz);
		image_recharge = (ImageView) findViewById(R.id.image_recharge);
		btn_anim_replay = (ImageView) findViewById(R.id.btn_anim_replay);

		// The top logo is forced visible for every row; setData only chooses which picture it
		// shows.
		findViewById(R.id.logo_top).setVisibility(View.VISIBLE);
		image_head_hat = (ImageView) findViewById(R.id.image_head_hat);
		logo_top = (ImageView) findViewById(R.id.logo_top);
		bg_special_radio = (RelativeLayout) findViewById(R.id.bg_special_radio);
		layout_level = (LinearLayout) findViewById(R.id.layout_level);
		level_bg = (ImageView) findViewById(R.id.level_bg);
		level_num = (StrokeTextView) findViewById(R.id.level_num);
		image_level_icon = (ImageView) findViewById(R.id.image_level_icon);
		level_text = (TextView) findViewById(R.id.level_text);
	}

	/**
	 * Does nothing when radioSo is null. The post's content string is JSON parsed into
	 * RadioContentDo. Its fields are read according to the type: text and colour for TEXT, voice
	 * URL and duration for RADIO, and text and id for REDBAG. System posts read the replay index
	 * and faces.
	 */
	public void setData(RadioWrap radioSo) {
		if (radioSo != null) {
			final UserDo user = radioSo.getUser();
			final RadioDo radio = radioSo.getRadio();
			final FamilyDo family = radioSo.getFamily();
			final RadioContentDo msg = JsonUtil.Json2T(radio.getContent(), RadioContentDo.class);
			// Runs before the switch, so a type that RadioType.getType does not recognise hides
			// all three content areas while the switch below is skipped.
			setVisible(radio.getType());
			setSpecial(radio.getLevel());
			if (radio.getLevel() == RadioLevelEnum.DECREE.level) {
				logo_top.setImageResource(R.drawable.radio_special_power);
			} else {
				logo_top.setImageResource(R.drawable.radio_top);
			}
			if (RadioType.getType(radio.getType()) != null) {
				switch (RadioType.getType(radio.getType())) {
				case TEXT:
					content.setTextColor(Color.rgb(msg.getR(), msg.getG(), msg.getB()));
					// The stored text carries line breaks as the two characters backslash and n;
					// they become real newlines before rich-text parsing.
					content.setText(ContentParse.getRichText(msg.getText().replace("\\n", "\n"), activity));
					content.setMovementMethod(LinkMovementMethod.getInstance());// 响应Link的关键
					break;
				case RADIO:
					radio_flower_amount_1.setText("" + radio.getFlowers());
					radio_flower_amount_2.setText("" + radio.getFlowers());
					// The radio id travels in the tag and is unboxed in the listener, which hands
					// it to the activity's trRadioView through getDailyNum.
					btn_send_flower.setTag(radio.getId());
					btn_send_flower.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							int id = (Integer) view.getTag();
							activity.trRadioView.getDailyNum(id);
						}
					});
					RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) btn_voice_play.getLayoutParams();
					// Bubble width grows with clip length: 55 dp plus two dp per second, in long
					// arithmetic with integer division. A 30-second clip gives 55 + 3600/60 = 115
					// dp; a 7-second clip gives 55 + 840/60 = 69 dp.
					llp.width = ScreenUtil.dip2px(activity, (55L + msg.getDuration() * 120L / 60L));
					btn_voice_play.setLayoutParams(llp);

					// The voice URL is stored as the tag and read back by topClickListener, which
					// dispatches on the button id.
					btn_voice_play.setTag(msg.getVoice());
					btn_voice_play.setOnClickListener(topClickListener);
					duration.setText(msg.getDuration() + "″");
					break;
				case REDBAG:

					redbag_message.setText(msg.getText());

					// Tapping the packet shows a progress dialog and passes GetRedbagLinkRunnable
					// to ThreadUtil.execute. Its result goes to a GetRadioRedbagLinkHandler bound
					// to the current looper, which for a click is the UI thread. That handler
					// receives a ChatRedDo holding the packet text and id.
					chat_redbag_content_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							activity.showProgressDialog(activity);
							ChatRedDo chatRedDo = new ChatRedDo();
							chatRedDo.setContent(msg.getText());
							chatRedDo.setRid(msg.getId());
							UserDo user = new UserDo();
							user.setFace(Protocol.isSysMessage(radio.getUid()) ? "" : user.getFace());
							user.setNick(Protocol.isSysMessage(radio.getUid()) ? "我是系统" : user.getNick());
							user.setSex(Protocol.isSysMessage(radio.getUid()) ? 0 : user.getSex());
							ThreadUtil.execute(new GetRedbagLinkRunnable(msg.getId(),
									new GetRadioRedbagLinkHandler(chatRedDo, Looper.myLooper(), activity, true)));
						}
					});
					break;
				default:
					break;
				}
			}

			// Ordinary user posts get the author's decorations; the else branch covers system
			// posts.
			if (!Protocol.isSysMessage(radio.getUid())) {
				long vip = user.getVip();
				// The outer test only decides whether a hat is shown. The chain below picks the
				// picture by first match in this order: angel, dung, nene, cover, then the four
				// config flags. A vip value passing both isNene and isCover therefore shows the
				// neinei hat.
				if (VipUtil.isAngelUser(vip) || VipUtil.isDungUser(vip) || VipUtil.isCover(vip) || VipUtil.isNene(vip) || VipUtil.isConfig1(vip) || VipUtil.isConfig2(vip)
						|| VipUtil.isConfig3(vip) || VipUtil.isConfig4(vip)) {
					image_head_hat.setVisibility(View.VISIBLE);
					if (VipUtil.isAngelUser(vip)) {
						image_head_hat.setImageResource(R.drawable.radio_prop_head_wing);
					} else if (VipUtil.isDungUser(vip)) {
						image_head_hat.setImageResource(R.drawable.radio_prop_head_shit);
					} else if (VipUtil.isNene(vip)) {
						image_head_hat.setImageResource(R.drawable.radio_prop_head_neinei);
					} else if (VipUtil.isCover(vip)) {
						image_head_hat.setImageResource(R.drawable.radio_prop_head_queen);
					} else if (VipUtil.isConfig1(vip)) {
						// Config hats are loaded through setHat from the stored prop
						// configuration, using prop ids 26 to 29.
						setHat(image_head_hat, 26);
					} else if (VipUtil.isConfig2(vip)) {
						setHat(image_head_hat, 27);
					} else if (VipUtil.isConfig3(vip)) {
						setHat(image_head_hat, 28);
					} else if (VipUtil.isConfig4(vip)) {
						setHat(image_head_hat, 29);
					}
				} else {
					image_head_hat.setVisibility(View.GONE);
				}
				// Avatar is cropped to a circle, with a default circle photo chosen by the
				// author's sex.
				GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(), face, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));

				if (family != null) {
					text_family_name.setVisibility(View.VISIBLE);
					text_family_name.setText(family.getFnick());
					// A family whose first honour value passes HonorUtil.isWeek_1 gets a distinct
					// name background.
					if (HonorUtil.isWeek_1(family.getHonor1())) {
						text_family_name.setBackgroundResource(R.drawable.radio_family_nick_bg_n1);
					} else {
						text_family_name.setBackgroundResource(R.drawable.radio_family_nick_bg);
					}
				} else {
					text_family_name.setVisibility(View.GONE);
				}

				if (!StringUtil.isBlank(user.getLabel())) {
					image_label.setVisibility(View.VISIBLE);
					GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getLabel(), image_label, R.drawable.photo_default);
				} else {
					image_label.setVisibility(View.GONE);
				}

				// The author's uid is stored under image_tag and parsed back in the listener. The
				// medal page opened in WebViewActivity therefore targets the tagged author, while
				// its query also carries the signed-in user's uid and skey.
				image_label.setTag(R.id.image_tag, user.getUid());
				image_label.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent go_Intent = new Intent(activity, WebViewActivity.class);
						go_Intent.putExtra("url", "https://www.radio-app.example/res/web/medalPage?uid=" + F.user.getUid() + "&skey=" + F.user.getSkey() + "&tuid="
								+ Integer.valueOf(view.getTag(R.id.image_tag).toString()));
						go_Intent.putExtra("title", "个性标签");
						activity.startActivity(go_Intent);
					}
				});

				// For uid 100000 the hat is hidden and the sfz slot shows the system icon. Any
				// other author shows the verification mark only when isSfz is true.
				if (radio.getUid() == 100000) {
					image_head_hat.setVisibility(View.GONE);
					image_sfz.setVisibility(View.VISIBLE);
					image_sfz.setImageResource(R.drawable.icon_sys);
				} else {
					image_sfz.setImageResource(R.drawable.auth_yes_radio);
					image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
				}
				// Tapping another author's avatar opens the gift dialog anchored at the avatar's
				// on-screen position. Tapping your own opens the personal-info page with From set
				// to 106.
				face.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!Protocol.isSysMessage(radio.getUid())) {
							if (radio.getUid() != F.user.getUid()) {
								int[] end_location = new int[2];
								view.getLocationOnScreen(end_location);
								activity.mGiftPropView.showAnimDialog(user, end_location, true);
							} else {
								Intent go_Intent = new Intent(activity, radio.getUid() == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
								go_Intent.putExtra("From", 106);
								go_Intent.putExtra("Uid", radio.getUid());
								activity.startActivity(go_Intent);
							}
						}
					}
				});
				nick.setText(user.getNick());
				if (radio.getUid() == 100000) {
					nick.setTextColor(Color.parseColor("#f16e85"));
				} else {
					// Nickname colour comes from the VIP colour table when Protocol.vipSelect
					// finds an entry, otherwise a fixed grey.
					ColorVip colorVip = Protocol.vipSelect(user.getVip());
					if (colorVip != null) {
						nick.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
					} else {
						nick.setTextColor(Color.parseColor("#5f5f5f"));
					}
				}

				if (VipUtil.isRechargeUser(user.getVip())) {
					image_recharge.setVisibility(View.VISIBLE);
				} else {
					image_recharge.setVisibility(View.GONE);
				}

				// The sex icon is assigned but left hidden for user posts; only system posts show
				// this slot, with the system icon.
				image_sex.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
				image_sex.setVisibility(View.GONE);
				// Tapping another author's nickname passes their nick and uid to
				// postRadioView.set_AT_Text; tapping your own does nothing.
				nick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (user.getUid() != F.user.getUid()) {
							activity.trRadioView.postRadioView.set_AT_Text(user.getNick(), user.getUid());
						}
					}
				});
				// Authors with sex 1 (the boy icon) are ranked by exp, everyone else by charm.
				PPUtil.setLevel(activity, layout_level, image_level_icon, level_bg, level_num, level_text, user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
			} else {
				// System posts with a positive animation index get a replay button. The
				// RadioContentDo is kept in the tag, and the listener replays the gift animation
				// with its index and both faces. This happens only while BaseActivity.getActivity
				// finds a MainActivity.
				if (msg.getIndex() > 0) {
					btn_anim_replay.setVisibility(View.VISIBLE);
					btn_anim_replay.setTag(msg);
					btn_anim_replay.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							RadioContentDo msg = (RadioContentDo) view.getTag();
							if (BaseActivity.getActivity(MainActivity.class) != null) {
								activity.startGiftAnimation(msg.getIndex(), msg.getFface(), msg.getTface());
							}
						}
					});
				} else {
					btn_anim_replay.setVisibility(View.GONE);
				}
				// Author decorations are hidden. The avatar and nickname listeners are replaced
				// with ones that do nothing, so no user action applies to a system post.
				image_label.setVisibility(View.GONE);
				text_family_name.setVisibility(View.GONE);
				image_head_hat.setVisibility(View.GONE);
				image_sfz.setVisibility(View.GONE);

				GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity), R.drawable.icon_message_system, face);

				face.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						System.out.println("");
					}
				});

				nick.setText("系统消息");
				nick.setTextColor(Color.parseColor("#5f5f5f"));

				nick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				image_sex.setBackgroundResource(R.drawable.icon_sys);
				image_sex.setVisibility(View.VISIBLE);
				layout_level.setVisibility(View.GONE);
			}
			// Posts created after the value DateUtil.getDayBegin gives for the current time show
			// hour and minute; older ones show month and day.
			if (radio.getCtime() > DateUtil.getDayBegin(System.currentTimeMillis())) {
				time.setText(DateUtil.formatHHmm(radio.getCtime()));
			} else {
				time.setText(DateUtil.formatMMdd(radio.getCtime()));
			}

		}

	}

	/**
	 * Exactly one content area is visible for a known type; any other type value hides all three.
	 */
	public void setVisible(int type) {
		chat_text_content_layout.setVisibility(type == RadioType.TEXT.type ? View.VISIBLE : View.GONE);
		chat_voice_content_layout.setVisibility(type == RadioType.RADIO.type ? View.VISIBLE : View.GONE);
		chat_redbag_content_layout.setVisibility(type == RadioType.REDBAG.type ? View.VISIBLE : View.GONE);
	}

	/**
	 * The special background shows only for DECREE-level posts, matching the power logo chosen in
	 * setData.
	 */
	public void setSpecial(int level) {
		bg_special_radio.setVisibility(level == RadioLevelEnum.DECREE.level ? View.VISIBLE : View.GONE);
	}

	/**
	 * Loads a hat picture from the stored prop configuration under the key pid followed by "Prop",
	 * so 26 reads "26Prop". When Json2T returns null the view is left unchanged. A non-blank local
	 * icon path is loaded only if the file exists. With a blank local path, the remote icon is
	 * loaded through ImageUtil.
	 */
	private void setHat(ImageView imageView, int pid) {
		String localStr = PropertiesUtil.getInstance().getString(pid + "Prop", "");
		PropConfigDo propConfigDo = JsonUtil.Json2T(localStr, PropConfigDo.class);
		if (propConfigDo != null) {
			if (!StringUtil.isBlank(propConfigDo.getIconLocal())) {
				File file = new File(propConfigDo.getIconLocal());
				if (file.exists()) {
					// The file is decoded here only to read its pixel size, which is passed to
					// override so Glide draws the icon at that size.
					Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getIconLocal());
					Glide.with(activity).load(propConfigDo.getIconLocal()).override(bm.getWidth(), bm.getHeight()).into(imageView);
				}
			} else {
				ImageUtil.setImageFast(propConfigDo.getIcon(), imageView, ImageUtil.PhotoType.BIG);
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created this view. Each message reinstalls the voice animation drawable without starting it,
	 * which shows the idle icon again after playback stops.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
		}
	};

	/**
	 * Plays the voice clip of the tapped button. Player and animation are static in TRRadioView
	 * and shared by every row. A clip already playing is stopped and released first, and every tap
	 * creates a fresh player.
	 */
	View.OnClickListener topClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_voice_play:
				Log.d("btn_voice_play", "onclick:" + v.getTag());
				final String voiceURL = (String) v.getTag();
				if (voiceURL != null) {
					// 关闭完其他语音后再播放当前语音
					if (TRRadioView.mediaPlayer != null) {
						if (TRRadioView.mediaPlayer.isPlaying()) {
							TRRadioView.mediaPlayer.stop();
							// The stopped player is released, not reused. Each click creates a
							// fresh MediaPlayer below.
							TRRadioView.mediaPlayer.release();
							TRRadioView.mediaPlayer = null;
							if (TRRadioView.mAnimation != null) {
								TRRadioView.mAnimation.stop();
								TRRadioView.mAnimation = null;
							}
							// The icon reset is posted through mHandler to run 200 ms later.
							mHandler.sendEmptyMessageDelayed(0, 200L);
						}
						image_circle.setVisibility(View.GONE);
						voice_photo.setVisibility(View.VISIBLE);
					}
					// Releases a player that exists but was not playing, such as one still
					// preparing or already finished, before it is replaced.
					if (TRRadioView.mediaPlayer != null) {
						TRRadioView.mediaPlayer.release();
					}
					TRRadioView.mediaPlayer = new MediaPlayer();
					TRRadioView.mediaPlayer.reset();
					try {
						if (TRRadioView.mAnimation != null && TRRadioView.mAnimation.isRunning()) {
							TRRadioView.mAnimation.stop();
						}
						TRRadioView.mediaPlayer.setDataSource(voiceURL);
						// prepareAsync returns at once, and the spinner stays up until onPrepared
						// fires. Listeners attached after this call still take effect, because
						// MediaPlayer delivers its events through the looper of the thread that
						// created it, which handles them only after this click handler returns.
						TRRadioView.mediaPlayer.prepareAsync();
						image_circle.setImageDrawable(circularProgressDrawable);
						circularProgressDrawable.start();
						image_circle.setVisibility(View.VISIBLE);
						voice_photo.setVisibility(View.GONE);
						TRRadioView.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (TRRadioView.mAnimation != null) {
									TRRadioView.mAnimation.stop();
									TRRadioView.mAnimation = null;
								}
								mHandler.sendEmptyMessageDelayed(0, 200L);
							}
						});
						// Once prepared, the spinner is swapped back for the voice icon and
						// playback starts. The icon's frame animation is stored in
						// TRRadioView.mAnimation, so the next tap and the completion and error
						// listeners can stop it.
						TRRadioView.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								image_circle.setVisibility(View.GONE);
								voice_photo.setVisibility(View.VISIBLE);
								mp.start();
								voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
								TRRadioView.mAnimation = (AnimationDrawable) voice_photo.getBackground();
								TRRadioView.mAnimation.start();
							}
						});
						// Returning false makes MediaPlayer also call the completion listener,
						// which posts the icon reset.
						TRRadioView.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								image_circle.setVisibility(View.GONE);
								voice_photo.setVisibility(View.VISIBLE);
								if (TRRadioView.mAnimation != null) {
									TRRadioView.mAnimation.stop();
									TRRadioView.mAnimation = null;
								}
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
					// A null tag means no voice URL was stored, so nothing plays.
					Log.d("Voice", "voice.getLocalUrl()==null");
				}
				break;
			}
		}
	};

	/**
	 * Every id falls to the default case, so clicks delivered to the row itself do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
