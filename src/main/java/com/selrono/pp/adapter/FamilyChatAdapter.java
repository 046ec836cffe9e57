/*
 * Binds family chat entries to rows of a list view. Each TransFamilySo in the list carries the
 * chat record, the sender's user record and the sender's family membership. getView reuses row
 * views through a ViewHolder and shows the content section for the message type: text, voice or
 * red bag. It then fills the sender header and the time label. Voice playback goes through the
 * static MediaPlayer, familyID and mAnimation fields of TRRadioView, so only one voice message
 * plays at a time, and a row rebuilt during playback picks its animation back up. A red bag tap
 * fetches its link on a background thread and passes the result to a handler.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.PropConfigDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.family.FamilyChatDo;
import com.selrono.pp.dao.domain.family.FamilyMemberType;
import com.selrono.pp.dao.domain.family.FamilyfuserDo;
import com.selrono.pp.dao.domain.family.TransFamilySo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.GetRadioRedbagLinkHandler;
import com.selrono.pp.runnable.GetRedbagLinkRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.EmoticonsTextView;
import com.selrono.pp.view.StrokeTextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Each row view gets its own listeners in getView, so the adapter-level onClick below is not what
 * handles taps on rows.
 */
public class FamilyChatAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The caller's list is stored as a reference, not copied; getCount and getItem read it
     * directly, so the caller's changes appear on the next redraw.
     */
    List<TransFamilySo> data;
    /**
     * One spinner drawable is shared by every row. It is shown in whichever row's voice message is
     * preparing and is started again on each new tap.
     */
    CircularProgressDrawable circularProgressDrawable = null;
    private TabRadioActivity activity;

    /**
     * The inflater is taken from the activity. The activity is kept because listeners reach its
     * trFamilyView, mGiftPropView, progress dialog and UI thread.
     */
    public FamilyChatAdapter(TabRadioActivity activity, List<TransFamilySo> data) {
        circularProgressDrawable = new CircularProgressDrawable(activity.getResources().getColor(R.color.text_dark), 2.0F);
        mInflater = LayoutInflater.from(activity);
        this.data = data;
        this.activity = activity;
    }

    private LayoutInflater mInflater;

    /**
     * Caches the child views of one family_chat_item row so that rebinding a recycled row skips
     * findViewById. It is stored as the row's tag.
     */
    static class ViewHolder {
        RelativeLayout radio_item;
        ImageView face;
        ImageView image_head_hat;
        ImageView image_label;
        ImageView image_owner;
        TextView nick;
        TextView time;
        ImageView image_sfz;
        ImageView image_sex;

        LinearLayout chat_text_content_layout;
        EmoticonsTextView content;

        RelativeLayout chat_voice_content_layout;
        TextView duration;
        ImageView voice_photo;
        LinearLayout btn_voice_play;
        ImageView image_circle;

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
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view; otherwise the holder saved in the
        // tag is reused and every field below must be reset for the new item.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the parent's layout params are not applied to the
            // row's root layout.
            convertView = mInflater.inflate(R.layout.family_chat_item, null);

            holder.radio_item = (RelativeLayout) convertView.findViewById(R.id.radio_item);
            holder.face = (ImageView) convertView.findViewById(R.id.face);
            holder.image_head_hat = (ImageView) convertView.findViewById(R.id.image_head_hat);
            holder.image_label = (ImageView) convertView.findViewById(R.id.image_label);
            holder.image_owner = (ImageView) convertView.findViewById(R.id.image_owner);
            holder.nick = (TextView) convertView.findViewById(R.id.nick);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
            holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);

            holder.chat_text_content_layout = (LinearLayout) convertView.findViewById(R.id.chat_text_content_layout);
            holder.content = (EmoticonsTextView) convertView.findViewById(R.id.content);

            holder.chat_voice_content_layout = (RelativeLayout) convertView.findViewById(R.id.chat_voice_content_layout);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.voice_photo = (ImageView) convertView.findViewById(R.id.voice_photo);
            holder.btn_voice_play = (LinearLayout) convertView.findViewById(R.id.btn_voice_play);
            holder.image_circle = (ImageView) convertView.findViewById(R.id.image_circle);

            holder.chat_redbag_content_layout = (LinearLayout) convertView.findViewById(R.id.chat_redbag_content_layout);
            holder.redbag_message = (TextView) convertView.findViewById(R.id.redbag_message);

            holder.bg_special_radio = (RelativeLayout) convertView.findViewById(R.id.bg_special_radio);

            holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
            holder.level_bg = (ImageView) convertView.findViewById(R.id.level_bg);
            holder.image_level_icon = (ImageView) convertView.findViewById(R.id.image_level_icon);
            holder.level_num = (StrokeTextView) convertView.findViewById(R.id.level_num);
            holder.level_text = (TextView) convertView.findViewById(R.id.level_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tapping anywhere on the row tells the post panel to hide its layouts and change which
        // buttons are visible, which collapses any open input panel.
        holder.radio_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.trFamilyView.postFamilyView.setVisibleLayout(false, false, false);
                activity.trFamilyView.postFamilyView.setVisibleBtn(false, true, false);
            }
        });

        // The chat record decides the content section, the user fills the header, and
        // familyfuserDo is only used for the owner badge, so it may be null.
        TransFamilySo familyChatWrap = data.get(position);
        FamilyChatDo chatDo = familyChatWrap.getFamilyChat();
        final UserDo user = familyChatWrap.getUser();
        final FamilyfuserDo familyfuserDo = familyChatWrap.getFamilyfuser();

        // Visibility is reset before the switch so that a recycled row which last showed a
        // different type does not keep that section visible.
        setVisible(holder, chatDo.getType());

        switch (chatDo.getType()) {
            case 1:
            case 4:
                // Types 1 and 4 share the text layout; the content field is a JSON string parsed
                // into ChatTextDo.
                ChatTextDo textDo = JsonUtil.Json2T(chatDo.getContent(), ChatTextDo.class);
                // A body that is empty or only whitespace is not parsed for rich text and leaves
                // the view empty.
                if (!TextUtils.isEmpty(textDo.getContent()) && !TextUtils.isEmpty(textDo.getContent().trim())) {
                    holder.content.setPicSize((ScreenUtil.dip2px(activity, 23.0F)));
                    // Literal backslash-n pairs in the stored text become real line breaks before
                    // emoticon and link parsing; LinkMovementMethod makes the parsed links respond
                    // to taps.
                    holder.content.setText(ContentParse.getRichText(textDo.getContent().replace("\\n", "\n"), activity));
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Cleared explicitly because a recycled row would otherwise still show the
                    // previous message's text.
                    holder.content.setText("");
                }
                break;

            case 3:
                // Type 3 is a voice message whose JSON carries the URL and the duration in
                // seconds.
                final ChatVoiceDo voiceDo = JsonUtil.Json2T(chatDo.getContent(), ChatVoiceDo.class);
                holder.voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
                final AnimationDrawable mAnimation = (AnimationDrawable) holder.voice_photo.getBackground();
                // If the shared player is playing and its familyID matches this chat id, the row
                // was rebuilt during playback, so its animation starts and becomes the shared one
                // that later stops are applied to.
                if (TRRadioView.mediaPlayer != null && TRRadioView.mediaPlayer.isPlaying() && chatDo.getId() == TRRadioView.familyID) {
                    holder.voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
                    mAnimation.start();
                    TRRadioView.mAnimation = mAnimation;
                } else {
                    // Every other voice row is shown with its animation stopped, including
                    // recycled rows that were animating for another message.
                    mAnimation.stop();
                }

                // The duration is shown with a seconds mark after it.
                holder.duration.setText(voiceDo.getDuration() + "″");
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.btn_voice_play.getLayoutParams();
                // The bubble grows 2 dp for each second from a 55 dp base; for example a 10 second
                // clip gives 55 + 10*120/60 = 75 dp and a 30 second clip gives 115 dp.
                llp.width = ScreenUtil.dip2px(activity, 55L + voiceDo.getDuration() * 120L / 60L);
                holder.btn_voice_play.setLayoutParams(llp);

                // The row view, chat id and URL are stored as tags on the button so the click
                // handler can find this row's spinner and icon and knows which message it is
                // starting.
                holder.btn_voice_play.setTag(convertView);
                holder.btn_voice_play.setTag(R.id.radio_tag, chatDo.getId());
                holder.btn_voice_play.setTag(R.id.radio_url, voiceDo.getUrl());
                holder.btn_voice_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The values are read back from the tags set during the current bind, so
                        // they belong to the message the row shows now.
                        final View convertView = (View) v.getTag();
                        final int id = (Integer) v.getTag(R.id.radio_tag);
                        final String voiceURL = (String) v.getTag(R.id.radio_url);
                        final ImageView image_circle = (ImageView) convertView.findViewById(R.id.image_circle);
                        final ImageView voice_photo = (ImageView) convertView.findViewById(R.id.voice_photo);
                        // A blank URL only logs and leaves any current playback alone.
                        if (!StringUtil.isBlank(voiceURL)) {
                            // All player work runs on the UI thread because the same code updates
                            // this row's views.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isStop is true only when the tapped message is the one
                                    // already loaded. Tapping the playing message stops it;
                                    // tapping another one stops the old player and then starts the
                                    // new one.
                                    boolean isStop = false;
                                    if (TRRadioView.mediaPlayer != null) {
                                        if (TRRadioView.mediaPlayer.isPlaying()) {
                                            TRRadioView.mediaPlayer.stop();
                                        }
                                        isStop = id == TRRadioView.familyID;
                                        // The old player is released and the reference is
                                        // cleared here.
                                        TRRadioView.mediaPlayer.release();
                                        TRRadioView.mediaPlayer = null;
                                        TRRadioView.familyID = -1;
                                        if (TRRadioView.mAnimation != null) {
                                            TRRadioView.mAnimation.stop();
                                            TRRadioView.mAnimation = null;
                                        }
                                        image_circle.setVisibility(View.GONE);
                                        voice_photo.setVisibility(View.VISIBLE);
                                        // The tapped row is set back to its idle icon. The
                                        // previously playing row only loses its animation through
                                        // the mAnimation.stop call above.
                                        voice_photo.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);
                                    }
                                    // A new player is created for every start, because any earlier
                                    // player was released above and a released MediaPlayer cannot
                                    // be reused.
                                    if (!isStop) {
                                        TRRadioView.mediaPlayer = new MediaPlayer();
                                        TRRadioView.mediaPlayer.reset();
                                        try {
                                            if (TRRadioView.mAnimation != null && TRRadioView.mAnimation.isRunning()) {
                                                TRRadioView.mAnimation.stop();
                                            }
                                            TRRadioView.mediaPlayer.setDataSource(voiceURL);
                                            // prepareAsync returns at once; the buffering state
                                            // shown next lasts until onPrepared or onError runs.
                                            TRRadioView.mediaPlayer.prepareAsync();

                                            // The shared spinner replaces the voice icon while the
                                            // remote audio is buffering.
                                            image_circle.setImageDrawable(circularProgressDrawable);
                                            circularProgressDrawable.start();
                                            image_circle.setVisibility(View.VISIBLE);
                                            voice_photo.setVisibility(View.GONE);

                                            TRRadioView.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    // The player is released on completion and the
                                                    // shared reference and id are cleared so the next
                                                    // tap starts fresh.
                                                    mp.release();
                                                    TRRadioView.mediaPlayer = null;
                                                    TRRadioView.familyID = -1;
                                                    if (TRRadioView.mAnimation != null) {
                                                        TRRadioView.mAnimation.stop();
                                                        TRRadioView.mAnimation = null;
                                                    }
                                                    voice_photo.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);
                                                }
                                            });
                                            // familyID is set only once playback really starts, so
                                            // a row rebound while still buffering does not show
                                            // the playing animation.
                                            TRRadioView.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    image_circle.setVisibility(View.GONE);
                                                    voice_photo.setVisibility(View.VISIBLE);
                                                    mp.start();
                                                    TRRadioView.familyID = id;
                                                    voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
                                                    // The row's own animated background becomes the
                                                    // shared mAnimation, so a tap on another row or
                                                    // completion can stop it.
                                                    TRRadioView.mAnimation = (AnimationDrawable) voice_photo.getBackground();
                                                    TRRadioView.mAnimation.start();
                                                }
                                            });
                                            // Returning false means MediaPlayer also calls the
                                            // completion listener, which releases the player and
                                            // clears the shared reference after an error.
                                            TRRadioView.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                @Override
                                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                                    image_circle.setVisibility(View.GONE);
                                                    voice_photo.setVisibility(View.VISIBLE);
                                                    TRRadioView.familyID = -1;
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
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {
                            // Reached when the message JSON had no usable URL.
                            Log.d("Voice", "voice.getLocalUrl()==null");
                        }
                    }
                });
                break;

            case 88:
                // Type 88 is a red bag whose JSON gives the display text and the rid used to fetch
                // its link.
                ChatRedDo redDo = JsonUtil.Json2T(chatDo.getContent(), ChatRedDo.class);
                holder.redbag_message.setText(redDo.getContent());

                // The parsed red bag and the chat record ride on the layout's tags so the click
                // handler reads the values of the current bind.
                holder.chat_redbag_content_layout.setTag(redDo);
                holder.chat_redbag_content_layout.setTag(R.id.radio_tag, chatDo);
                holder.chat_redbag_content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog is shown before the background fetch starts.
                        activity.showProgressDialog(activity);
                        ChatRedDo chatRedDo = (ChatRedDo) v.getTag();
                        FamilyChatDo chatDo = (FamilyChatDo) v.getTag(R.id.radio_tag);
                        UserDo user = new UserDo();
                        user.setFace(Protocol.isSysMessage(chatDo.getUid()) ? "" : user.getFace());
                        user.setNick(Protocol.isSysMessage(chatDo.getUid()) ? "亲亲官方" : user.getNick());
                        user.setSex(Protocol.isSysMessage(chatDo.getUid()) ? 0 : user.getSex());
                        // The click runs on the main thread, so Looper.myLooper() binds the
                        // handler to the main looper and the fetched link is handled there.
                        ThreadUtil.execute(new GetRedbagLinkRunnable(chatRedDo.getRid(), new GetRadioRedbagLinkHandler(chatRedDo, Looper.myLooper(), activity, false)));
                    }
                });
                break;
            default:
                break;
        }

        // Ordinary senders get the full header below; system messages fall to the else branch with
        // fixed icon, name and no level.
        if (!Protocol.isSysMessage(chatDo.getUid())) {
            // Uid 100000 gets the icon_sys badge in place of the identity badge, and later a fixed
            // nick color.
            if (chatDo.getUid() == 100000) {
                holder.image_head_hat.setVisibility(View.GONE);
                holder.image_sfz.setVisibility(View.VISIBLE);
                holder.image_sfz.setImageResource(R.drawable.icon_sys);
            } else {
                holder.image_sfz.setImageResource(R.drawable.auth_yes_radio);
                // For other users the identity badge is visible only when isSfz is true, and it is
                // hidden again on recycled rows when it is false.
                holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
            }

            // The avatar loads through Glide with a circle transform and falls back to the default
            // head picked from the user's sex.
            GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(),
                    holder.face, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));

            // Tapping another user's avatar opens the gift animation dialog anchored at the
            // avatar's screen position; tapping your own opens the personal info screen with From
            // 106 and your uid.
            holder.face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user.getUid() != F.user.getUid()) {
                        int[] end_location = new int[2];
                        view.getLocationOnScreen(end_location);
                        activity.mGiftPropView.showAnimDialog(user, end_location, false);
                    } else {
                        Intent go_Intent = new Intent(activity, (user.getUid() == F.user.getUid())
                                ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
                        go_Intent.putExtra("From", 106);
                        go_Intent.putExtra("Uid", user.getUid());
                        activity.startActivity(go_Intent);
                    }
                }
            });
            // The owner badge appears only when the sender's family permission equals the CREATOR
            // type; with no membership record it stays hidden.
            if (familyfuserDo != null && familyfuserDo.getPermiss() == FamilyMemberType.CREATOR.type)
                holder.image_owner.setVisibility(View.VISIBLE);
            else holder.image_owner.setVisibility(View.GONE);
            holder.nick.setText(user.getNick());
            // The nick color is fixed for uid 100000; otherwise it comes from the VIP level, with
            // a grey default when vipSelect returns null.
            if (chatDo.getUid() == 100000) {
                holder.nick.setTextColor(Color.parseColor("#f16e85"));
            } else {
                ColorVip colorVip = Protocol.vipSelect(user.getVip());
                if (colorVip != null) {
                    holder.nick.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
                } else {
                    holder.nick.setTextColor(Color.parseColor("#5f5f5f"));
                }

            }
            PPUtil.setUserLabel(activity, holder.image_label, user);
            // The user is tagged on the nick so that a tap can insert an @ mention of that user
            // into the post box, except when the user is yourself.
            holder.nick.setTag(user);
            holder.nick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        UserDo userDo = (UserDo) v.getTag();
                        if (userDo.getUid() != F.user.getUid())
                            activity.trFamilyView.postFamilyView.set_AT_Text(userDo.getNick(), userDo.getUid());
                    }
                }
            });
            // The sex icon is chosen but then hidden for ordinary senders; only system rows show
            // image_sex, with the icon_sys image.
            holder.image_sex.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
            holder.image_sex.setVisibility(View.GONE);

            // Male users (sex 1) show a level computed from exp and others from charm; setLevel
            // fills the level views from that value.
            PPUtil.setLevel(activity, holder.layout_level, holder.image_level_icon, holder.level_bg, holder.level_num, holder.level_text,
                    user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
        } else {
            holder.image_owner.setVisibility(View.GONE);
            holder.image_label.setVisibility(View.GONE);
            holder.image_head_hat.setVisibility(View.GONE);
            holder.image_sfz.setVisibility(View.GONE);
            GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity),
                    R.drawable.icon_message_system, holder.face);
            holder.face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("");
                }
            });
            // A fixed name and grey color replace the sender's nick for system messages.
            holder.nick.setText("系统消息");
            holder.nick.setTextColor(Color.parseColor("#5f5f5f"));
            holder.nick.setTag(user);
            holder.nick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.image_sex.setBackgroundResource(R.drawable.icon_sys);
            holder.image_sex.setVisibility(View.VISIBLE);
            // The level is hidden for system rows only; the ordinary branch leaves layout_level to
            // setLevel.
            holder.layout_level.setVisibility(View.GONE);
        }
        // Messages from today show hours and minutes, older ones month and day; for example a
        // ctime after midnight of the current day shows HH:mm, and one from yesterday shows MM-dd.
        if (chatDo.getCtime() > DateUtil.getDayBegin(System.currentTimeMillis())) {
            holder.time.setText(DateUtil.formatHHmm(chatDo.getCtime()));
        } else {
            holder.time.setText(DateUtil.formatMMdd(chatDo.getCtime()));
        }

        return convertView;
    }

    /**
     * Shows at most one content section: types 1 and 4 show text, 3 voice and 88 red bag, and any
     * other type hides all three.
     */
    public void setVisible(ViewHolder holder, int type) {
        holder.chat_text_content_layout.setVisibility(type == 1
                || type == 4 ? View.VISIBLE : View.GONE);
        holder.chat_voice_content_layout.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        holder.chat_redbag_content_layout.setVisibility(type == 88 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the prop config JSON stored under the key pid followed by "Prop". If the config gives
     * a local icon path and that file exists, the icon is decoded from disk; if the file is
     * missing, the remote icon is shown and downloaded for next time; with no local path only the
     * remote icon is shown. Nothing is set when the config does not parse.
     */
    private void setHat(ImageView imageView, int pid) {
        PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
        if (propConfigDo != null) {
            if (!StringUtil.isBlank(propConfigDo.getIconLocal())) {
                File file = new File(propConfigDo.getIconLocal());
                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getIconLocal());
                    imageView.setImageBitmap(bm);
                } else {
                    ImageUtil.setImageFast(propConfigDo.getIcon(), imageView, ImageUtil.PhotoType.BIG);
                    PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
                }
            } else {
                ImageUtil.setImageFast(propConfigDo.getIcon(), imageView, ImageUtil.PhotoType.BIG);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

}
