/*
 * Binds the rock-paper-scissors challenges posted to the radio feed in TabRadioActivity. Each
 * RadioWrap supplies the poster (a UserDo) and a radio whose content is JSON for a RadioMorraDo.
 * getView parses that JSON and fills in the avatar, nick, time, badges, message and challenge
 * button. Taps open a profile, insert an @ mention, or start a challenge by handing the round to a
 * shared handler and runnable that run on a background thread. The challenge button is enabled
 * only within ten minutes of the post time, and this is checked when the row is bound.
 */
package com.selrono.pp.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.radio.RadioMorraDo;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.EmoticonsTextView;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

@SuppressLint("InflateParams")
public class MorraGameAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private TabRadioActivity activity;
    /**
     * Package-private and replaced as a whole by setData. The avatar listener reads from this list
     * when it is tapped, not when the row is bound.
     */
    List<RadioWrap> data;

    public MorraGameAdapter(final TabRadioActivity activity, List<RadioWrap> morraGameDo) {
        mInflater = LayoutInflater.from(activity);
        this.data = morraGameDo;
        this.activity = activity;
    }

    /**
     * Swaps in the new list reference and asks the list view to redraw. The previous list is left
     * untouched.
     */
    public void setData(List<RadioWrap> d) {
        this.data = d;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.game_item, null);

            viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
            viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
            viewHolder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
            viewHolder.content = (EmoticonsTextView) convertView.findViewById(R.id.content);
            viewHolder.go_challenge = (TextView) convertView.findViewById(R.id.go_challenge);
            // Captured once from the inflated layout, so that a recycled row which was greyed out
            // can get its original colours back.
            viewHolder.challengeColors = viewHolder.go_challenge.getTextColors();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The round's details are stored as JSON in the radio content and parsed again on every
        // bind. The challenge listener below captures this parsed object.
        final RadioMorraDo morra = JsonUtil.Json2T(data.get(position).getRadio().getContent(),
                RadioMorraDo.class);
        final UserDo user = data.get(position).getUser();
        GlideImageUtil.setPhotoFast(activity,
                GlideCircleTransform.getInstance(activity), user.getFace(), viewHolder.face,
                Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
        // A new listener is attached on each bind. It looks the user up in data by position when
        // tapped, instead of using the captured user.
        viewHolder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The analytics event is logged only when the tapped avatar is someone else's. The
                // same uid comparison chooses between the own-profile page and the other-user
                // page.
                if (data.get(position).getUser().getUid() != F.user.getUid()) {
                    TCAgent.onEvent(activity, "访问个人页面", "游戏场--猜拳", null);
                }
                Intent go_Intent = new Intent(activity, data.get(position).getUser().getUid() == F.user.getUid() ? MyPersonalInfoActivity.class
                        : OthersPersonalInfoActivity.class);
                go_Intent.putExtra("From", 106);
                go_Intent.putExtra("Uid", data.get(position).getUser().getUid());
                activity.startActivity(go_Intent);
            }
        });
        viewHolder.nick.setText(user.getNick());
        // VIP users get a colour from Protocol.vipSelect. A null result falls back to a fixed dark
        // grey, which also resets a recycled row's colour.
        ColorVip colorVip = Protocol.vipSelect(user.getVip());
        if (colorVip != null)
            viewHolder.nick.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(),
                    colorVip.getB()));
        else
            viewHolder.nick.setTextColor(Color.parseColor("#1c1c1c"));
        // The user is stored on the tag so the listener can read it back when the name is tapped.
        viewHolder.nick.setTag(user);
        viewHolder.nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                UserDo userDo = (UserDo) v.getTag();
                // Taps on one's own name or on a system account do nothing. Otherwise the feed
                // switches to tab 0 and the name is inserted as an @ mention in the post view.
                if (userDo.getUid() == F.user.getUid()
                        || Protocol.isSysMessage(userDo.getUid())) {
                    return;
                }
                activity.setTab(0);
                activity.trRadioView.postRadioView.set_AT_Text(userDo.getNick(), userDo.getUid());

            }
        });

        // Posts made after the start of today show the clock time; older posts show the month and
        // day.
        if (data.get(position).getRadio().getCtime() > DateUtil.getDayBegin(System
                .currentTimeMillis())) {
            viewHolder.time.setText(DateUtil.formatHHmm(data.get(position).getRadio().getCtime()));
        } else {
            viewHolder.time.setText(DateUtil.formatMMdd(data.get(position).getRadio().getCtime()));
        }
        viewHolder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
        // Sex 1 shows the boy icon, and any other value shows the girl icon.
        viewHolder.image_sex.setImageResource(user.getSex() == 1 ? R.drawable.icon_boy
                : R.drawable.icon_girl);
        viewHolder.content.setText(morra.getText());
        // The message colour comes from the RGB values stored in the round itself.
        viewHolder.content.setTextColor(Color.rgb(morra.getR(), morra.getG(), morra.getB()));

        // The cutoff is ctime + 600000 ms, which is ten minutes. The enabled branch sets the
        // background and restores the text colour the button was inflated with.
        if (System.currentTimeMillis() > (data.get(position).getRadio().getCtime() + 10 * 60 * 1000)) {
            // 发布超过10分钟后不可挑战
            viewHolder.go_challenge.setEnabled(false);
            viewHolder.go_challenge.setTextColor(activity.getResources().getColor(R.color.c_99));
        } else {
            viewHolder.go_challenge.setEnabled(true);
            viewHolder.go_challenge.setTextColor(viewHolder.challengeColors);
            // Gold counts as set when NumericUtil reports it as neither null nor zero, and such
            // rounds get the gold button background.
            viewHolder.go_challenge.setBackgroundResource(NumericUtil.isNotNullOr0(morra.getGold()) ? R.drawable.btn_choose_gold_selector
                    : R.drawable.btn_default_rectangle_selector);
        }

        // The listener is attached even when the button is disabled, but a disabled view does not
        // deliver clicks, so only rounds under ten minutes old can be challenged.
        viewHolder.go_challenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Challenging one's own round is refused with a toast. With no network, only the
                // network-error toast is shown.
                if (F.user.getUid() != user.getUid()) {
                    if (SystemUtil.isNetworkConnected(activity)) {
                        // The handler and runnable are shared instances taken from the managers,
                        // so their data must be set before ThreadUtil.execute submits the
                        // runnable. The runnable gets the round id and the handler it reports to.
                        HandlerManager.getMorraLinkHandler().setData(morra, user, activity);
                        RunnableManager.getMorraLinkRunnable().setData(morra.getId(),
                                HandlerManager.getMorraLinkHandler());
                        ThreadUtil.execute(RunnableManager.getMorraLinkRunnable());
                    } else {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.network_false),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "不能挑战自己哦~~~", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView face, image_sfz, image_sex;
        TextView nick, time, go_challenge;
        ColorStateList challengeColors;
        EmoticonsTextView content;
    }

}
