/*
 * Lists chat notification rows (ChatMessageDo) in a list view, each showing the sender's face and
 * nick, either a like marker or the comment text, and a preview of the post it refers to. The post
 * preview is parsed from the JSON in getDynamic() each time a row is bound. Tapping a row shows a
 * progress dialog and calls getMessageWrap, which loads the full post by its mid on a background
 * thread. The Handler then hides the dialog and opens DynamicDetailActivity. The sex field picks
 * the default avatar, and setSex redraws every row.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.DynamicDetailActivity;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.MessageContentDo;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatMessageDo;
import com.selrono.pp.runnable.GetMidDTRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.EmoticonsTextView;

import java.util.ArrayList;
import java.util.List;

public class MyDTMessageAdapter extends BaseAdapter{
	public MyDTMessageAdapter(BaseActivity context,int sex,long vip){
		this.mContext = context;
		this.sex = sex;
		this.vip = vip;
		this.mInflater = LayoutInflater.from(context);
	}
	/**
	 * Replaces the empty default list only when datas is non-null, so mDatas is never null. The
	 * caller's list object is kept, so changes to it show after notifyDataSetChanged.
	 */
	public MyDTMessageAdapter(BaseActivity context, List<ChatMessageDo> datas, int sex) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.sex = sex;
		if (datas != null) {
			this.mDatas = datas;
		}
	}

	protected List<ChatMessageDo> mDatas = new ArrayList<ChatMessageDo>();
	protected LayoutInflater mInflater;
	protected BaseActivity mContext;
	private int sex=0;
	private long vip=0;
	public static final int TYPE_MY=0;
	public static final int TYPE_TR=1;
	private int mType;
	public void setVip(long vip){
		this.vip = vip;
	}

	public int getSex(){return  sex;}

	public void setSex(int sex) {
		this.sex = sex;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated once and their child views cached in a ViewHolder kept as the
			// view's tag, so a recycled row skips the findViewById lookups.
			convertView = mInflater.inflate(R.layout.user_dt_item, null, false);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.clickLayout);
			holder.dynamic_user_head = (CircularImage) convertView.findViewById(R.id.face);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.layout_dynamic = (LinearLayout) convertView.findViewById(R.id.layout_dynamic);
			holder.text_dynamic = (EmoticonsTextView) convertView.findViewById(R.id.text_dynamic);
			holder.image_dymanic = (ImageView) convertView.findViewById(R.id.image_dymanic);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.zan=(TextView) convertView.findViewById(R.id.zan);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMessageDo mChatMessageDo = mDatas.get(position);		
		if(mChatMessageDo.getFace()!=null){
			ImageUtil.setImageFast(mChatMessageDo.getFace(),holder.dynamic_user_head, sex == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
		}		
		// A positive like count means the notification is a like, so the zan marker shows and the
		// comment text hides. For example, 3 likes shows zan, and 0 likes shows the comment
		// content instead.
		if(mChatMessageDo.getLikes()>0)
		{
			holder.zan.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
		}
		else
		{
			holder.zan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(mChatMessageDo.getContent());
		}
		MessageContentDo messageContentDo = JsonUtil.Json2T(mChatMessageDo.getDynamic(),MessageContentDo.class);
		// Only the first photo is previewed, at small size. A null or empty photo list falls back
		// to the post's text, and each branch sets both views' visibility so a recycled row shows
		// exactly one of them.
		if(messageContentDo.getPhotoDos()!=null){
			if(messageContentDo.getPhotoDos().size()>0){
				ImageUtil.setImageFast(((MessagerPhotoDo) messageContentDo.getPhotoDos().get(0)).getUrl(), holder.image_dymanic, ImageUtil.PhotoType.SMALL);
				holder.image_dymanic.setVisibility(View.VISIBLE);
				holder.text_dynamic.setVisibility(View.GONE);
			}else{
				holder.text_dynamic.setText(messageContentDo.getTextContent());
				holder.text_dynamic.setVisibility(View.VISIBLE);
				holder.image_dymanic.setVisibility(View.GONE);
			}
		}else{
			holder.text_dynamic.setText(messageContentDo.getTextContent());
			holder.text_dynamic.setVisibility(View.VISIBLE);
			holder.image_dymanic.setVisibility(View.GONE);
		}
		
		holder.nick.setText(mChatMessageDo.getNick());
		// The bound item is stored as the row's tag and read back at click time, so a recycled row
		// opens the item it currently shows and not the one it was first built for.
		holder.layout_item.setTag(mChatMessageDo);
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.showProgressDialog(mContext);
				ChatMessageDo chatMessageDo = (ChatMessageDo) v.getTag();
				getMessageWrap(chatMessageDo.getMid());
			}
		});
		return convertView;
	}
	private class ViewHolder {
		RelativeLayout layout_item;
		CircularImage dynamic_user_head;
		TextView nick;
		TextView zan,content;
		LinearLayout layout_dynamic;
		EmoticonsTextView text_dynamic;
		ImageView image_dymanic;

	}
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	/**
	 * The Handler is built with no explicit Looper inside the click callback, so it binds to the
	 * main thread and handleMessage can touch views and start activities. Any what value other
	 * than -1 or 0 only dismisses the dialog.
	 */
	private void getMessageWrap(int mid){
		ThreadUtil.execute(new GetMidDTRunnable(F.user.getUid(),F.user.getSkey(),mid,new Handler(){
			@Override
			public void handleMessage(Message msg) {	
				mContext.dismissProgressDialog();
				Bundle data = msg.getData();
				PPResultDo aprd=(PPResultDo) data.getSerializable("key_result");
				switch (msg.what) {
				case -1://接口调用失败
					// The server's error message is preferred, with a fixed retry prompt as the
					// fallback when it is null.
					String s = aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
					Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
					break;
				case 0://接口调用成功
					// The result is turned back into a string and parsed as a MessageWrap, which
					// is passed to the detail screen. "From" is set to 111, and request code 113
					// returns the outcome to the hosting activity.
					MessageWrap mMessageWrap = JsonUtil.Json2T(aprd.getResult().toString(),MessageWrap.class);
					Intent intent=new Intent(mContext,DynamicDetailActivity.class);
					intent.putExtra("MessageWrap", mMessageWrap);
					intent.putExtra("From", 111);
					mContext.startActivityForResult(intent,113);
					break;
				}
			}
		}));

	}
}
