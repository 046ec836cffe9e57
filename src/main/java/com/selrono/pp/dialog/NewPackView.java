/*
 * A LinearLayout that inflates the new-pack info layout into itself and lists the packs through an
 * inner adapter. The constructor copies the given packs into its own list, then finds the child
 * views and attaches the adapter. The adapter reads that list on every count and row request, so
 * later changes to the caller's list do not affect what is shown. startAnimation scales the
 * animation layout in, and the constructor makes that layout visible.
 */
package com.selrono.pp.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.domain.PackInfo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewPackView extends LinearLayout {
	MainActivity activity;
	RelativeLayout layout_animation;
	ListViewForScrollView list_new_pack;
	NewPackAdpter newPackAdpter;
	/**
	 * Owned by this view and filled once from the constructor argument; the adapter reads it by
	 * index.
	 */
	List<PackInfo> data = new ArrayList<PackInfo>();

	public NewPackView(MainActivity activity, List<PackInfo> data) {
		super(activity);
		this.activity = activity;
		// Passing this as the root attaches the inflated children to this layout, which lets
		// initView find them with findViewById.
		LayoutInflater.from(activity).inflate(
				R.layout.view_new_pack_info_dialog, this);
		// addAll copies the element references into this list, so adding to or removing from the
		// caller's list afterwards leaves the shown rows unchanged.
		this.data.clear();
		this.data.addAll(data);
		// Must follow the inflate call, since the lookups need the inflated children;
		// layout_animation is only non-null after this.
		initView();
		layout_animation.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds the two child views and connects a new adapter, which makes the list request rows from
	 * data.
	 */
	private void initView() {
		layout_animation = (RelativeLayout) findViewById(R.id.layout_animation);
		list_new_pack = (ListViewForScrollView) findViewById(R.id.list_new_pack);
		newPackAdpter = new NewPackAdpter();
		list_new_pack.setAdapter(newPackAdpter);
	}


	
	/**
	 * Grows layout_animation from 10 percent to full size about its own centre over 500 ms,
	 * slowing towards the end. It plays once and is not held after it finishes.
	 */
	private void startAnimation() {
		ScaleAnimation animation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
				Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);

		animation.setDuration(500);
		animation.setFillAfter(false);
		animation.setRepeatCount(0);
		animation.setInterpolator(new DecelerateInterpolator());
		layout_animation.startAnimation(animation);
	}

	class NewPackAdpter extends BaseAdapter implements OnClickListener {

		public NewPackAdpter() {
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FunViewHolder holder;
			if (convertView == null) {
				holder = new FunViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.view_new_pack_info_dialog_adapter, null);
				holder.image_pack = (ImageView) convertView
						.findViewById(R.id.image_pack);
				holder.text_pack_name = (TextView) convertView
						.findViewById(R.id.text_pack_name);
				holder.text_pack_info = (TextView) convertView
						.findViewById(R.id.text_pack_info);

				convertView.setTag(holder);
			} else {
				holder = (FunViewHolder) convertView.getTag();
			}
			PackInfo info = data.get(position);
			ImageUtil.setImageFast(info.getImagerUrl(), holder.image_pack,
					R.drawable.photo_default);
			holder.text_pack_name.setText(info.getName());
			holder.text_pack_info.setText(info.getRemark());
			return convertView;
		}

		@Override
		public void onClick(View arg0) {

		}

		/**
		 * Holds one row's child views and is stored as the row's tag so later getView calls can
		 * reach them.
		 */
		class FunViewHolder {
			ImageView image_pack;
			TextView text_pack_name;
			TextView text_pack_info;
		}
	}
}
