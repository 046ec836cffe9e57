/*
 * Shows a list of posts (MessageWrap, a message plus its author) with avatar, name coloured by VIP
 * level, date, comment and like counts, and for rich-text messages the text and a photo grid. A
 * row click or the reply area opens DynamicDetailActivity. The like area toggles through
 * DynamicLikeRunnable, and the delete button asks for confirmation before calling
 * DynamicDelRunnable. Both background calls report back through main-thread Handlers that update
 * the list in place, and a successful delete also notifies the optional DeleteListener. The
 * measured grid width, mWidth, is shared by all rows once the first photo grid has been laid out.
 */
package com.selrono.pp.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.DynamicDetailActivity;
import com.selrono.pp.activity.ImagePagerActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.MessageContentDo;
import com.selrono.pp.dao.domain.MessageDo;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.runnable.DynamicDelRunnable;
import com.selrono.pp.runnable.DynamicLikeRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicAdapter extends BaseAdapter {
	protected BaseActivity activity;
	protected List<MessageWrap> mDatas = new ArrayList<MessageWrap>();
	protected LayoutInflater mInflater;
	private int mType;
	public static final int TYPE_MY=0;//我的动态
	public static final int	TYPE_TR=1;//他人的动态
	/**
	 * Grid width in pixels, 0 until the first photo grid is measured in getView. Every later photo
	 * adapter receives the measured value.
	 */
	private int mWidth;
	/**
	 * Reassigned on every getView call. The click listeners capture the bound wrap rather than
	 * reading this field, so its later value does not affect them.
	 */
	ViewHolder holder = null;
	private int sex=0;
	private long vip=0;
	public void setVip(long vip){
		this.vip = vip;
	}
	public MyDynamicAdapter(BaseActivity activity,int sex,long vip) {
		this.activity = activity;
		this.sex = sex;
		this.vip = vip;
		this.mInflater = LayoutInflater.from(activity);
	}
	/**
	 * The list is replaced only when datas is non-null, so mDatas is never null. The caller's list
	 * is kept as is, so deleteDynamic removes items from that same list.
	 */
	public MyDynamicAdapter(BaseActivity activity, List<MessageWrap> datas,
			int sex) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.sex = sex;
		if (datas != null) {
			this.mDatas = datas;
		}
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_my_dynamic_item, null, false);
			holder.layout_item= (RelativeLayout) convertView.findViewById(R.id.layout_item);
			holder.layout_btn= (LinearLayout) convertView.findViewById(R.id.layout_btn);
			holder.dynamic_user_head = (ImageView) convertView.findViewById(R.id.dynamic_user_head);
			holder.dynamic_username = (TextView) convertView.findViewById(R.id.dynamic_username);
			holder.btn_cancel= (TextView) convertView.findViewById(R.id.btn_cancel);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder.grid_photos = (ScrollGridView) convertView.findViewById(R.id.grid_photos);
			holder.detail_comment_lay = (LinearLayout) convertView.findViewById(R.id.detail_comment_lay);
			holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);
			holder.praise_num = (TextView) convertView.findViewById(R.id.praise_num);
			holder.praiseIv = (ImageView) convertView.findViewById(R.id.dynamic_praise_iv);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.replyView = convertView.findViewById(R.id.dynamic_reply_ll);
			holder.praiseView = convertView.findViewById(R.id.dynamic_praise_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageWrap wrap = mDatas.get(position);
		MessageDo mData = wrap.getMessage();
		UserDo mUser = wrap.getUser();
		
		// mType defaults to TYPE_MY (0), which always hides the sfz badge. For other people's
		// posts the badge follows the author's isSfz flag and is hidden when the author is
		// unknown.
		if (this.mType ==  MyDynamicAdapter.TYPE_MY) {
			holder.image_sfz.setVisibility(View.GONE);
		}else {
			if (mUser !=null) {
				holder.image_sfz.setVisibility(mUser.isSfz()? View.VISIBLE : View.GONE);
			}else {
				holder.image_sfz.setVisibility(View.GONE);
			}
		}
		
		// An unknown user hides the delete button. The delete button appears
		// only on the logged-in user's own posts.
		holder.btn_cancel.setVisibility(mUser!=null&&mUser.getUid()==F.user.getUid()?View.VISIBLE:View.GONE);
		holder.praiseIv.setSelected(wrap.isHasLike());
		holder.dynamic_username.setText(mData.getNick());
		// Uses the author's VIP level when an author is present, otherwise the adapter's vip
		// field. A null colour from vipSelect falls back to the normal title colour.
		ColorVip colorVip = Protocol.vipSelect(wrap.getUser()!=null?wrap.getUser().getVip():vip);
		if(colorVip!=null){
			holder.dynamic_username.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		}else{
			holder.dynamic_username.setTextColor(activity.getResources().getColor(R.color.title_text));
		}
		// A non-zero adapter sex chooses the default avatar for every row. With sex 0, the
		// author's own sex is used, or 0 again when the author is unknown.
		if(sex!=0) {
			GlideImageUtil.setPhotoFast(activity,GlideCircleTransform.getInstance(activity),mData.getFace(), holder.dynamic_user_head, Protocol.getUserHeadDefaultCirclePhoto(sex));
		}else{
			GlideImageUtil.setPhotoFast(activity,GlideCircleTransform.getInstance(activity),mData.getFace(), holder.dynamic_user_head, Protocol.getUserHeadDefaultCirclePhoto(mUser!=null?mUser.getSex():sex));
		}
		
		// Counts are shown in parentheses after a label, so a post with 5 comments and 2 likes
		// shows (5) and (2).
		holder.reply_num.setText("评论 (" + mData.getComments() + ")");
		holder.praise_num.setText("赞 (" + mData.getLikes() + ")");
		holder.text_time.setText(DateUtil.getyyyyMMdd(mData.getCtime()));
		// Only type 1 (rich text) fills the content and photo grid. Other types clear what a
		// recycled view showed before.
		switch(mData.getType()){
			case 1:
				final MessageContentDo richTextDo = JsonUtil.Json2T(mData.getContent(),MessageContentDo.class);
				final List<MessagerPhotoDo> photoDos = richTextDo.getPhotoDos()!=null?richTextDo.getPhotoDos():new ArrayList<MessagerPhotoDo>();
				holder.text_content.setText(richTextDo.getTextContent());
				// The column count follows the photo count. 1 photo gives 1 column, 2 to 4 give 2
				// columns, and 5 or more give 3 columns. A null photo list counts as empty.
				if(photoDos.size()==1){
					holder.grid_photos.setNumColumns(1);
				}else if(photoDos.size()<=4){
					holder.grid_photos.setNumColumns(2);
				}else{
					holder.grid_photos.setNumColumns(3);
				}
				// A new photo adapter is created for every bind and receives the current mWidth,
				// which may still be 0 here.
				final DynamicPhotoAdpter gridAdapter = new DynamicPhotoAdpter(activity,photoDos,mWidth);
				holder.grid_photos.setAdapter(gridAdapter);
				// While no width is known, a global-layout listener reads the grid's width once it
				// has been laid out. It stores the width for later rows, and pushes it into this
				// row's adapter if that adapter still has width 0, then refreshes it.
				if(mWidth==0){
					final View view = holder.grid_photos;
					final ViewTreeObserver vto2 = holder.grid_photos.getViewTreeObserver();
					vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							mWidth=view.getWidth();
							if(mWidth!=0&&gridAdapter.getmWidth()==0){
								gridAdapter.setmWidth(mWidth);
								gridAdapter.notifyDataSetChanged();
							}
						}
					});
				}
				
				holder.grid_photos.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parentView, View itemView,
							int position, long id) {
						Intent intent = new Intent(activity, ImagePagerActivity.class);
						intent.putExtra("image_page", position);
						// Opens the pager at the tapped photo's index with the message's photo
						// list.
						intent.putExtra("image_list", (ArrayList<MessagerPhotoDo>) richTextDo.getPhotoDos());
						activity.startActivity(intent);
				
					}
					
				});
				break;
			default:
				holder.text_content.setText("");
				holder.grid_photos.setAdapter(null);
				break;
		}
		convertView.setClickable(true);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						DynamicDetailActivity.class);
				// "From" is 109 when the host is a personal info screen and 110 otherwise. Request
				// code 113 routes the detail screen's result back to the host activity.
				if(activity instanceof OthersPersonalInfoActivity || activity instanceof MyPersonalInfoActivity){
					intent.putExtra("From", 109);// 个人信息查看动态详情
				}else{
					intent.putExtra("From", 110);
				}
				intent.putExtra("dt_mid", wrap.getMessage().getId());
				intent.putExtra("Sex", sex);
				activity.startActivityForResult(intent,113);
			}
		};
		convertView.setOnClickListener(onClickListener);
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(activity).inflate(R.layout.view_text_dialog, null);
				final TextView textView = (TextView) view.findViewById(R.id.dialog_text_tv);
				// In this dialog btn_nick_neg confirms and runs deleteDynamic, while btn_nick_pos
				// only closes the dialog.
				Button btn_nick_neg = (Button) view.findViewById(R.id.btn_nick_neg);
				Button btn_nick_pos = (Button) view.findViewById(R.id.btn_nick_pos);
				textView.setText("删除该动态？");
				final Dialog delDialog = new Dialog(activity, R.style.AlertDialogStyle);
				delDialog.setContentView(view);
				delDialog.show();
				btn_nick_neg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
						deleteDynamic(wrap);
					}
				});
				btn_nick_pos.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});
			}
		});
		holder.replyView.setOnClickListener(onClickListener);
		holder.praiseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeOrUnlike(wrap);
			}
		});
		return convertView;
	}
	/**
	 * Requests the opposite of the current like state. Local state changes only when the server
	 * answers with what 0. The flag is flipped first, then the count follows the new flag: a like
	 * adds 1, and an unlike subtracts 1 but never goes below 0, so 0 stays 0. Other what values
	 * leave the item unchanged.
	 */
	protected void likeOrUnlike(final MessageWrap wrap) {
		ThreadUtil.execute(new DynamicLikeRunnable(F.user.getUid(), F.user.getSkey(), wrap.getMessage().getId(), !wrap.isHasLike(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				PPResultDo result = (PPResultDo) data.getSerializable("key_result");
				activity.dismissProgressDialog();
				switch (msg.what) {
				case 0:
					wrap.setHasLike(!wrap.isHasLike());
					if (wrap.isHasLike()) {
						wrap.getMessage().setLikes(wrap.getMessage().getLikes()+1);
					}else {
						if(wrap.getMessage().getLikes()!=0){
							wrap.getMessage().setLikes(wrap.getMessage().getLikes()-1);
						}
					}
					MyDynamicAdapter.this.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		}));
	}
	private class ViewHolder {
		ImageView dynamic_user_head,image_sfz;
		TextView dynamic_username;
		TextView btn_cancel;
		ScrollGridView grid_photos;
		TextView text_time,text_content;
		RelativeLayout layout_item;
		LinearLayout detail_comment_lay,layout_btn;
		TextView reply_num;
		TextView praise_num;
		ImageView praiseIv;
		View replyView,praiseView;
	}
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	/**
	 * Shows a progress dialog before starting, and the Handler dismisses it for every result. On
	 * success the item is removed through List.remove(Object), which matches by equals, and the
	 * list is refreshed before the listener runs.
	 */
	private void deleteDynamic(final MessageWrap mData){
		activity.showProgressDialog(activity);
		ThreadUtil.execute(new DynamicDelRunnable(F.user.getUid(), F.user.getSkey(), mData.getMessage().getId(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				PPResultDo result = (PPResultDo) data.getSerializable("key_result");
				activity.dismissProgressDialog();
				switch (msg.what) {
					case -1:
						Toast.makeText(activity,"删除失败",Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
						mDatas.remove(mData);
						MyDynamicAdapter.this.notifyDataSetChanged();
						//删除成功之后刷新数据
						if(deleteListener!=null){
							deleteListener.onDelete();
						}
						break;

					default:
						break;
				}
			}
		}));
	}
	/**
	 * Optional callback that runs after a successful delete, once the row has already been
	 * removed. It is skipped when no listener is set.
	 */
	public interface DeleteListener{
		public void onDelete();
	}
	private DeleteListener deleteListener;

	public DeleteListener getDeleteListener() {
		return deleteListener;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}
}
