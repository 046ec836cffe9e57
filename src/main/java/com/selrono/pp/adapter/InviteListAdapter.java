/*
 * Lists invited users, each row built from an InviteWrap: the invited user's avatar, nickname, sex
 * icon and verification mark, plus the points earned from the invite. Nickname colour follows the
 * user's vip level through Protocol.vipSelect. Rows are recycled via a ViewHolder stored as the
 * view tag.
 */
package com.selrono.pp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.InviteDo;
import com.selrono.pp.dao.domain.InviteWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteListAdapter  extends BaseAdapter{
	/**
	 * Starts empty so that a null list given to the constructor leaves getCount at 0 instead of
	 * failing.
	 */
	protected List<InviteWrap> mDatas= new ArrayList<InviteWrap>();
	protected LayoutInflater mInflater;
	protected Context mContext;	
	public InviteListAdapter(Context context,List<InviteWrap> datas) {
		mContext=context;
		mInflater=LayoutInflater.from(context);
		if (datas!=null) {
			mDatas=datas;
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent and not attached; the list view adds the row itself.
			convertView = mInflater.inflate(R.layout.pp_invited_list_item, null,false);
			holder.image_user_head= (CircularImage) convertView.findViewById(R.id.image_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.text_get_point = (TextView) convertView.findViewById(R.id.text_get_point);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		UserDo userDo=mDatas.get(position).getUser();
		InviteDo inviteDo=mDatas.get(position).getInvite();
		// Sex 1 picks the boy placeholder and icon; any other value takes the girl ones.
		ImageUtil.setImageFast(userDo.getFace(), holder.image_user_head, userDo.getSex()==1?R.drawable.icon_head_boy:R.drawable.icon_head_girl);
		holder.text_user_nickname.setText(userDo.getNick());
		ColorVip colorVip =Protocol.vipSelect(userDo.getVip());
		// A null from vipSelect means no vip colour, so the fixed dark default is set; setting a
		// colour in both branches stops a recycled row keeping the last one.
		if(colorVip!=null)
		{
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		}else{
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		// The point count gets a suffix, so 50 becomes the text 50积分.
		holder.text_get_point.setText(inviteDo.getPoint()+"积分");
		holder.image_sex.setBackgroundResource(userDo.getSex()==1?R.drawable.icon_boy:R.drawable.icon_girl);
		holder.image_sfz.setVisibility(userDo.isSfz()?View.VISIBLE:View.GONE);
		return convertView;
	}
	private class ViewHolder {
		CircularImage image_user_head;
		ImageView image_sfz;
		TextView text_user_nickname;
		ImageView image_sex;
		TextView text_get_point;
	}
}
