/*
 * Renders a leaderboard list in which each row shows one UserWrap's profile together with the
 * ranked value from its ValueDo. Positions 0 to 2 are drawn as gold, silver and copper places, and
 * later rows are numbered. The board kind (type) and the period (rank) are held as fields, and
 * together they pick which label and which ValueDo field setRankValue shows. Rows reuse a
 * ViewHolder stored in the view tag, so each widget's state is set again on every bind. setData
 * appends to the list and redraws, while setRank only stores the new period.
 */
package com.selrono.pp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.ValueDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Board kinds passed as type, on which setRankValue switches; TYPE_GAMBLING writes no value
	 * text.
	 */
	public static final int TYPE_NEW = 0;//最新入驻
	public static final int TYPE_GODDESS = 1;//魅力女神
	public static final int TYPE_RICH = 2;//土豪榜单
	public static final int TYPE_MORRA = 3;//猜拳达人
	public static final int TYPE_GAMBLING = 4;//赌圣
	private BaseActivity activity;
	private LayoutInflater inflater;
	private int type;
	/**
	 * Period read by setRankValue: 1 is yesterday, 2 is seven days, 3 is total, and any other
	 * value leaves the value text as it was.
	 */
	private int rank;
	/**
	 * The constructor replaces this with the caller's list, so the adapter and the caller share
	 * one list and setData grows it in place.
	 */
	private List<UserWrap> users = new ArrayList<UserWrap>();
	
	public RankAdapter(BaseActivity activity, List<UserWrap> users,int type,int rank) {
		super();
		this.activity = activity;
		this.type = type;
		this.rank = rank;
		this.users = users;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Only stores the period; the list shows it after its next redraw, for example through setData
	 * or notifyDataSetChanged.
	 */
	public void setRank(int rank){
		this.rank = rank;
	}
	
	public void setData(List<UserWrap> users){
		// Appends rather than replaces, so adding the same page twice lists those users twice.
		this.users.addAll(users);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row takes its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_rank, null);
			holder.image_user_head = (ImageView)convertView.findViewById(R.id.image_user_head);
			holder.image_sex = (ImageView)convertView.findViewById(R.id.image_sex);
			holder.text_user_nickname = (TextView)convertView.findViewById(R.id.text_user_nickname);
			holder.image_hat = (ImageView)convertView.findViewById(R.id.image_hat);
			holder.text_ranking = (TextView)convertView.findViewById(R.id.text_ranking);
			holder.text_user_value = (TextView)convertView.findViewById(R.id.text_user_value);
			holder.image_sfz = (ImageView)convertView.findViewById(R.id.image_sfz);
			holder.list_divider = (ImageView)convertView.findViewById(R.id.list_divider);
			holder.text_age = (TextView)convertView.findViewById(R.id.text_age);
			holder.layout_sex_color = (LinearLayout)convertView.findViewById(R.id.layout_sex_color);
			holder.image_label= (ImageView)convertView.findViewById(R.id.image_label);
			holder.layout_level = (LinearLayout)convertView.findViewById(R.id.layout_level);
			holder.level_bg = (ImageView)convertView.findViewById(R.id.level_bg);
			holder.image_level_icon = (ImageView)convertView.findViewById(R.id.image_level_icon);
			holder.level_num = (StrokeTextView)convertView.findViewById(R.id.level_num);
			holder.level_text = (TextView)convertView.findViewById(R.id.level_text);
			holder.text_user_reward = (TextView)convertView.findViewById(R.id.text_user_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both come from the same wrap; user is read below for every row, while valueDo is
		// null-checked for the reward line.
		UserDo user = users.get(position).getUser();
		ValueDo valueDo = users.get(position).getValue();
		
		// Reward text is shown only when a ValueDo exists and its reward is not blank; otherwise
		// it is hidden, so a recycled row does not keep another user's reward.
		if(valueDo!=null&&!StringUtil.isBlank(valueDo.getReward())){
			holder.text_user_reward.setVisibility(View.VISIBLE);
			holder.text_user_reward.setText(valueDo.getReward());
		}else{
			holder.text_user_reward.setVisibility(View.GONE);
		}
		// The first three positions get a medal divider and hat and hide the number; position 3
		// and later show position+1 in grey, e.g. position 3 shows "4".
		if(position == 0){
			holder.list_divider.setImageResource(R.drawable.divider_gold);
			holder.image_hat.setImageResource(getHat(position));
			holder.image_hat.setVisibility(View.VISIBLE);
			holder.text_ranking.setVisibility(View.GONE);
			holder.image_hat.setVisibility(View.VISIBLE);
		}else if(position == 1){
			holder.list_divider.setImageResource(R.drawable.divider_silvery);
			holder.image_hat.setImageResource(getHat(position));
			holder.image_hat.setVisibility(View.VISIBLE);
			holder.text_ranking.setVisibility(View.GONE);
			holder.image_hat.setVisibility(View.VISIBLE);
		}else if(position == 2){
			holder.list_divider.setImageResource(R.drawable.divider_coppery);
			holder.image_hat.setImageResource(getHat(position));
			holder.image_hat.setVisibility(View.VISIBLE);
			holder.text_ranking.setVisibility(View.GONE);
			holder.image_hat.setVisibility(View.VISIBLE);
		}else {
			holder.list_divider.setImageResource(R.drawable.divider);
			holder.image_hat.setVisibility(View.GONE);
			holder.text_ranking.setText(Integer.toString(position+1));
			holder.text_ranking.setTextColor(Color.parseColor("#919191"));
			holder.text_ranking.setVisibility(View.VISIBLE);
			holder.image_hat.setVisibility(View.GONE);
		}
		
		
		// Sex 1 passes exp as the level value, and any other sex passes charm.
		PPUtil.setLevel(activity, holder.layout_level, 
				holder.image_level_icon, holder.level_bg, 
				holder.level_num, holder.level_text, 
				user.getSex(), 
				user.getSex()==1?user.getExp():user.getCharm(), 
				false,false);
		
		// Round-cornered head image, with a default photo chosen by sex.
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		PPUtil.setUserLabel(activity, holder.image_label, user);
		holder.text_user_nickname.setText(user.getNick());
		// Nickname colour comes from the VIP level; when vipSelect yields null the default dark
		// colour is used.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if(colorVip!=null){
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		}else{
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		
		PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(), user.getBirth());
		holder.image_sfz.setVisibility(user.isSfz()?View.VISIBLE:View.GONE);
		// Uses the type and rank fields as they are at bind time, so a changed period appears only
		// on rows bound after the change.
		setRankValue(holder,type,valueDo,rank,user.getSex());
		return convertView;
	}
	
	/**
	 * TYPE_NEW always shows access under the charm label; goddess, rich and morra boards show
	 * charm, exp or earn, with a yesterday, seven-day or total prefix for rank 1, 2 or 3. Each
	 * branch that writes text reads from value.
	 */
	private void setRankValue(ViewHolder holder,int type,ValueDo value,int rank,int sex){
		switch (type) {
		case TYPE_NEW:
			holder.text_user_value.setText("魅力：" + value.getAccess());
			break;
		case TYPE_GODDESS:
			switch (rank) {
			case 1:
				holder.text_user_value.setText("昨日魅力：" + value.getCharm());
				break;
			case 2:
				holder.text_user_value.setText("七日魅力：" + value.getCharm());
				break;
			case 3:
				holder.text_user_value.setText("总计魅力：" + value.getCharm());
				break;
			default:
				break;
			}
			
			break;
		case TYPE_RICH:
			switch (rank) {
			case 1:
				holder.text_user_value.setText("昨日财富：" + value.getExp());
				break;
			case 2:
				holder.text_user_value.setText("七日财富：" + value.getExp());
				break;
			case 3:
				holder.text_user_value.setText("总计财富：" + value.getExp());
				break;
			default:
				break;
			}
			break;
		case TYPE_MORRA:
			switch (rank) {
			case 1:
				holder.text_user_value.setText("昨日盈亏：" + value.getEarn());
				break;
			case 2:
				holder.text_user_value.setText("七日盈亏：" + value.getEarn());
				break;
			case 3:
				holder.text_user_value.setText("总计盈亏：" + value.getEarn());
				break;
			default:
				break;
			}
			break;
		case TYPE_GAMBLING:
			switch (rank) {
			case 1:
				
				break;
			case 2:
				
				break;
			case 3:
				
				break;
			default:
				break;
			}
			
			break;	
		default:
			break;
		}
		
	}
	
	/**
	 * Maps positions 0, 1 and 2 to the gold, silver and copper hat drawables; any other position
	 * returns 0, but getView calls this only for the first three.
	 */
	private int getHat(int position){
		int count = 0;
		switch (position) {
		case 0:
			count = R.drawable.rank_gold_hat;
			break;
		case 1:
			count = R.drawable.rank_silvery_hat;
			break;
		case 2:
			count = R.drawable.rank_coppery_hat;
			break;
		default:
			break;
		}
		return count;
	}
	

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		ImageView image_user_head;
		ImageView image_hat;
		ImageView image_sex;
		ImageView image_sfz;
		ImageView list_divider;
		TextView image_user_value_num;
		TextView text_user_nickname;
		TextView text_user_value;
		TextView text_ranking;
		TextView text_age;
		LinearLayout layout_sex_color;
		ImageView image_label;
		ImageView level_bg;
		TextView level_text;
		StrokeTextView level_num;
		ImageView image_level_icon;
		LinearLayout layout_level;
		TextView text_user_reward;//赏金榜 的打赏问题
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

}
