/*
 * Builds grid cells of family member avatars, marking the family creator. getView reuses cells
 * through a ViewHolder kept as the cell tag, loads each avatar with a rounded transform, and falls
 * back to a default photo chosen by the member's sex. A member counts as creator when its permiss
 * value equals FamilyMemberType.CREATOR.type; that member gets an owner badge and a distinct
 * stroke background.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.family.FamilyMemberType;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.dao.domain.family.FamilyfuserDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberHeadAdapter extends BaseAdapter implements OnClickListener {
	private BaseActivity activity;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so the grid
	 * reflects that list's current contents.
	 */
	private List<FamilyUserWrap> users = new ArrayList<FamilyUserWrap>();
	private LayoutInflater inflater;

	public FamilyMemberHeadAdapter(BaseActivity activity, List<FamilyUserWrap> users) {
		this.activity = activity;
		this.users = users;
		inflater = LayoutInflater.from(activity);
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.griditem_family_member, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_strock = (ImageView) convertView.findViewById(R.id.image_strock);
			holder.image_owner = (ImageView) convertView.findViewById(R.id.image_owner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyUserWrap fuser = users.get(position);
		FamilyfuserDo familyfuserDo = fuser.getMember();
		UserDo user = fuser.getUser();
		// The transform gets 3 dp converted to pixels for the current screen density.
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity, ScreenUtil.dip2px(activity, 3.0F)),
				user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		// Badge visibility and stroke background are both set on every bind, so a recycled cell
		// that last showed the creator does not keep the creator look.
		holder.image_owner.setVisibility(familyfuserDo.getPermiss() == FamilyMemberType.CREATOR.type ? View.VISIBLE : View.GONE);
		holder.image_strock.setBackgroundResource(familyfuserDo.getPermiss() == FamilyMemberType.CREATOR.type ? R.drawable.family_owner_strock
				: R.drawable.bg_heart_change_n);
		return convertView;
	}

	private class ViewHolder {
		ImageView image_user_head;// 个人头像
		ImageView image_strock;// 描边
		ImageView image_owner;// owner
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}

}
