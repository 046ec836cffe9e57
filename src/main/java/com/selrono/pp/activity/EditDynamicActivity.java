/*
 * Lets the user write a post of up to 140 counted characters and up to nine photos, then sends it
 * in the background. Text changes update contentLength, which the post button checks. The camera
 * and gallery buttons start pickers, and their results arrive in onActivityResult, where each
 * image is shrunk, saved and added to photoDos, the same list the PhotoAdapter grid shows. Posting
 * wraps the text and that list in a MessageContentDo, disables the post button and hands the
 * content to PostDynamicRunnable with a handler on the calling thread's looper. postSuccess
 * returns the content as a result, and postFail re-enables the button.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.adapter.PhotoAdapter;
import com.selrono.pp.dao.domain.MessageContentDo;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.handler.PostDynamicHandler;
import com.selrono.pp.runnable.PostDynamicRunnable;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑动态
 *
 */
public class EditDynamicActivity extends BaseActivity implements View.OnClickListener {

	TextView title_name;//标题

	TextView post;// 发布按钮
	TextView back;//返回

	GridView grid_photos;// 动态展示图片

	PhotoAdapter photoAdpter;// 动态图片展示适配器

	/**
	 * Shared with the adapter through setIsShowDelete. A long press toggles it, and both the title
	 * back button and the hardware back key clear it before they would close the screen.
	 */
	private boolean isShowDelete = false;// 是否显示动态图片删除图标

	/**
	 * Holds the camera's target path between takePicture and the camera result, and then the
	 * compressed file's path. It is reset to null after each camera result so an old path is not
	 * reused.
	 */
	private String picturePath;// 图片存储路径

	TextView text_image_num, text_length;// 图片数量、文字数量

	EmoticonsEditText edit_dynamic;// 编辑的动态信息

	LinearLayout edit_dynamic_camera_ll, edit_dynamic_photo_ll,
	edit_dynamic_expression_ll;// 照相、选图片、表情

	EmoteInputView dynamic_eiv_inputview;// 表情输入控件

	/**
	 * The grid adapter and the posted MessageContentDo both receive this list itself, so additions
	 * and removals made here show in the grid after notifyDataSetChanged.
	 */
	List<MessagerPhotoDo> photoDos = new ArrayList<MessagerPhotoDo>();// 图片集合

