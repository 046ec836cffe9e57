/*
 * Shows the list of blocked users: each row has an avatar, the nickname with the uid, a nickname
 * colour taken from the VIP level, and a button that starts an unblock request on a background
 * thread. Rows are recycled through a ViewHolder kept in each view's tag. The adapter reads the
 * list the activity passed in, so later changes to that list show up once the adapter is notified.
 */
package com.selrono.pp.adapter;

import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BlackListActivity;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.handler.CancelBlackHandler;
import com.selrono.pp.runnable.CancelBlackRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.List;

public class BlackListAdapter extends BaseAdapter {
	private BlackListActivity mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept as the reference the caller passed in; it is not copied.
	 */
	private List<RelationUserWrap> userWraps;
	
	/**
	 * Shared field that each getView call overwrites, so it only refers to the current row during
	 * that call.
	 */
	ViewHolder holder = null;
	
	public BlackListAdapter(BlackListActivity context, List<RelationUserWrap> UserWraps) {
		super();
		this.mContext = context;
		this.userWraps = UserWraps;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return userWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return userWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder=new ViewHolder();
			// Inflated with a null parent, so the layout params of the row XML root are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.pp_black_item, null);
			holder.image_user_head = (CircularImage) convertView.findViewById(R.id.image_user_head);     
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.btn_cancel_black = (TextView) convertView.findViewById(R.id.btn_cancel_black);
			// The holder is stored in the tag so a recycled row can skip findViewById.
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final RelationUserWrap userWrap = userWraps.get(position);
        // The placeholder depends on sex: 1 picks the boy head, and any other value picks the girl
        // head.
        ImageUtil.setImageFast(userWrap.getUser().getFace(), holder.image_user_head,
        		userWrap.getUser().getSex()==1?R.drawable.icon_head_boy:R.drawable.icon_head_girl);
		

        // For example, nick "abc" with uid 42 shows as "abc (ID:42)".
        holder.text_user_nickname.setText(userWrap.getUser().getNick()+" (ID:"+userWrap.getUser().getUid()+")");
        
        ColorVip colorVip=Protocol.vipSelect(userWrap.getUser().getVip());
        
        // Both branches set a colour because a recycled row may still have a VIP colour from an
        // earlier user.
        if(colorVip!=null){
        	holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		}
		else{
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));	
		}
        // A new listener is set on every bind and captures this row's final userWrap, so a
        // recycled button unblocks the user now shown.
        holder.btn_cancel_black.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Click callbacks run on the main thread, so myLooper() is the main looper and
				// CancelBlackHandler gets its result there, together with the activity.
				ThreadUtil.execute(new CancelBlackRunnable(userWrap.getUser().getUid(), new CancelBlackHandler(Looper.myLooper(), mContext)));
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		CircularImage image_user_head;
		TextView text_user_nickname;
		TextView btn_cancel_black;
	}

}
