/*
 * Shows a modal dialog with the current user's avatar, level badge and privilege count, plus a
 * header image that depends on whether this is a level-up. User data comes from the shared F.user;
 * exp, privilege and isLevelUp come from the constructor. show() inflates the layout and binds
 * every view, then wires the confirm button to open the level web page. It then builds and
 * displays the Dialog and starts a user info request. dismiss() closes the dialog and clears its
 * reference, and playSound() plays a sound without touching the dialog.
 */
package com.selrono.pp.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.net.task.UserInfoTask;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.view.StrokeTextView;

public class PrivilegeDialog {
	private ImageView image_privilege_type;
	private CircularImage image_user_head;
	private LinearLayout layout_level;
	private ImageView level_bg;
	private StrokeTextView level_num;
	private ImageView image_level_icon;
	private TextView level_text;
	private TextView text_privilege;
	/**
	 * Set only inside show(); the button listener reads it at click time, so it is always assigned
	 * by the time the button can be clicked.
	 */
	private Dialog privilege_Dialog = null;
	MediaPlayer player=null;
	BaseActivity activity;
	/**
	 * Experience value handed to PPUtil.setLevel to draw the level badge.
	 */
	long exp;
	int privilege;
	/**
	 * Chooses the header drawable in show().
	 */
	boolean isLevelUp;
	
	public PrivilegeDialog(BaseActivity activity,long exp,int privilege,boolean isLevelUp) {
		this.activity=activity;
		this.exp=exp;
		this.privilege=privilege;
		this.isLevelUp=isLevelUp;
	}

	public void show() {
		View view = LayoutInflater.from(activity).inflate(R.layout.view_level_privilege_alertdialog, null);
		image_privilege_type = (ImageView) view.findViewById(R.id.image_privilege_type);
		image_user_head = (CircularImage) view.findViewById(R.id.image_user_head);
		layout_level = (LinearLayout) view.findViewById(R.id.layout_level);
		level_bg = (ImageView) view.findViewById(R.id.level_bg);
		level_num = (StrokeTextView) view.findViewById(R.id.level_num);
		image_level_icon = (ImageView) view.findViewById(R.id.image_level_icon);
		level_text = (TextView) view.findViewById(R.id.level_text);
		// true selects privilege_dialog__2, false selects privilege_dialog__1.
		image_privilege_type.setImageResource(isLevelUp?R.drawable.privilege_dialog__2:R.drawable.privilege_dialog__1);
		text_privilege = (TextView) view.findViewById(R.id.text_privilege);
		// The fallback photo passed to the loader depends on the user's sex.
		GlideImageUtil.setPhotoFast(activity, null,F.user.getFace(), image_user_head, Protocol.getUserHeadDefaultCirclePhoto(F.user.getSex()));
		PPUtil.setLevel(activity, layout_level, image_level_icon, level_bg,level_num, level_text, F.user.getSex(), exp, true, true);
		// The count is concatenated into fixed text, e.g. privilege 3 puts "3" in the middle of
		// the message.
		text_privilege.setText("您当前共拥有" + privilege + "个特权");
		
		
		view.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is closed before the web screen starts; the field still references it
				// afterwards.
				privilege_Dialog.dismiss();
				Intent  go_Intent = new Intent(activity, WebViewActivity.class);
				// uid and tuid are both the current user's uid, so the page is asked for the
				// user's own level, with skey sent alongside.
				go_Intent.putExtra("url", "https://www.appserver.example/res/web/newlevel?uid="+F.user.getUid()+"&skey="
						+F.user.getSkey()+"&tuid="+F.user.getUid());
				go_Intent.putExtra("title","我的等级");
				activity.startActivity(go_Intent);
			}
		});
		// Built after the listener is attached; this works because the listener reads the field
		// only when clicked.
		privilege_Dialog = new Dialog(activity, R.style.dialog);
		privilege_Dialog.setContentView(view);
		privilege_Dialog.show();
		// Requests fresh user info once the dialog is visible; the response is handled by
		// UserInfoTask.
		UserInfoTask infoTask=new UserInfoTask(activity);
		infoTask.request(F.user.getUid());
	}

	public void dismiss() {
		// The null check and reset mean a second call, or a call before show(), does nothing.
		if (privilege_Dialog != null) {
			privilege_Dialog.dismiss();
			privilege_Dialog = null;
		}
	}
	
	
	public void playSound(){
		// Each call creates a new player from the raw resource and replaces the previous
		// reference.
		player= MediaPlayer.create(activity, R.raw.level_up);
        player.start();
	}
}