	/**
	 * Recomputed after every text change, with each emoticon code counted as 2 however long it is.
	 * It starts at 0, so an untouched field passes the length check and is then stopped by the
	 * blank check.
	 */
	int contentLength = 0;// 动态内容长度 (140字数限制)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_edit_dynamic);
		initView();
		// Gives initial focus to the post button rather than the text field.
		post.requestFocus();
	}

	private MessageContentDo content;// 动态信息

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("发布动态");
		post = (TextView) findViewById(R.id.more);
		post.setText("发布");
		post.setVisibility(View.VISIBLE);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		grid_photos = (GridView) findViewById(R.id.grid_photos);
		photoAdpter = new PhotoAdapter(EditDynamicActivity.this, photoDos);
		grid_photos.setAdapter(photoAdpter);
		text_image_num = (TextView) findViewById(R.id.text_image_num);
		text_length = (TextView) findViewById(R.id.text_length);
		edit_dynamic = (EmoticonsEditText) findViewById(R.id.edit_dynamic);

		dynamic_eiv_inputview = (EmoteInputView) findViewById(R.id.dynamic_eiv_inputview);
		dynamic_eiv_inputview.setNewFace(F.user.getVip());
		dynamic_eiv_inputview.setEditText(edit_dynamic);

		edit_dynamic_camera_ll = (LinearLayout) findViewById(R.id.edit_dynamic_camera_ll);
		edit_dynamic_photo_ll = (LinearLayout) findViewById(R.id.edit_dynamic_photo_ll);
		edit_dynamic_expression_ll = (LinearLayout) findViewById(R.id.edit_dynamic_expression_ll);
		back.setOnClickListener(this);
		post.setOnClickListener(this);
		edit_dynamic_camera_ll.setOnClickListener(this);
		edit_dynamic_photo_ll.setOnClickListener(this);
		edit_dynamic_expression_ll.setOnClickListener(this);

		edit_dynamic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEmoji();
			}
		});

		grid_photos
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Each long press flips delete mode, then the grid is redrawn so the adapter can
				// show or hide its delete icons.
				if (!isShowDelete) {
					isShowDelete = true;
					photoAdpter.setIsShowDelete(isShowDelete);
				} else {
					isShowDelete = false;
					photoAdpter.setIsShowDelete(isShowDelete);
				}
				photoAdpter.notifyDataSetChanged();
				return false;
			}

		});

		edit_dynamic.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String contentString = s.toString();
				// Matches the shortest run of word characters between two colons, so ":a::b:"
				// yields two codes rather than one.
				Pattern p = Pattern.compile("\\:\\w+?\\:");// 表情代码的正则表达式
				Matcher matcher = p.matcher(contentString);
				List<String> rst = new ArrayList<String>();
				int tempLength = 0;
				int emojiSize = 0;
				while (matcher.find()) {
					tempLength += 2;// 每遇到一次表情，添加两个长度，
					rst.add(matcher.group(0));
				}
				for (int i = 0; i < rst.size(); i++) {
					emojiSize += rst.get(i).length();
				}
				// Example: "hi:smile:" has length 9, and the code ":smile:" is 7 characters, so 9
				// - 7 + 2 = 4.
				contentLength = s.length() - emojiSize + tempLength;
				// Only the counter's color changes here; the limit itself is enforced when
				// posting.
				if (contentLength > 140) {
					text_length.setTextColor(getResources().getColor(R.color.red));
				} else {
					text_length.setTextColor(Color
							.parseColor("#646464"));
				}
				text_length.setText("文字：" + contentLength + "/140");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (isShowDelete) {
				isShowDelete = false;
				photoAdpter.setIsShowDelete(isShowDelete);
				photoAdpter.notifyDataSetChanged();
			} else {
				finish();
			}
			break;
		case R.id.more:
			// Sending needs a count of at most 140 and text that StringUtil.isBlank does not
			// report as blank. Otherwise a toast explains which check failed.
			if (contentLength <= 140) {
				if (!StringUtil.isBlank(edit_dynamic.getText().toString())) {
					showProgressDialog(mBaseContext);
					// Disabled so a second tap cannot start a duplicate post; postFail turns it
					// back on.
					post.setClickable(false);
					content = new MessageContentDo();
					content.setTextContent(edit_dynamic.getText().toString());
					content.setPhotoDos(photoDos);
					// onClick runs on the UI thread, so the handler is bound to the main looper.
					ThreadUtil.execute(new PostDynamicRunnable(content, 1,
							new PostDynamicHandler(Looper.myLooper(), this)));
					break;
				} else {
					Toast.makeText(mBaseContext, "动态内容不能为空！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mBaseContext, "字数太多，请缩减您的内容！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.edit_dynamic_camera_ll:
			hideEmoji();
			hideKeyBoard();
			// The limit is checked before the camera or picker is launched, because results are
			// appended without a further count check.
			if (photoDos.size() < 9) {
				picturePath = PhotoUtils.takePicture(mBaseContext);
			} else {
				Toast.makeText(mBaseContext, "每次最多只能发9张图片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.edit_dynamic_photo_ll:
			hideEmoji();
			hideKeyBoard();
			if (photoDos.size() < 9) {
				PhotoUtils.selectPhoto(mBaseContext);
			} else {
				Toast.makeText(mBaseContext, "每次最多只能发9张图片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.edit_dynamic_expression_ll:
			hideKeyBoard();
			showEmoji();
			break;
		default:
			break;
		}
	}

	/** 发布成功，返回动态信息 */
	public void postSuccess() {
		Intent back_Intent = new Intent(mBaseContext, TRDynamicActivity.class);
		back_Intent.putExtra("Message", content);
		// -1 is the value of Activity.RESULT_OK, and the posted content travels back under the
		// "Message" extra.
		setResult(-1, back_Intent);
		// When getActivity finds a MissionActivity, that screen is closed, and MainActivity and,
		// if present, TabMessageActivity set their tabs to index 1.
		if (getActivity(MissionActivity.class) != null) {
			getActivity(MissionActivity.class).finish();
			getActivity(MainActivity.class).setTabColor(1);
			if (getActivity(TabMessageActivity.class) != null) {
				getActivity(TabMessageActivity.class).setTabColor(1);
			}
		}
		finish();
	}

	/** 發送動態失敗 */
	public void postFail() {
		// Undoes the disabling done in onClick so the user can post again.
		post.setClickable(true);
	}

	@Override
	public void receiveMessage(Object msg) {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:// 选择图片
			// Only a successful result carrying a content Uri is handled, so a cancelled pick adds
			// nothing.
			if (data != null && resultCode == Activity.RESULT_OK
			&& data.getData() != null) {
				if (!FileUtils.isSdcardExist()) {// 檢查SD卡是否存在
					showCustomToast("SD卡不可用,请检查");
					return;
				}
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				// Resolves the Uri to a file path through the MediaStore DATA column. Only the
				// first row is read, and a null or empty cursor leaves the list unchanged.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						// The image is loaded at reduced size, then compressed into a new file
						// whose path is stored with the bitmap's height and width.
						Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
						picturePath = PhotoUtils.compressAndSave(bitmap);
						photoDos.add(new MessagerPhotoDo(picturePath, bitmap
								.getHeight(), bitmap.getWidth()));
						photoAdpter.notifyDataSetChanged();
						text_image_num.setText("图片：" + photoDos.size() + "/9");
					}
				}
			}
			break;
		case 1:// 拍照
			// picturePath was set by takePicture when the camera was launched, and the compressed
			// copy's path replaces it in the new photo entry.
			if (resultCode == Activity.RESULT_OK && picturePath != null) {
				Bitmap bitmap = PhotoUtils.getSmallBitmap(picturePath);
				picturePath = PhotoUtils.compressAndSave(bitmap);// 图片压缩保存
				photoDos
				.add(new MessagerPhotoDo(picturePath, bitmap.getHeight(),
						bitmap.getWidth()));
				photoAdpter.notifyDataSetChanged();
				text_image_num.setText("图片：" + photoDos.size() + "/9");
			}
			// Cleared whether or not the shot succeeded.
			picturePath = null;
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				data.getStringExtra("path");
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				data.getStringExtra("path");
			}
			break;
		default:
			break;
		}
	}

	/** 删除图片 */
	public void deletePic(int position) {
		// position must be a valid index into photoDos; the counter text is refreshed to the new
		// size.
		photoDos.remove(position);
		photoAdpter.notifyDataSetChanged();
		text_image_num.setText("图片：" + photoDos.size() + "/9");
	}

	/** 切换表情控件的显示 */
	private void showEmoji() {
		// Works as a toggle: a visible panel is hidden and a hidden one is shown.
		if (dynamic_eiv_inputview.isShown()) {
			dynamic_eiv_inputview.setVisibility(View.GONE);
		} else {
			dynamic_eiv_inputview.setVisibility(View.VISIBLE);
		}

	}

	/** 隐藏表情控件 */
	private void hideEmoji() {
		dynamic_eiv_inputview.setVisibility(View.GONE);
	}

	protected void hideKeyBoard() {
		View focus = getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title back button: the first press leaves delete mode, and the next one
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowDelete) {
				isShowDelete = false;
				photoAdpter.setIsShowDelete(isShowDelete);
				photoAdpter.notifyDataSetChanged();
			} else {
				finish();
			}

		}
		return false;
	}
}
