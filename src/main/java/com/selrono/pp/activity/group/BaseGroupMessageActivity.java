/*
 * Abstract base for the group chat screen: onCreate installs the group chat layout, and the
 * protected fields hold its views for a subclass to bind after calling super.onCreate. The helpers
 * switch the input area among the soft keyboard, the emote panel (mInputView) and the plus bar,
 * closing whichever is open so that only one shows at a time. They use mInputView,
 * mLayoutMessagePlusBar, mEetTextDitorEditer and chat_layout_editor directly, so those fields must
 * be assigned before any helper is called.
 */
package com.selrono.pp.activity.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.dialog.SimpleListDialog;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.base.BaseDialog;
import com.selrono.pp.view.ChatListView;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.RecordButton;

public abstract class BaseGroupMessageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher{
    
    protected RelativeLayout layout_member,layout_sill;
    
    protected TextView btn_send_gift;
    protected TextView text_sill;
    protected String mCameraImagePath;
    protected int mCheckId = 0;
    protected Bitmap mRoundsNormal, mRoundsSelected;
    protected ChatListView mClvList;
    protected RecordButton mIvAudioDitorAudioBtn;
    protected EmoticonsEditText mEetTextDitorEditer;
    protected EmoteInputView mInputView;
    protected ImageView mIvTextDitorAudio;
    protected LinearLayout chat_layout_editor;
    protected LinearLayout mLayoutRounds, mLayoutFullScreenMask;
    protected LinearLayout layout_teamer;
    protected LinearLayout mLayoutMessagePlusCamera, mLayoutMessagePlusGift, mLayoutMessagePlusPicture;
    protected LinearLayout mLayoutMessagePlusMorra, mLayoutMessagePlusRedBag, mLayoutMessagePlusBar;
    protected ImageButton mIbTextDitorEmote;
    protected ImageButton mIbTextDitorKeyBoard;
    protected ImageButton mIbAudioDitorKeyBoard;
    protected ImageButton mIbAudioDitorPlus;
    protected ImageButton mIbTextDitorPlus;
    protected ImageButton mBtnTextDitorSend;
    protected SimpleListDialog mDialog;
    protected BaseDialog mSynchronousDialog;
    protected RoundedCornerImageView image_leader_head;
    protected PullToRefreshView chat_clv_refresh_view;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can bind their view fields only after this call, since findViewById finds
        // nothing until a content view is set.
        setContentView(R.layout.activity_group_chat);
    }
    
    /**
     * 显示键盘方法
     */
    protected void showKeyBoard() {
        // The emote panel and the plus bar are closed first so the keyboard does not open on top
        // of either one.
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
        if (mLayoutMessagePlusBar.isShown()) {
            hidePlusBar();
        }
        // 显示软键盘
        mEetTextDitorEditer.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
        // Flag 0 asks for the keyboard without forcing it, and the editor is given focus first so
        // the request has a focused target view.
        imm.showSoftInput(mEetTextDitorEditer, 0);
        chat_layout_editor.requestFocus();
    }

    /**
     * 隐藏键盘方法
     */
    protected void hideKeyBoard() {
        // 隐藏软键盘 (BaseActivity's, which passes over a window where no view has focus)
        hidenSoftInput();
    }

    /**
     * 显示加号方法
     */
    protected void showPlusBar() {
        // Only the emote panel is hidden here; an open soft keyboard is left for the caller to
        // close, for example via hideKeyBoard.
        mLayoutMessagePlusBar.setVisibility(View.VISIBLE);
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加号方法
     */
    protected void hidePlusBar() {
        mLayoutMessagePlusBar.setVisibility(View.GONE);
    }
    
}
