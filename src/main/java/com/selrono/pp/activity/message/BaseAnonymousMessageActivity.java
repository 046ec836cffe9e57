/*
 * Abstract base for the anonymous chat screen. onCreate only installs the activity_chat_anonymous
 * layout; the protected widget fields stay null until a subclass binds them. The helper methods
 * keep the bottom input area consistent, so the emoji panel, the plus bar and the soft keyboard
 * are not shown together.
 */
package com.selrono.pp.activity.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.dialog.SimpleListDialog;
import com.selrono.pp.base.BaseDialog;
import com.selrono.pp.view.ChatListView;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.RecordButton;

public abstract class BaseAnonymousMessageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {
	// UI
	protected ChatListView mClvList;
	protected RecordButton mIvAudioDitorAudioBtn;
	protected ImageButton mIbTextDitorPlus;
	protected EmoticonsEditText mEetTextDitorEditer;
	protected ImageButton mBtnTextDitorSend;
	protected ImageButton mIbTextDitorKeyBoard, mIbTextDitorEmote, mIbAudioDitorKeyBoard, mIbAudioDitorPlus;
	protected LinearLayout layout_tip_boy,layout_tip_girl;
	protected LinearLayout layout_bottom;
	protected PullToRefreshView chat_clv_refresh_view;
	protected LinearLayout chat_layout_editor;
	protected LinearLayout mLayoutMessagePlusBar, mLayoutMessagePlusPicture, mLayoutMessagePlusCamera;
	protected LinearLayout mLayoutMessagePlusGift, mLayoutMessagePlusMorra, mLayoutMessagePlusRedBag;
	protected LinearLayout mLayoutFullScreenMask;
	protected ImageButton chat_audioditor_gift_plus,chat_textditor_camera_plus;
	protected EmoteInputView mInputView;
	protected ImageView mIvTextDitorAudio;
	protected LinearLayout mLayoutRounds;
	protected BaseDialog mSynchronousDialog;
	protected SimpleListDialog mDialog;
	protected String mCameraImagePath;
	protected int mCheckId = 0;
	protected Bitmap mRoundsNormal;
	protected Bitmap mRoundsSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No widget is looked up here, so subclasses must assign the fields before calling any
		// helper below; otherwise they dereference null.
		setContentView(R.layout.activity_chat_anonymous);
		
	}

	protected void showKeyBoard() {
		// The emoji panel and plus bar are closed first so that the keyboard is the only thing
		// opening in the bottom area.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}

		if (mLayoutMessagePlusBar.isShown()) {
			hidePlusBar();
		}

		// The editor takes focus before showSoftInput, because the input method attaches to the
		// view passed to it.
		mEetTextDitorEditer.requestFocus();

		// 弹出键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, 0);

		chat_layout_editor.requestFocus();

	}

	protected void hideKeyBoard() {
		// Delegates to hidenSoftInput, which is inherited from BaseActivity.
		hidenSoftInput();
	}

	protected void showPlusBar() {
		// Opening the plus bar closes the emoji panel, mirroring how showKeyBoard closes both
		// panels.
		mLayoutMessagePlusBar.setVisibility(View.VISIBLE);

		// 隐藏表情输入框
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
	}

	protected void hidePlusBar() {
		mLayoutMessagePlusBar.setVisibility(View.GONE);
	}

}
