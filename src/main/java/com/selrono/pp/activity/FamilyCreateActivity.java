/*
 * Collects a family avatar, name and introduction and submits them to create a family. The chosen
 * avatar's file path is kept in mCameraImagePath, which the head-image dialog and onActivityResult
 * update across the picked-image, camera-path and crop results (request codes 0, 1 and 2). The
 * create button checks that path and both text fields, opens a progress dialog and calls
 * createFamily, which uploads the picture on a worker thread and passes the upload result to
 * FamilyCreateTask. familyCreateSuccess shows a toast, asks TabMainActivity's family view to
 * reload and closes this screen.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.net.task.FamilyCreateTask;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

public class FamilyCreateActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void receiveMessage(Object message) {

	}

	private TextView back;

	private ImageView image_family_head;

	private EditText edit_family_name;

	private EditText edit_family_introduce;

	private TextView text_length;

	private TextView btn_family_create;

	public static final int REMARK_SUCCESS = 100;
	String mCameraImagePath = "";
	FamilyCreateTask familyCreateTask = null;
	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_create);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name)).setText("创建家族");
		image_family_head = (ImageView) findViewById(R.id.image_family_head);
		edit_family_name = (EditText) findViewById(R.id.edit_family_name);
		edit_family_introduce = (EditText) findViewById(R.id.edit_family_introduce);
		text_length = (TextView) findViewById(R.id.text_length);
		btn_family_create = (TextView) findViewById(R.id.btn_family_create);
		// On press, the cursor is shown and the hint cleared; returning false lets the EditText
		// still handle the touch itself, so focus and cursor placement work as usual.
		edit_family_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edit_family_name.setCursorVisible(true);
					edit_family_name.setHint("");
				}
				return false;
			}
		});
		// When focus leaves an empty name field, its hint is put back, undoing the clearing done
		// on touch.
		edit_family_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (StringUtil.isBlank(edit_family_name.getText().toString())) {
						edit_family_name.setHint("请输入家族名称,最多6个字");
					}
				}
			}
		});
		edit_family_introduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edit_family_introduce.setCursorVisible(true);
					edit_family_introduce.setHint("");
				}
				return false;
			}
		});
		edit_family_introduce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (StringUtil.isBlank(edit_family_introduce.getText().toString())) {
						edit_family_introduce.setHint("你创建家族的初衷是什么?你的家族有什么规矩?.....都可以写在这里哦!至少10个字哦~~");
					}
				}
			}
		});
		// Updates the live "n/300" counter after every edit.
		edit_family_introduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int size = s.length();
				// The limit is only signalled, not enforced: with 301 characters the counter turns
				// red and reads "301/300", and the text is kept.
				if (size > 300) {
					text_length.setTextColor(getResources().getColor(R.color.red));
				} else {
					text_length.setTextColor(Color.parseColor("#919191"));
				}
				text_length.setText(size + "/300");
			}
		});
		image_family_head.setOnClickListener(this);
		btn_family_create.setOnClickListener(this);
	}

	/**
	 * Runs both network steps off the main thread: the picture at face is uploaded first, and only
	 * if that succeeds is the create request sent with the upload result's string form. The
	 * progress dialog must already be open, because the failure branch is what closes it.
	 */
	public void createFamily(final String nick, final String introduce, final String face) {
		ThreadUtil.execute(new Runnable() {
			public void run() {
				final PPResultDo resultDo = ComService.getInstance().uploadPic(face);
				if (resultDo.isOk()) {
					// The task is created lazily on the worker thread and reused by later calls.
					if (familyCreateTask == null)
						familyCreateTask = new FamilyCreateTask(FamilyCreateActivity.this);
					familyCreateTask.request(nick, introduce, resultDo.getResult().toString());
				} else {
					// On upload failure the progress dialog opened in onClick is closed here, on
					// the main thread, since the create request is never made.
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							Toast.makeText(mBaseContext, resultDo.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Shows a toast, makes TabMainActivity's familyMainView reload with requestFamilyInfo(0,
	 * true), then finishes this screen.
	 */
	public void familyCreateSuccess() {
		Toast.makeText(mBaseContext, "创建成功", Toast.LENGTH_SHORT).show();
		TabMainActivity mainActivity = getActivity(TabMainActivity.class);
		mainActivity.familyMainView.requestFamilyInfo(0, true);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_family_head:
			showHeadImageDialog();
			break;
		case R.id.btn_family_create:
			// Checks run in order (avatar, then name, then introduction); the first blank one
			// shows its toast and stops, so nothing is sent.
			if (StringUtil.isBlank(mCameraImagePath)) {
				Toast.makeText(mBaseContext, "请选择家族头像", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isBlank(edit_family_name.getText().toString())) {
				Toast.makeText(mBaseContext, "请填写家族名称", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isBlank(edit_family_introduce.getText().toString())) {
				Toast.makeText(mBaseContext, "请填写家族介绍", Toast.LENGTH_SHORT).show();
				break;
			}

			showProgressDialog(mBaseContext);
			createFamily(edit_family_name.getText().toString(), edit_family_introduce.getText().toString(),
					mCameraImagePath);
			break;
		}
	}

	private void showHeadImageDialog() {
		// "拍照" stores the path returned by takePicture in mCameraImagePath, which request code 1
		// later reads; "相册" starts the photo picker, whose result arrives as request code 0.
		new AlertDialog(this).builder().setTitle("设置头像").setNegativeButton("拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraImagePath = PhotoUtils.takePicture(mBaseContext);

			}
		}).setPositiveButton("相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoUtils.selectPhoto(mBaseContext);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only a successful result carrying a content URI is handled; cancelled or empty
			// results leave the current avatar as it was.
			if (data == null || resultCode != Activity.RESULT_OK || data.getData() == null) {
				break;
			}
			if (!FileUtils.isSdcardExist()) {
				showCustomToast("SD卡不可用,请检查");
				break;
			}
			Uri uri = data.getData();

			String[] proj = { MediaStore.Images.Media.DATA };

			// Resolves the picked URI to a file path through the DATA column, then makes a
			// reduced, compressed copy and starts cropping on that copy.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
					mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
					PhotoUtils.cropPhoto(this, this, mCameraImagePath);
				}
			}
			break;
		case 1:
			// Uses the path stored by the "拍照" choice; it is shrunk, compressed and sent to the
			// crop screen.
			if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
				Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
				mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
				PhotoUtils.cropPhoto(this, this, mCameraImagePath);
			}
			// The path is then cleared, whatever the result, so the create check fails until the
			// crop result (code 2) supplies the cropped file's path.
			mCameraImagePath = null;
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// The crop result's "path" extra becomes the avatar to upload and is shown as a
				// rounded image, with photo_default as the placeholder.
				mCameraImagePath = data.getStringExtra("path");
				GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), mCameraImagePath,
						image_family_head, R.drawable.photo_default);
			}
		default:
			break;
		}
	}

	/**
	 * View references for the creation-success dialog, set each time showFamilyCreateSuccessDialog
	 * inflates its layout.
	 */
	private ImageView image_family_head_dialog;
	private TextView text_family_name;
	private TextView text_family_member;
	private TextView btn_go_into_my_family;

	/**
	 * Inflates a fresh success layout on each call, looks up its views into the fields above and
	 * shows it in a Dialog styled R.style.dialog, kept in the dialog field.
	 */
	public void showFamilyCreateSuccessDialog() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_family_create_success_alertdialog, null);
		image_family_head_dialog = (ImageView) view.findViewById(R.id.image_family_head_dialog);
		text_family_name = (TextView) view.findViewById(R.id.text_family_name);
		text_family_member = (TextView) view.findViewById(R.id.text_family_member);
		btn_go_into_my_family = (TextView) view.findViewById(R.id.btn_go_into_my_family);

		dialog = new Dialog(mBaseContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
	}
}
