/*
 * Fills dynamic_detail_list_item rows from MessageWrap entries, each pairing a CommentDo with a
 * UserDo, and serves as the click listener for the views it binds. Views carry their data in tags:
 * the comment area holds the UserDo and the two name views hold user ids. onClick reads the tag
 * back according to the view id. A name click opens a profile screen, while a click on the comment
 * area hands the user to DynamicDetailActivity.setTUid.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.DynamicDetailActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.CommentDo;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.view.EmoticonsTextView;

import java.util.List;

public class DynamicDetailAdapter extends MyBaseAdapter<MessageWrap> implements View.OnClickListener{

	private DynamicDetailActivity context;
	/**
	 * Created once from the activity in the constructor and reused to inflate every new row.
	 */
	LayoutInflater mLayoutInflater;
	/**
	 * Single holder field overwritten on each bind; it is only valid for the row currently being
	 * filled.
	 */
	private ViewHolder holder;
	
	public DynamicDetailAdapter(DynamicDetailActivity context, List<MessageWrap> list) {
		super(context, list);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.dynamic_detail_list_item, null);
			
			holder.nameTv = (TextView) convertView.findViewById(R.id.dynamic_name);
			holder.TnameTv = (TextView) convertView.findViewById(R.id.dynamic_Tname);
			holder.dynamic_huifu = (TextView) convertView.findViewById(R.id.dynamic_huifu);
			holder.timeTv = (TextView) convertView.findViewById(R.id.dynamic_detail_time_tv);
			holder.contentTv = (EmoticonsTextView) convertView.findViewById(R.id.dynamic_detail_content_tv);
			holder.headIv = (ImageView) convertView.findViewById(R.id.dynamic_detail_user_head_iv);
			holder.view_Comment = (RelativeLayout) convertView.findViewById(R.id.view_Comment);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// mList is the list passed to the MyBaseAdapter constructor, indexed by the same position
		// the list view asks for.
		CommentDo mCommentDo = mList.get(position).getComment();
		UserDo user = mList.get(position).getUser();
		holder.nameTv.setText(mCommentDo.getNick());
		// A comment with a non-null, non-empty target nick is a reply. The target name and
		// dynamic_huifu are shown, otherwise both are hidden so a recycled reply row does not keep
		// them.
		if (mCommentDo.getTnick() != null && !mCommentDo.getTnick().equals("")) {
			holder.TnameTv.setText(mCommentDo.getTnick());
			holder.TnameTv.setVisibility(View.VISIBLE);
			holder.dynamic_huifu.setVisibility(View.VISIBLE);
		}else{
			holder.TnameTv.setVisibility(View.GONE);
			holder.dynamic_huifu.setVisibility(View.GONE);
		}
		holder.timeTv.setText(DateUtil.formatMMddHHmm(mCommentDo.getCtime()));
		holder.contentTv.setText(mCommentDo.getContent());
		// The commenter's face is loaded as a small photo with the circular transform into the
		// head image.
		GlideImageUtil.setBigPhotoFast(context, GlideCircleTransform.getInstance(context), mCommentDo.getFace(), holder.headIv, ImageUtil.PhotoType.SMALL);
		
		// Listeners and tags are reset on every bind so a recycled view refers to the current
		// row's user and ids.
		holder.view_Comment.setOnClickListener(this);
		holder.view_Comment.setTag(user);
		
		holder.nameTv.setOnClickListener(this);
		holder.nameTv.setTag(mCommentDo.getUid());
		holder.TnameTv.setOnClickListener(this);
		holder.TnameTv.setTag(mCommentDo.getTuid());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_detail_user_head_iv:
		case R.id.dynamic_name:
		case R.id.dynamic_Tname:
			// Name views were tagged with uid values, so the tag is unboxed to an int. It is
			// compared with F.user.getUid() to choose between OthersPersonalInfoActivity and
			// MyPersonalInfoActivity.
			int uid = (int)v.getTag();
			Intent go_Intent = new Intent(context, uid != F.user.getUid() ? 
					OthersPersonalInfoActivity.class : 
					MyPersonalInfoActivity.class);
			go_Intent.putExtra("Uid", uid);
			go_Intent.putExtra("From", 106);
			context.startActivity(go_Intent);
			break;
		case R.id.view_Comment:
			// The comment area's tag is the UserDo stored in getMyView, whose uid and nick become
			// the reply target in the activity.
			UserDo Tuser = (UserDo)v.getTag();
			context.setTUid(Tuser.getUid(), Tuser.getNick());
			break;
		}
	}
	
	private class ViewHolder {
		TextView nameTv ;
		TextView TnameTv ;
		TextView dynamic_huifu;
		TextView timeTv ;
		EmoticonsTextView contentTv;
		ImageView headIv;
		RelativeLayout view_Comment;
	}
}
