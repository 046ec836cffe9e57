/*
 * Shows the members of the group with id gid, one row per GroupUserWrap, marking the member whose
 * permission equals the creator type and, when setCreator(true) has been called, offering a kick
 * button on every row but the first. Pressing it runs a GroupKickRunnable through ThreadUtil. Its
 * Handler reacts to the result by reloading the member list and refreshing the chat screen on
 * success, or by showing a toast on failure. Rows read isCreator only when bound, so setCreator
 * should be called before the list is drawn.
 */
package com.selrono.pp.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.GroupMemberActivity;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.group.GroupMemberType;
import com.selrono.pp.dao.domain.group.GroupUserWrap;
import com.selrono.pp.dao.domain.group.GroupfuserDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.runnable.GroupKickRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

	private GroupMemberActivity activity;

	private LayoutInflater mInflater;

	private List<GroupUserWrap> userWraps;

	public GroupMemberAdapter(GroupMemberActivity c,
			List<GroupUserWrap> userWraps,int gid) {
		activity = c;
		this.userWraps = userWraps;
		this.gid = gid;
		mInflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return userWraps.size();
	}
	/**
	 * Group id handed to every kick request built in getView.
	 */
	private int gid;
	public Object getItem(int position) {
		return userWraps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	ViewHolder holder=null;

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(R.layout.pp_group_member_item, null);		
			holder.image_user_head = (RoundedCornerImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.image_label= (ImageView) convertView.findViewById(R.id.image_label);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.image_user_level_num = (TextView) convertView.findViewById(R.id.image_user_level_num);
			holder.text_identify = (TextView) convertView.findViewById(R.id.text_identify);
			holder.btn_shot_off = (TextView) convertView.findViewById(R.id.btn_shot_off);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GroupUserWrap relationUserWrap = userWraps.get(position);
		final GroupfuserDo groupfuserDo = relationUserWrap.getMember();
		UserDo user = relationUserWrap.getUser();
		// Row 0 never gets the button, even for the creator; visibility is set both ways because
		// rows are recycled.
		if (isCreator&&position!=0) {
			holder.btn_shot_off.setVisibility(View.VISIBLE);
		}else {
			holder.btn_shot_off.setVisibility(View.GONE);
		}
		
		// text_identify appears only for the member whose permiss matches GroupMemberType.CREATOR.
		if (groupfuserDo.getPermiss()==GroupMemberType.CREATOR.type) {
			holder.text_identify.setVisibility(View.VISIBLE);
		}else{
			holder.text_identify.setVisibility(View.GONE);
		}
		ImageUtil.setImageFast(user.getFace(),holder.image_user_head,user.getSex()==1?R.drawable.icon_head_boy:R.drawable.icon_head_girl);;
		holder.text_user_nickname.setText(user.getNick());
		PPUtil.setUserLabel(activity, holder.image_label, user);
		holder.image_sex.setBackgroundResource(user.getSex()==1?R.drawable.icon_trasparetn_boy:R.drawable.icon_trasparetn_girl);
		holder.layout_sex_color.setBackgroundResource(user.getSex()==1?R.drawable.bg_list_sex_boy:R.drawable.bg_list_sex_girl);
		holder.text_age.setText((int) DateUtil.birth2Age(user.getBirth())+"");
		holder.image_sfz.setVisibility(user.isSfz()?View.VISIBLE:View.GONE);
		holder.image_user_level_num.setText("LV"+(user.getSex()==1?PPUtil.getUserWealthLevel(user.getExp()):PPUtil.getUserWealthLevel(user.getCharm())));
		// A new listener is attached on every bind so the click captures this row's member uid
		// rather than the one a recycled view last showed.
		holder.btn_shot_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ThreadUtil.execute(new GroupKickRunnable(gid, groupfuserDo.getUid(), new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						activity.dismissProgressDialog();
						// The result object is read from the message bundle under key_result
						// before the switch; what 0 means success and -1 failure, and any other
						// code only dismisses the dialog.
						PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
						switch (msg.what) {
						case 0:
							activity.getMemberList();
							activity.refreshChatActivity();
							break;
						case -1:
							// Falls back to a fixed retry message when the result carries no error
							// text.
							String s=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
							Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}));
			}
		});
		return convertView;
	}

	/**
	 * 自己是不是穿建组
	 */
	private boolean isCreator;
	
	/**
	 * Only stores the flag; call notifyDataSetChanged afterwards so rows already drawn pick up the
	 * change.
	 */
	public void setCreator(boolean isCreator) {
		this.isCreator = isCreator;
	}
	private class ViewHolder {
		RoundedCornerImageView image_user_head;
		ImageView image_sfz;
		ImageView image_label;
		TextView text_user_nickname;
		LinearLayout layout_sex_color;
		ImageView image_sex;
		TextView text_age;
		TextView image_user_level_num;
		TextView text_identify;
		TextView btn_shot_off;
	}
}
