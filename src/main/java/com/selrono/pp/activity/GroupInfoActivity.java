/*
 * Shows and edits one group's profile. On every resume it fetches the group on a worker thread,
 * and groupInfoHandler parses the JSON result into a GroupWrap; initData caches that locally,
 * renders it and keeps it for later clicks. The rename and picture rows are wired only after that
 * data arrives and only for the owner, while the quit button dissolves the group for the owner or
 * leaves it for anyone else. The pin and mute switches edit the shared id lists in F and persist
 * each list as JSON through PropertiesUtil. A picture change passes through a chain of activity
 * results that ends in editGroupInfo, and its success triggers a fresh getGroupInfo.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.GroupInfoDao;
import com.selrono.pp.dao.domain.group.GroupUserWrap;
import com.selrono.pp.dao.domain.group.GroupWrap;
import com.selrono.pp.runnable.GroupDissolveRunnable;
import com.selrono.pp.runnable.GroupInfoEditRunnable;
import com.selrono.pp.runnable.GroupInfoRunnable;
import com.selrono.pp.runnable.GroupLogoutRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.UISwitchButton;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupInfoActivity extends BaseActivity implements OnClickListener {

	private TextView back;
	private RelativeLayout layout_group_name;
	private RelativeLayout layout_group_head;
	private RelativeLayout layout_max_members;
	private RelativeLayout layout_group_members;
	private RelativeLayout layout_group_message_clear;
	private UISwitchButton switch_group_message_top;
	private UISwitchButton switch_group_message_silence;
	private LinearLayout layout_teamer;
	private TextView btn_quit;
	private RoundedCornerImageView image_group_head;
	private TextView text_group_name;
	private TextView text_max_members;
	private Button btn_nick_neg, btn_nick_pos;
	private EditText edit_usernick;

	private GroupInfoDao groupInfoDao = null;
	/**
	 * Read from the "Gid" extra in onCreate; Bundle.getInt yields 0 when the key is absent.
	 */
	private int groupID = 0;
	/**
	 * Stays null until the first successful fetch reaches initData; the members and quit click
	 * paths read it.
	 */
	private GroupWrap groupWrap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_group_info);

		// getExtras() must be non-null here, so the starting intent has to carry at least one
		// extra.
		groupID = getIntent().getExtras().getInt("Gid");

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate re-reads the group each time the user returns,
		// for example after an edit or from the member screen.
		getGroupInfo();
	}

	// 获取群信息
	public void getGroupInfo() {
		showProgressDialog(mBaseContext);
		// The result is posted to groupInfoHandler, which was built on the UI thread, so rendering
		// happens there.
		ThreadUtil.execute(new GroupInfoRunnable(groupID, true, groupInfoHandler));
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("群资料");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);

		layout_group_name = (RelativeLayout) findViewById(R.id.layout_group_name);
		text_group_name = (TextView) findViewById(R.id.text_group_name);
		layout_group_head = (RelativeLayout) findViewById(R.id.layout_group_head);
		image_group_head = (RoundedCornerImageView) findViewById(R.id.image_group_head);
		layout_max_members = (RelativeLayout) findViewById(R.id.layout_max_members);
		text_max_members = (TextView) findViewById(R.id.text_max_members);
		layout_group_members = (RelativeLayout) findViewById(R.id.layout_group_members);
		layout_teamer = (LinearLayout) findViewById(R.id.layout_teamer);

		// Switch states are set from the stored lists before the listeners are attached below, so
		// this initial setChecked does not rewrite the stored lists.
		switch_group_message_top = (UISwitchButton) findViewById(R.id.switch_group_message_top);
		switch_group_message_top.setChecked(false);
		// Linear scan that stops at the first match, so duplicate ids in the shared list would not
		// change the result.
		for (int i = 0; i < F.gids_Top.size(); i++) {
			if (F.gids_Top.get(i) == groupID) {
				switch_group_message_top.setChecked(true);
				break;
			}
		}

		switch_group_message_silence = (UISwitchButton) findViewById(R.id.switch_group_message_silence);
		switch_group_message_silence.setChecked(false);
		for (int i = 0; i < F.gids_Silence.size(); i++) {
			if (F.gids_Silence.get(i) == groupID) {
				switch_group_message_silence.setChecked(true);
				break;
			}
		}

		layout_group_message_clear = (RelativeLayout) findViewById(R.id.layout_group_message_clear);
		btn_quit = (TextView) findViewById(R.id.btn_quit);

		// The name and picture rows are deliberately left out here; initData wires them only when
		// the current user owns the group.
		layout_max_members.setOnClickListener(this);
		layout_group_members.setOnClickListener(this);
		layout_teamer.setOnClickListener(this);
		layout_group_message_clear.setOnClickListener(this);
		btn_quit.setOnClickListener(this);

		switch_group_message_top.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Adding only when absent keeps the list free of duplicates, which is why removing
				// just the first match on uncheck is enough.
				if (isChecked) {
					if (!isTop(groupID)) {
						F.gids_Top.add(groupID);
					}
				} else {
					if (isTop(groupID)) {
						for (int i = 0; i < F.gids_Top.size(); i++) {
							if (F.gids_Top.get(i) == groupID) {
								F.gids_Top.remove(i);
								break;
							}
						}
					}
				}
				// The whole list is re-serialized and stored on every toggle, so the persisted
				// copy always mirrors F.gids_Top.
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Group_Message_Top, JsonUtil.Object2Json(F.gids_Top));

			}
		});
		switch_group_message_silence.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					if (!isSilence(groupID)) {
						F.gids_Silence.add(groupID);
					}
				} else {
					if (isSilence(groupID)) {
						for (int i = 0; i < F.gids_Silence.size(); i++) {
							if (F.gids_Silence.get(i) == groupID) {
								F.gids_Silence.remove(i);
								break;
							}
						}
					}
				}
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Group_Message_Silence, JsonUtil.Object2Json(F.gids_Silence));
			}
		});
	}

	/**
	 * Shared by the switch listener to avoid double inserts; it costs a full scan of the list per
	 * call.
	 */
	public boolean isTop(int gid) {
		for (int i = 0; i < F.gids_Top.size(); i++) {
			if (F.gids_Top.get(i) == gid) {
				return true;
			}
		}
		return false;
	}

	public boolean isSilence(int gid) {
		for (int i = 0; i < F.gids_Silence.size(); i++) {
			if (F.gids_Silence.get(i) == gid) {
				return true;
			}
		}
		return false;
	}

	private void initData(GroupWrap groupWrap) {
		this.groupWrap = groupWrap;

		// Each successful fetch overwrites the locally stored group record.
		groupInfoDao = GroupInfoDao.getInstance(this);
		groupInfoDao.saveOrUpdateGroup(groupWrap.getGroup());

		// Ownership is decided by comparing the group's uid with the logged-in user's uid; quit()
		// and the confirm dialog repeat the same test.
		if (groupWrap.getGroup().getUid() == F.user.getUid()) {
			btn_quit.setText("解散群聊");
		} else {
			btn_quit.setText("删除并退出群聊");
		}
		// Listeners are never removed, so once an owner is detected the rows stay clickable for
		// the life of this activity.
		if (groupWrap.getGroup().getUid() == F.user.getUid()) {
			layout_group_name.setOnClickListener(this);
			layout_group_head.setOnClickListener(this);
		}

		text_group_name.setText(groupWrap.getGroup().getGnick());
		// The member limit is wrapped between a prefix and a suffix; a group whose getNum() is 200
		// shows 200 between the two fixed strings.
		text_max_members.setText("上限" + groupWrap.getGroup().getNum() + "人");
		ImageUtil.setImageFast(groupWrap.getGroup().getGface(), image_group_head, ImageUtil.PhotoType.SMALL);

		setMemberList(groupWrap.getMembers());
	}

	// 设置群成员头像
	public void setMemberList(List<GroupUserWrap> users) {
		if (users != null) {
			layout_teamer.removeAllViews();
			// Caps the preview at seven avatars: 10 members give 7 views, 3 members give 3.
			// Clearing first keeps a refresh from appending a second set, and a null list leaves
			// the previous views untouched.
			for (int i = 0; i < (users.size() > 7 ? 7 : users.size()); i++) {
				View view = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_group_member_photo, null);
				view.setTag(users.get(i));
				ImageUtil.setImageFast(users.get(i).getUser().getFace(), (RoundedCornerImageView) view.findViewById(R.id.vip_user_head),
						users.get(i).getUser().getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
				layout_teamer.addView(view);
			}
		}
	}

	// 监听消息回调
	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_group_members:
		// Both the members row and the avatar strip open the same screen, passing the whole
		// groupWrap as the "Members" extra.
		case R.id.layout_teamer:
			Intent go_Intent = new Intent(mBaseContext, GroupMemberActivity.class);
			go_Intent.putExtra("Members", groupWrap);
			startActivity(go_Intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.layout_group_name:
			showNickDialog();
			break;
		case R.id.layout_group_head:
			showHeadImageDialog();
			break;
		case R.id.layout_max_members:
			go_Intent = new Intent(mBaseContext, WebViewActivity.class);
			go_Intent.putExtra("url", "http://www.app.example/res/web/mm_wap/help_group.html");
			go_Intent.putExtra("title", "群上限");
			startActivity(go_Intent);
			break;
		case R.id.layout_group_message_clear:

			// Deletes only the local chat history for this group, with no confirmation and no
			// server request.
			GroupChatDao.getInstance(mBaseContext).removeChats(groupID);

			break;
		case R.id.btn_quit:
			// The confirm text follows the same owner test as quit(), so the prompt matches the
			// action that will run.
			new NormalDialog(mBaseContext).builder().setCancelable(true).setMsg(groupWrap.getGroup().getUid() == F.user.getUid() ? "确定解散群聊?" : "确定退出群聊?", false).setMsgCenter()
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							quit();
						}
					}).show();
			break;
		}
	}

	// 退群/群解散
	public void quit() {
		// The owner dissolves the group and others leave it. Both handlers react the same way:
		// what -1 shows the server error or a fallback text, 0 runs quitAndRefresh, and any other
		// value is ignored.
		if (groupWrap.getGroup().getUid() == F.user.getUid()) {
			ThreadUtil.execute(new GroupDissolveRunnable(groupID, new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					dismissProgressDialog();
					Bundle b = msg.getData();
					PPResultDo aprd = (PPResultDo) b.getSerializable("key_result");
					switch (msg.what) {
					case -1:
						String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
						Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
						break;
					case 0:
						quitAndRefresh();
						break;
					}
				}
			}));

		} else {
			ThreadUtil.execute(new GroupLogoutRunnable(groupID, new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					dismissProgressDialog();
					Bundle b = msg.getData();
					PPResultDo aprd = (PPResultDo) b.getSerializable("key_result");
					switch (msg.what) {
					case -1:
						String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
						Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
						break;
					case 0:
						quitAndRefresh();
						break;
					}
				}
			}));
		}
	}

	/**
	 * On success it closes a running ChatGroupActivity if one is found, asks My_A_F_G_Activity to
	 * reload its group list with argument 2, drops local chats for the group and finishes.
	 */
	public void quitAndRefresh() {
		if (getActivity(ChatGroupActivity.class) != null) {
			getActivity(ChatGroupActivity.class).finish();
		}

		if (getActivity(My_A_F_G_Activity.class) != null) {
			getActivity(My_A_F_G_Activity.class).getMyGroupList(2);
		}
		GroupChatDao.getInstance(mBaseContext).removeChats(groupID);
		finish();
	}

	// 修改群昵称
	public void showNickDialog() {
		// The dialog view is rebuilt on every call, so the edit and button fields always point at
		// the current dialog.
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_nick_dialog, null);
		edit_usernick = (EditText) view.findViewById(R.id.edit_usernick);
		btn_nick_neg = (Button) view.findViewById(R.id.btn_nick_neg);
		btn_nick_pos = (Button) view.findViewById(R.id.btn_nick_pos);

		edit_usernick.setText(groupWrap.getGroup().getGnick());

		btn_nick_neg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nick_Dialog.dismiss();
			}
		});

		btn_nick_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The blank check runs on the raw text. Spaces and newlines are stripped only
				// afterwards, so " My Group\n" is sent as "MyGroup".
				if (StringUtil.isBlank(edit_usernick.getText().toString())) {
					Toast.makeText(mBaseContext, "昵称不能空！", Toast.LENGTH_SHORT).show();
				} else {
					// An empty face string is passed so that only the nick is changed in this
					// request.
					editGroupInfo("", edit_usernick.getText().toString().replaceAll(" ", "").replaceAll("\n", ""));
					nick_Dialog.dismiss();
				}
			}
		});

		nick_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		nick_Dialog.setContentView(view);
		nick_Dialog.show();
		// The 200 ms delay lets the dialog appear before the soft keyboard is requested; the task
		// runs on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager iManager = (InputMethodManager) edit_usernick.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				iManager.showSoftInput(edit_usernick, 0);
			}
		}, 200);
	}

	// 修改群头像
	private void showHeadImageDialog() {
		new AlertDialog(this).builder().setTitle("设置头像").setNegativeButton("拍照", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the path returned for the camera shot so result branch 1 can load it.
				mCameraImagePath = PhotoUtils.takePicture(mBaseContext);
			}
		}).setPositiveButton("相册", new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoUtils.selectPhoto(mBaseContext);
			}
		}).show();
	}

	/**
	 * Carries an image path across activity results: the camera launch sets it, branches 0 and 1
	 * replace it with the compressed copy, and branch 1 clears it.
	 */
	String mCameraImagePath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap;
		switch (requestCode) {
		case 0:
			// Branch 0 resolves the returned content Uri through the MediaStore DATA column to a
			// file path, downsizes and compresses the image, then starts cropping.
			if (data != null && resultCode == Activity.RESULT_OK) {
				if (data.getData() != null) {
					// Returns early with a toast when the SD card is unavailable, so nothing is
					// read or cropped.
					if (!FileUtils.isSdcardExist()) {
						showCustomToast("SD卡不可用,请检查");
						return;
					}
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							String path = cursor.getString(column_index);
							bitmap = PhotoUtils.getSmallBitmap(path);
							mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
							// 调用裁剪
							PhotoUtils.cropPhoto(this, GroupInfoActivity.this, mCameraImagePath);
						}
					}
				}
			}
			break;
		case 1:
			// Branch 1 reuses the stored path and skips the work when it is null.
			if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
				bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
				mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
				// 调用裁剪
				PhotoUtils.cropPhoto(this, GroupInfoActivity.this, mCameraImagePath);
			}
			// Cleared whatever the result was, so a later result cannot reuse a stale path.
			mCameraImagePath = null;
			break;
		case 2:
			// Branch 2 hands the "path" extra to fliterPhoto, and branch 3 then uploads its "path"
			// extra as the new face.
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				PhotoUtils.fliterPhoto(mBaseContext, this, path);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					// The empty nick marks this request as a picture-only change.
					editGroupInfo(path, "");
				}
			}
			break;
		}
	}

	/**
	 * Serves both rename and picture change; the caller passes an empty string for the field it
	 * leaves unchanged. Success re-fetches the group so the screen shows the server's state rather
	 * than local input.
	 */
	public void editGroupInfo(String face, String nick) {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new GroupInfoEditRunnable(groupID, face, nick, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissProgressDialog();
				Bundle b = msg.getData();
				PPResultDo aprd = (PPResultDo) b.getSerializable("key_result");
				switch (msg.what) {
				case -1:
					String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
					Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
					break;
				case 0:
					getGroupInfo();
					break;
				}
			}
		}));
	}

	/**
	 * Handles the fetch started by getGroupInfo: what -1 shows the error message or a fallback,
	 * and 0 parses the result JSON into a GroupWrap and renders it through initData.
	 */
	private Handler groupInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			Bundle b = msg.getData();
			PPResultDo aprd = (PPResultDo) b.getSerializable("key_result");
			switch (msg.what) {
			case -1:
				String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
				Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				GroupWrap wrap = JsonUtil.Json2T(aprd.getResult().toString(), GroupWrap.class);
				initData(wrap);
				break;
			}
		}
	};

	/**
	 * Null until the first showNickDialog call; the button listeners read this field at click
	 * time, so they always close the latest dialog.
	 */
	private Dialog nick_Dialog = null;

}
