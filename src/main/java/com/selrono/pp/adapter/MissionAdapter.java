/*
 * Binds a list of MissionDo entries to mission_item rows and wires each row's action button to
 * MissionLogic. Row views are reused through a Holder cached in the view's tag. Because of that
 * reuse, every bind must reset every view it touches. A completed mission's button claims the
 * reward through getPrize; any other mission's button navigates to the task through doMission.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.MissionActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.dao.domain.MissionDo;
import com.selrono.pp.util.StringUtil;

import java.util.List;

public class MissionAdapter extends MyBaseAdapter<MissionDo> {
	/**
	 * Held as MissionActivity rather than a plain Context because MissionLogic's doMission and
	 * getPrize both require that type.
	 */
	private MissionActivity activity;

	public MissionAdapter(MissionActivity activity,
			List<MissionDo> list) {
		super(activity, list);
		this.activity = activity;
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder;
		// With no recycled view, inflate one, look up its children once, and store them in the tag
		// so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new Holder();

			convertView = mLayoutInflater.inflate(R.layout.mission_item,
					null);

			viewHolder.iconIv = (ImageView) convertView
					.findViewById(R.id.mission_item_iv);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.mission_item_name_tv);
			viewHolder.mission_item_rate=(TextView) convertView
					.findViewById(R.id.mission_item_rate);
			viewHolder.mission_item_content_rm=(TextView) convertView
					.findViewById(R.id.mission_item_content_rm);
			viewHolder.contentTv = (TextView) convertView
					.findViewById(R.id.mission_item_content_tv);
			viewHolder.goTv = (TextView) convertView
					.findViewById(R.id.mission_item_go_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}
		final MissionDo missionDo = mList.get(position);
		// This instance is captured by the button listener of an incomplete mission; the claim
		// listener builds its own MissionLogic when clicked.
		final MissionLogic missionLogic=new MissionLogic();
		
		viewHolder.nameTv.setText(missionDo.getName());
		viewHolder.contentTv.setText(missionDo.getContent());
		// A blank remark hides the row so a recycled view does not show the remark of an earlier
		// mission.
		if(!StringUtil.isBlank(missionDo.getRemark())){
			viewHolder.mission_item_content_rm.setVisibility(View.VISIBLE);
			viewHolder.mission_item_content_rm.setText(missionDo.getRemark());
		}else{
			viewHolder.mission_item_content_rm.setVisibility(View.GONE);
		}
		// Both branches set text, background, color and listener, since a recycled row still
		// carries the previous mission's button state.
		if (missionDo.isComplete()) {
			viewHolder.goTv.setText("领取");
			viewHolder.goTv
					.setBackgroundResource(R.drawable.btn_default_rectangle_selector);
			viewHolder.goTv.setTextColor(activity.getResources().getColor(
					R.color.white));
			viewHolder.goTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 
					// Maps the mission type to a task id and posts the prize request.
					new MissionLogic().getPrize(missionDo.getType(), activity);
				}
			});
		} else {
			viewHolder.goTv.setText("前往");
			viewHolder.goTv
					.setBackgroundResource(R.drawable.btn_default_strock_rectangle_selector);
			viewHolder.goTv.setTextColor(activity.getResources().getColor(
					R.color.text_dark));
			viewHolder.goTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					// doMission stores the activity on missionLogic before routing, which the
					// share callbacks on that instance later read.
					missionLogic.doMission(missionDo.getType(), activity);
				}
			});
		}
		// Times are shown only when non-null; otherwise the view is hidden, again to clear
		// recycled state.
		if(missionDo.getTimes()!=null){
			viewHolder.mission_item_rate.setVisibility(View.VISIBLE);
			viewHolder.mission_item_rate.setText(missionDo.getTimes());
		}else{
			viewHolder.mission_item_rate.setVisibility(View.GONE);
		}
		
		// getImage is passed to setImageResource, so it must be a drawable resource id.
		viewHolder.iconIv.setImageResource(missionDo.getImage());
		return convertView;
	}
	 
	/**
	 * Caches the row's child views so each bind avoids repeated findViewById lookups.
	 */
	class Holder {
		ImageView iconIv;
		TextView nameTv;
		TextView contentTv;
		TextView goTv;
		TextView mission_item_content_rm;
		TextView mission_item_rate;
	}
	/**
	 * Only TYPE_TALK sets a target class, RechargeActivity, before the intent is started.
	 */
	void doMission(int value){
		Intent intent=new Intent();
		switch (value) {
		case MissionLogic.TYPE_TALK:
			intent.setClass(activity, RechargeActivity.class);
			break;
		}
		activity.startActivity(intent);
	}
	

}
