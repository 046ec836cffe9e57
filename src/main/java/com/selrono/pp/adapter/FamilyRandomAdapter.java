/*
 * Builds list rows for families, each showing head image, name, level icon, total influence and
 * the owner's nick. getView reuses rows through a ViewHolder, derives the level from the family's
 * exp with PPUtil.getFamilyLevelByExp, and then calls setRankIcon. When isRank is true, positions
 * 0 to 2 get medal backgrounds and later positions show their one-based rank as text; when false,
 * the rank view is hidden. A null family skips head, name, level and influence; a null owner
 * leaves the owner line empty.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.family.FamilyLevelDo;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.PPUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyRandomAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * The constructor replaces this empty list with the caller's list reference.
	 */
	private List<FamilyWrap> familys = new ArrayList<FamilyWrap>();
	private LayoutInflater inflater;
	/**
	 * Set once in the constructor; no setter exists, so rank mode is fixed for the adapter's
	 * lifetime.
	 */
	boolean isRank = false;

	public FamilyRandomAdapter(BaseActivity activity, List<FamilyWrap> familys, boolean isRank) {
		this.activity = activity;
		this.isRank = isRank;
		this.familys = familys;
		inflater = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
		return familys.size();
	}

	@Override
	public Object getItem(int position) {
		return familys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_family_rank, null);
			holder.image_family_head = (ImageView) convertView.findViewById(R.id.image_family_head);// 家族头像
			holder.image_rank = (ImageView) convertView.findViewById(R.id.image_rank);// 排名
			holder.image_family_level = (ImageView) convertView.findViewById(R.id.image_family_level);// 家族等级
			holder.text_family_name = (TextView) convertView.findViewById(R.id.text_family_name);// 家族名字
			holder.text_family_effect = (TextView) convertView.findViewById(R.id.text_family_effect);// 家族影响力
			holder.text_family_creator = (TextView) convertView.findViewById(R.id.text_family_creator);// 族长信息
			holder.text_rank = (TextView) convertView.findViewById(R.id.text_rank);// 排名

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyWrap wrap = familys.get(position);
		FamilyDo familyDo = wrap.getFamily();
		UserDo owner = wrap.getOwner();
		// Head, level, name and influence are only bound when the wrap carries a family.
		if (familyDo != null) {
			// The level comes from the family's total exp, the same value shown as influence
			// below.
			FamilyLevelDo levelDo = PPUtil.getFamilyLevelByExp(familyDo.getExp());
			PPUtil.setFamilyImage(holder.image_family_level, levelDo.getLevel());
			GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), familyDo.getFface(), holder.image_family_head,
					R.drawable.photo_default);
			holder.text_family_name.setText(familyDo.getFnick());
			holder.text_family_effect.setText("影响力：" + familyDo.getExp());
		}
		// Clearing first means a recycled row shows no owner when this wrap's owner is null,
		// instead of the previous family's owner.
		holder.text_family_creator.setText("");
		if (owner != null) {
			PPUtil.setColorfulText(holder.text_family_creator, "族长：", owner.getNick(), "", activity.getResources().getColor(R.color.blue));
		}
		setRankIcon(holder.text_rank, position, isRank);
		return convertView;
	}

	/**
	 * The rank shown depends only on list position, so it is correct only while the list order
	 * matches the ranking.
	 */
	private void setRankIcon(TextView text_rank, int position, boolean isRank) {
		if (!isRank) {
			text_rank.setVisibility(View.GONE);
		} else {
			text_rank.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				// Text is cleared for medal rows because a recycled row may still hold a rank
				// number.
				text_rank.setText("");
				text_rank.setBackgroundResource(R.drawable.family_rank_1);
				break;
			case 1:
				text_rank.setText("");
				text_rank.setBackgroundResource(R.drawable.family_rank_2);
				break;
			case 2:
				text_rank.setText("");
				text_rank.setBackgroundResource(R.drawable.family_rank_3);
				break;

			default:
				// Positions are zero-based, so position 3 shows "4".
				text_rank.setText((position + 1) + "");
				// The transparent background replaces any medal a recycled top-three row may have
				// carried.
				text_rank.setBackgroundResource(R.color.transparent);
				break;
			}
		}
	}

	private class ViewHolder {
		ImageView image_family_head;
		ImageView image_family_level;
		ImageView image_rank;
		TextView text_rank;
		TextView text_family_name;
		TextView text_family_effect;
		TextView text_family_creator;
	}

}
