/*
 * Runs one anonymous conversation. init builds the partner from the intent uid, loads the stored
 * messages and moves the read marker. Every outgoing message goes through addAndSend: it is stored
 * as pending, sent on a worker thread and listed; sendSuccess later marks it confirmed with the
 * server time. Socket pushes reach receiveMessage on the socket thread, which unwraps the inner
 * chat, stores it and posts it to the main thread for display. Likes set flags through Protocol
 * and then call keepTalkIfBothLike. Clearing runs a worker whose handler calls isChange, and the
 * morra callbacks rewrite a stored challenge and reload the list.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.message.BaseAnonymousMessageActivity;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.adapter.ChatAdapter;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.anonymous.ChatAnonymousLickDo;
import com.selrono.pp.dao.domain.chat.ChatAnonymousDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.chat.ChatMotifyDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.AnonymousTalkClearHandler;
import com.selrono.pp.handler.AnonymousTalkKeepHandler;
import com.selrono.pp.handler.ChatHandler;
import com.selrono.pp.manager.MessageManager;
import com.selrono.pp.runnable.AnonymousTalkClearRunnable;
import com.selrono.pp.runnable.AnonymousTalkKeepRunnable;
import com.selrono.pp.runnable.ChatAnonymousRunnable;
import com.selrono.pp.socket.domain.TransChatDo;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.ChatListView;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.MyAudioRecorder;
import com.selrono.pp.view.RecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 匿名聊天: a private chat with the partner AnonymousActivity matched ("kf" is the partner's uid).
 * Both sides only see the anonymous nick saved with the match. Messages are kept in
 * ChatAnonymousDao, sent through /im/chat/anony/post as type 10 wrapping the whole chat, and
 * arrive over the socket as type 10 chats. A like (type 1314) from both sides keeps the talk;
 * "换一个" clears it and goes back to matching.
 */
public class ChatAnonymousActivity extends BaseAnonymousMessageActivity {

	/**
	 * Intent extra holding the partner's uid; when the extra is missing, init reads 0.
	 */
	public static final String KEY_FRIEND = "kf";

	/**
	 * These request codes sit above 0 to 3, the codes onActivityResult uses for picker, camera and
	 * crop results.
	 */
	private static final int REQUEST_GIFT = 112;
	private static final int REQUEST_MORRA = 111;

	private TextView back, mMoreTv, title_name;
	private RelativeLayout layout_lick;
	private ImageView image_lick_heart;
	private ChatAdapter mAdapter;
	/**
	 * Kept oldest first, so the last index is the newest message, which the read marker uses.
	 */
	private List<ChatDo> mMessages = new ArrayList<ChatDo>();
	private File voiceFile;
	/**
	 * Recording length in milliseconds, set by the recorder callback just before goSendVoice runs.
	 */
	private long voiceTime = 0L;
	private UserDao userDao;
	private ChatAnonymousDao chatDao;
	/** The partner: uid, anonymous nick and sex only. */
	private UserDo friend;
	private ChatHandler chatHandler;
	/**
	 * Created while the activity is constructed on the main thread, so its posts run on the main
	 * looper.
	 */
	Handler mHandler = new Handler();

	PopupWindow propPopup = null;
	ChatDo tempChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: init uses the views found here and attaches the adapter they need.
		initViews();
		initEvents();
		init();
	}

	protected void initViews() {
		mClvList = (ChatListView) findViewById(R.id.chat_clv_list);
		chat_clv_refresh_view = (PullToRefreshView) findViewById(R.id.chat_clv_refresh_view);
		chat_layout_editor = (LinearLayout) findViewById(R.id.chat_layout_editor);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		// F.user must be set before this screen opens; it is read here and throughout.
		mInputView.setNewFace(F.user.getVip());
		mIbTextDitorPlus = (ImageButton) findViewById(R.id.chat_textditor_ib_plus);
		mIbTextDitorKeyBoard = (ImageButton) findViewById(R.id.chat_textditor_ib_keyboard);
		mIbTextDitorEmote = (ImageButton) findViewById(R.id.chat_textditor_ib_emote);
		mIvTextDitorAudio = (ImageView) findViewById(R.id.chat_textditor_iv_audio);
		mBtnTextDitorSend = (ImageButton) findViewById(R.id.chat_textditor_btn_send);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);
		mIbAudioDitorPlus = (ImageButton) findViewById(R.id.chat_audioditor_ib_plus);
		mIbAudioDitorKeyBoard = (ImageButton) findViewById(R.id.chat_audioditor_ib_keyboard);
		mIvAudioDitorAudioBtn = (RecordButton) findViewById(R.id.chat_audioditor_iv_audiobtn);
		mIvAudioDitorAudioBtn.setAudioRecord(new MyAudioRecorder());
		mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.fullscreen_mask);
		mLayoutMessagePlusBar = (LinearLayout) findViewById(R.id.message_plus_layout_bar);
		mLayoutMessagePlusPicture = (LinearLayout) findViewById(R.id.message_plus_layout_picture);
		mLayoutMessagePlusCamera = (LinearLayout) findViewById(R.id.message_plus_layout_camera);
		mLayoutMessagePlusGift = (LinearLayout) findViewById(R.id.message_plus_layout_gift);
		mLayoutMessagePlusMorra = (LinearLayout) findViewById(R.id.message_plus_layout_morra);
		layout_tip_boy = (LinearLayout) findViewById(R.id.layout_tip_boy);
		layout_tip_girl = (LinearLayout) findViewById(R.id.layout_tip_girl);
		layout_lick = (RelativeLayout) findViewById(R.id.layout_lick);
		image_lick_heart = (ImageView) findViewById(R.id.image_lick_heart);
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		mMoreTv = (TextView) findViewById(R.id.more);
		mMoreTv.setVisibility(View.VISIBLE);
		mMoreTv.setText("换一个");
	}

	protected void initEvents() {
		back.setOnClickListener(this);
		mMoreTv.setOnClickListener(this);
		layout_lick.setOnClickListener(this);
		mIbTextDitorPlus.setOnClickListener(this);
		mIbTextDitorEmote.setOnClickListener(this);
		mIbTextDitorKeyBoard.setOnClickListener(this);
		mBtnTextDitorSend.setOnClickListener(this);
		mIvTextDitorAudio.setOnClickListener(this);
		mEetTextDitorEditer.addTextChangedListener(this);
		mEetTextDitorEditer.setOnTouchListener(this);
		mIbAudioDitorPlus.setOnClickListener(this);
		mIbAudioDitorKeyBoard.setOnClickListener(this);
		mLayoutFullScreenMask.setOnTouchListener(this);
		mLayoutMessagePlusPicture.setOnClickListener(this);
		mLayoutMessagePlusCamera.setOnClickListener(this);
		mLayoutMessagePlusGift.setOnClickListener(this);
		mLayoutMessagePlusMorra.setOnClickListener(this);
		// The whole conversation is loaded at once, so there is nothing to pull.
		chat_clv_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				chat_clv_refresh_view.onHeaderRefreshComplete();
			}
		});
		chat_clv_refresh_view.setEnablePullLoadMoreDataStatus(false);
		mIvAudioDitorAudioBtn.setRecordListener(new RecordButton.RecordListener() {

			// The recorder reports on its own thread.
			@Override
			public void recordEnd(final String filePath, final long time) {
				// Posted so that the views and the voice fields are only touched on the main
				// thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mIvAudioDitorAudioBtn.setText("按住说话");
						voiceFile = new File(filePath);
						voiceTime = time;
						goSendVoice();
					}
				});
			}
		});
	}

	private void init() {
		userDao = UserDao.getInstance(this);
		chatDao = ChatAnonymousDao.getInstance(this);
		chatHandler = new ChatHandler();
		// This screen owns its ChatHandler rather than taking a shared one from HandlerManager, so
		// send results come back to this instance.
		chatHandler.setData(this);
		int uid = getIntent().getIntExtra(KEY_FRIEND, 0);
		friend = new UserDo();
		friend.setUid(uid);
		friend.setNick(Protocol.getAnonyNickByUid(Protocol.TA, uid));
		// Matching pairs opposite sexes.
		friend.setSex(F.user.getSex() == 1 ? 2 : 1);
		title_name.setText(friend.getNick());
		// The boy tip shows when the partner's sex is 1, and the girl tip shows otherwise.
		layout_tip_boy.setVisibility(friend.getSex() == 1 ? View.VISIBLE : View.GONE);
		layout_tip_girl.setVisibility(friend.getSex() == 1 ? View.GONE : View.VISIBLE);
		showLike();

		mInputView.setEditText(mEetTextDitorEditer);
		mAdapter = new ChatAdapter(this, mMessages, friend, true);
		mClvList.setAdapter(mAdapter);
		// Called after setAdapter, because loadMessages notifies the adapter.
		loadMessages();
		mClvList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still scroll and take taps after the panels close.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mInputView.isShown())
						mInputView.setVisibility(View.GONE);
					hidePlusBar();
					hideKeyBoard();
				}
				return false;
			}
		});
		// Marks everything up to the newest message's time as read; with no messages, nothing is
		// marked.
		if (mMessages.size() > 0) {
			MessageManager.getInstance().readAnonyMessage(friend.getUid(), mMessages.get(mMessages.size() - 1).getCtime());
		}
	}

	/**
	 * Reloads the whole conversation from the anonymous store, oldest first.
	 */
	private void loadMessages() {
		mMessages.clear();
		// The query is keyed by both uids, so only this pair's messages load.
		for (ChatAnonymousDo anonymousDo : chatDao.getAllChats(F.user.getUid(), friend.getUid())) {
			mMessages.add(Protocol.changeChatAnonymousDo2ChatDo(anonymousDo));
		}
		mAdapter.notifyDataSetChanged();
		// Selecting index size, one past the last row, scrolls the list to the bottom.
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * The heart is full once this user has liked the partner.
	 */
	private void showLike() {
		image_lick_heart.setImageResource(Protocol.getMyLike(friend.getUid()) ? R.drawable.dynamic_praise_p : R.drawable.dynamic_praise_n);
	}

	@Override
	public void onBackPressed() {
		// A playing clip is stopped, and the same press still goes on to close a panel or the
		// screen.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer = null;
			if (mAnimation != null) {
				mAnimation.stop();
				mAnimation = null;
			}
		}
		// Back closes the plus bar first, then the emoji panel, and finishes the screen only when
		// neither is showing.
		if (mLayoutMessagePlusBar.isShown()) {
			hidePlusBar();
		} else if (mInputView.isShown()) {
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mInputView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent go_Intent;
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.more:// 换一个
				// true tells isChange to start a new match once the talk is cleared.
				clearTalk(true);
				break;
			case R.id.layout_lick:// 点赞
				// Toggles the like: the value sent is the opposite of the stored own like.
				goSendLike(!Protocol.getMyLike(friend.getUid()));
				break;
			case R.id.chat_audioditor_ib_plus:
				hideKeyBoard();
				if (!mLayoutMessagePlusBar.isShown()) {
					showPlusBar();
				} else {
					hidePlusBar();
				}
				toBottom();
				break;
			case R.id.chat_audioditor_ib_keyboard:
				findViewById(R.id.layou_texteditor).setVisibility(View.VISIBLE);
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				toBottom();
				break;
			case R.id.chat_textditor_ib_plus:
				if (!mLayoutMessagePlusBar.isShown()) {
					// The plus bar waits for the keyboard to close.
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							showPlusBar();
							toBottom();
							mIbTextDitorKeyBoard.setVisibility(View.GONE);
						}
					}, 250);
					hideKeyBoard();
				} else {
					showKeyBoard();
				}
				break;
			case R.id.chat_textditor_ib_keyboard:
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
				showKeyBoard();
				toBottom();
				break;
			case R.id.chat_textditor_ib_emote:
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				hideKeyBoard();
				if (!mInputView.isShown()) {
					// Waits the same 250 ms as the plus bar, so the keyboard is gone first.
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							mInputView.setVisibility(View.VISIBLE);
						}
					}, 250);
				}
				mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
				mEetTextDitorEditer.requestFocus();
				toBottom();
				break;
			case R.id.chat_textditor_btn_send:
				goSendText();
				break;
			case R.id.chat_textditor_iv_audio:
				findViewById(R.id.layou_texteditor).setVisibility(View.GONE);
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				hideKeyBoard();
				mIbTextDitorKeyBoard.setVisibility(View.GONE);
				mInputView.setVisibility(View.GONE);
				toBottom();
				break;
			case R.id.message_layout_status:
				final ChatDo chat = (ChatDo) v.getTag();
				// An unconfirmed message older than 30 s is sent again as the newest one.
				if ((chat.getState() == null || !chat.getState()) && System.currentTimeMillis() - chat.getCtime() > 30000) {
					// Example: a message pending since 10000 and tapped at 41000 gives 31000 >
					// 30000, so it moves to the end with ctime 41000. Tapped at 35000, nothing
					// happens.
					mMessages.remove(chat);
					chat.setCtime(System.currentTimeMillis());
					// The new time is stored before sending, so a reload shows the message in its
					// new place.
					chatDao.updateChatState(chat.get_id(), Protocol.changeChatDo2ChatAnonymousDo(chat));
					mMessages.add(chat);
					sendMessage(chat);
					refreshAdapter();
				}
				break;
			case R.id.message_plus_layout_picture:
				PhotoUtils.selectPhoto(this);
				hidePlusBar();
				break;
			case R.id.message_plus_layout_camera:
				// The path is kept for request code 1, which reads it and then clears it.
				mCameraImagePath = PhotoUtils.takePicture(this);
				hidePlusBar();
				break;
			case R.id.message_plus_layout_morra:
				go_Intent = new Intent(mBaseContext, PostMorraActivity.class);
				go_Intent.putExtra("Friend", friend);
				go_Intent.putExtra("From", PostMorraActivity.FROM_CHAT);
				startActivityForResult(go_Intent, REQUEST_MORRA);
				hidePlusBar();
				break;
			case R.id.message_plus_layout_gift:
				go_Intent = new Intent(mBaseContext, ShopAnonymousGiftActivity.class);
				go_Intent.putExtra("Friend", friend);
				go_Intent.putExtra("From", "匿名聊天功能面板");
				startActivityForResult(go_Intent, REQUEST_GIFT);
				hidePlusBar();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.chat_textditor_eet_editer) {
			hidePlusBar();
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
			}
			toBottom();
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setVisibility(View.GONE);
		} else {
			mIvTextDitorAudio.setVisibility(View.GONE);
			mBtnTextDitorSend.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0: // 图片选择
				if (data == null || resultCode != Activity.RESULT_OK || data.getData() == null)
					break;
				if (!FileUtils.isSdcardExist()) {
					showCustomToast("SD卡不可用,请检查");
					break;
				}
				// The picked image's file path is read from the media store DATA column, then
				// shrunk and saved before sending.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// An empty cursor sends nothing.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						Bitmap bitmap = PhotoUtils.getSmallBitmap(cursor.getString(column_index));
						goSendPhoto(PhotoUtils.compressAndSave(bitmap));
					}
				}
				break;
			case 1: // 拍照完成回调
				if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
					Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
					goSendPhoto(PhotoUtils.compressAndSave(bitmap));
				}
				// Cleared on every result, a cancelled capture included, so an old path is not
				// reused.
				mCameraImagePath = null;
				break;
			case 2:// 图片裁剪
			case 3:// 相机裁剪
				if (resultCode == RESULT_OK && data != null) {
					String path = data.getStringExtra("path");
					if (path != null) {
						goSendPhoto(path);
					}
				}
				break;
			case REQUEST_MORRA:
				if (data != null) {
					// Each challenge in the returned list is sent as its own type 8 message.
					ArrayList<ChatMorraDo> chatMorraDos = (ArrayList<ChatMorraDo>) data.getSerializableExtra("ChatMorra");
					if (chatMorraDos != null) {
						for (int i = 0; i < chatMorraDos.size(); i++) {
							goSendMorra(chatMorraDos.get(i));
						}
					}
				}
				break;
			case REQUEST_GIFT:
				// The gift screen already stored the gift records; they are shown and passed on to
				// the partner.
				if (data != null) {
					ArrayList<ChatDo> chats = (ArrayList<ChatDo>) data.getSerializableExtra("Chat");
					if (chats != null) {
						for (ChatDo gift : chats) {
							mMessages.add(gift);
							sendMessage(gift);
						}
						// The list is refreshed once, after the whole batch.
						refreshAdapter();
					}
				}
				break;
		}
	}

	@Override
	public void receiveMessage(final Object msg) {
		// Every open screen receives every push, so anything other than a TransChatDo is ignored.
		if (!(msg instanceof TransChatDo)) {
			return;
		}
		ChatDo trans = ((TransChatDo) msg).getChat();
		// Anonymous messages are type 10 and wrap the sender's whole chat in their content.
		if (trans.getType() != Protocol.ANONY || trans.getFuid() != friend.getUid()) {
			return;
		}
		// Content that does not parse into a ChatDo is dropped.
		ChatDo inner = JsonUtil.Json2T(trans.getContent(), ChatDo.class);
		if (inner == null) {
			return;
		}
		// A like only sets the partner's flag and may trigger the keep request; it never enters
		// the list or the store.
		if (inner.getType() == Protocol.ANONYMOUS_LIKE) {
			ChatAnonymousLickDo lickDo = JsonUtil.Json2T(inner.getContent(), ChatAnonymousLickDo.class);
			if (lickDo != null) {
				Protocol.saveLick(friend.getUid(), Protocol.ANONY_LIKE_TA, lickDo.isLike());
				keepTalkIfBothLike();
			}
			return;
		}
		// Copied into a fresh chat with this screen's partner fields. Received messages count as
		// confirmed and read.
		final ChatDo chat = new ChatDo();
		chat.setContent(inner.getContent());
		chat.setType(inner.getType());
		chat.setCtime(trans.getCtime());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(true);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		// Stored on the socket thread, so the row id exists before the main thread lists the
		// message or a delete looks for it.
		chat.set_id(chatDao.addChat(Protocol.changeChatDo2ChatAnonymousDo(chat)));
		// The list is only changed on the main thread, so the add is posted.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mMessages.add(chat);
				refreshAdapter();
			}
		});
	}

	/**
	 * Stores a new outgoing message as pending, shows it and sends it.
	 */
	private void addAndSend(int type, String content) {
		ChatDo chat = new ChatDo();
		chat.setContent(content);
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(type);
		// Stored first so the chat has its row id; sendSuccess finds the message by that id.
		chat.set_id(chatDao.addChat(Protocol.changeChatDo2ChatAnonymousDo(chat)));
		// The send runs on a worker through sendMessage, so this method returns at once.
		sendMessage(chat);
		mMessages.add(chat);
		refreshAdapter();
	}

	public void goSendText() {
		// Input is trimmed, so whitespace alone sends nothing and leaves the field as it is.
		String content = mEetTextDitorEditer.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			ChatTextDo txt = new ChatTextDo();
			txt.setContent(content);
			// The bubble follows the VIP level of the user stored in UserDao, not F.user.
			txt.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
			addAndSend(1, JsonUtil.Object2Json(txt));
			mEetTextDitorEditer.setText(null);
			toBottom();
		}
	}

	public void goSendPhoto(String localUrl) {
		ChatPhotoDo cp = new ChatPhotoDo();
		cp.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		cp.setLocalUrl(localUrl);
		addAndSend(2, JsonUtil.Object2Json(cp));
	}

	/**
	 * voiceTime is in milliseconds and is stored in whole seconds.
	 */
	public void goSendVoice() {
		ChatVoiceDo cv = new ChatVoiceDo();
		cv.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		// Integer division, so 2900 ms is stored as 2.
		cv.setDuration(voiceTime / 1000);
		cv.setLocalUrl(voiceFile.getAbsolutePath());
		addAndSend(3, JsonUtil.Object2Json(cv));
	}

	/**
	 * onActivityResult calls this once per challenge in its returned list.
	 */
	public synchronized void goSendMorra(ChatMorraDo chatMorraDo) {
		chatMorraDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		addAndSend(8, JsonUtil.Object2Json(chatMorraDo));
	}

	/**
	 * A like is only sent, not listed.
	 */
	public void goSendLike(boolean isLike) {
		// The own flag is saved and the heart redrawn before sending, so the screen shows the tap
		// even if the send fails.
		Protocol.saveLick(friend.getUid(), Protocol.ANONY_LIKE_MY, isLike);
		showLike();
		ChatAnonymousLickDo lickDo = new ChatAnonymousLickDo();
		lickDo.setLike(isLike);
		// No _id is set, so sendSuccess returns early and the like never reaches the store.
		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(lickDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(1314);
		sendMessage(chat);
		// Both sides run this check. Whichever like completes the pair starts the keep request,
		// either here or in receiveMessage.
		keepTalkIfBothLike();
	}

	/**
	 * 互相点赞后保持联系 (/sns/talk/keep).
	 */
	private void keepTalkIfBothLike() {
		// Both flags must be true; after an unlike one is false, so nothing is sent.
		if (Protocol.getMyLike(friend.getUid()) && Protocol.getTALike(friend.getUid())) {
			AnonymousTalkKeepHandler keepHandler = new AnonymousTalkKeepHandler();
			keepHandler.setData(this);
			AnonymousTalkKeepRunnable runnable = new AnonymousTalkKeepRunnable();
			runnable.setData(friend.getUid(), keepHandler);
			ThreadUtil.execute(runnable);
		}
	}

	/**
	 * 结束匿名聊天 (/sns/talk/clear); isChange answers when it is done.
	 */
	private void clearTalk(boolean change) {
		// The dialog stays up until finish; BaseActivity.onDestroy then dismisses it.
		showProgressDialog(mBaseContext);
		AnonymousTalkClearHandler clearHandler = new AnonymousTalkClearHandler();
		clearHandler.setData(change, this);
		AnonymousTalkClearRunnable runnable = new AnonymousTalkClearRunnable();
		runnable.setData(clearHandler);
		ThreadUtil.execute(runnable);
	}

	/**
	 * The talk was cleared: its messages are removed, this screen closes, and with change the
	 * matching screen looks for someone else.
	 */
	public void isChange(boolean change) {
		// The like state for this uid is removed before the messages are.
		Protocol.removedAnonyLikeByTuid(friend.getUid());
		// the cleared talk leaves the anonymous lists
		for (ChatDo chat : mMessages) {
			// Rows without an id were never stored and are skipped.
			if (chat.get_id() != null) {
				chatDao.removeChat(chat.get_id());
			}
		}
		// A new match starts only if the matching screen is still open; otherwise this screen just
		// closes.
		if (change && getActivity(AnonymousActivity.class) != null) {
			getActivity(AnonymousActivity.class).macth();
		}
		finish();
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(ChatDo chat) {
		ChatAnonymousRunnable runnable = new ChatAnonymousRunnable();
		// Each send gets a new runnable but shares this screen's chatHandler.
		runnable.setData(chat, chatHandler);
		ThreadUtil.execute(runnable);
	}

	/**
	 * 发送消息成功
	 */
	public void sendSuccess(ChatDo chat, long ctime) {
		if (chat.get_id() == null) {
			// a like, which is not stored
			return;
		}
		chat.setState(true);
		// The server's time replaces the local send time.
		chat.setCtime(ctime);
		chatDao.updateChatState(chat.get_id(), Protocol.changeChatDo2ChatAnonymousDo(chat));
		// Walks back from the newest row and stops at the first row with the same id. The content
		// is copied across as well.
		for (int i = mMessages.size() - 1; i > -1; i--) {
			if (chat.get_id().equals(mMessages.get(i).get_id())) {
				mMessages.get(i).setContent(chat.getContent());
				mMessages.get(i).setState(true);
				mMessages.get(i).setCtime(ctime);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	public void toBottom() {
		// Delayed 500 ms so the scroll happens after keyboard and panel changes have resized the
		// list.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mClvList.setSelection(mMessages.size());
			}
		}, 500);
	}

	/**
	 * An expired challenge is marked as taken with type 0.
	 */
	public void robMorraFail(ChatDo chat) {
		ChatMorraDo cm = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
		cm.setHasChallenge(true);
		cm.setType(0);
		chat.setContent(JsonUtil.Object2Json(cm));
		// Written back to the same row, then the list is rebuilt from the store, which replaces
		// the objects held in memory.
		chatDao.updateChatState(chat.get_id(), Protocol.changeChatDo2ChatAnonymousDo(chat));
		loadMessages();
	}

	/**
	 * Marks the challenge as answered, then stores and sends the type 9 result with both gestures
	 * and the stake.
	 */
	public void robMorraSuccess(ChatDo chat, ChatMorraDo morra, int result) {
		morra.setHasChallenge(true);
		chat.setRead(true);
		chat.setContent(JsonUtil.Object2Json(morra));
		chatDao.updateChatState(chat.get_id(), Protocol.changeChatDo2ChatAnonymousDo(chat));
		// The reload replaces the row objects, so chat is no longer in mMessages after this.
		loadMessages();

		ChatMotifyDo chatMotifyDo = new ChatMotifyDo();
		// Both gestures are narrowed to byte for ChatMotifyDo.
		chatMotifyDo.setFtype((byte) getFType(result, morra.getType()));
		chatMotifyDo.setTtype((byte) morra.getType());
		// Gold is used when it is set and non-zero; otherwise the silver stake is sent.
		if (NumericUtil.isNotNullOr0(morra.getGold())) {
			chatMotifyDo.setGold(morra.getGold());
		} else {
			chatMotifyDo.setSilver(morra.getSilver());
		}
		addAndSend(9, JsonUtil.Object2Json(chatMotifyDo));
	}

	/**
	 * The gesture of the one who answered, from the result and the challenger's gesture.
	 */
	private int getFType(int result, int tType) {
		// Example: if the challenger played STONE, WIN gives SCISSORS, FAIL gives PAPER and EQUAL
		// returns STONE's own id. Any gesture other than STONE or SCISSORS gives SCISSORS on FAIL
		// and STONE on WIN, and an unmatched result gives 0.
		MorraEnum t = MorraEnum.getMorraEnumById(tType);
		switch (MorraRuleEnum.getType(result)) {
			case FAIL:
				return t == MorraEnum.STONE ? MorraEnum.PAPER.id : t == MorraEnum.SCISSORS ? MorraEnum.STONE.id : MorraEnum.SCISSORS.id;
			case WIN:
				return t == MorraEnum.STONE ? MorraEnum.SCISSORS.id : t == MorraEnum.SCISSORS ? MorraEnum.PAPER.id : MorraEnum.STONE.id;
			case EQUAL:
				return tType;
			default:
				return 0;
		}
	}

	/**
	 * Long-press menu: copy for text, delete for every message.
	 */
	public void showChatAction(View face, ChatDo chat, boolean isText) {
		// Kept in a field because the popup listeners run later.
		tempChat = chat;
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_chat_action_dialog, null);
		RelativeLayout chat_delete = (RelativeLayout) view.findViewById(R.id.chat_delete);
		RelativeLayout chat_copy = (RelativeLayout) view.findViewById(R.id.chat_copy);
		chat_copy.setVisibility(isText ? View.VISIBLE : View.GONE);
		chat_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				propPopup.dismiss();
				// The message is deleted from the store and from the list together.
				chatDao.removeChat(tempChat.get_id());
				mMessages.remove(tempChat);
				mAdapter.notifyDataSetChanged();
			}
		});
		chat_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				propPopup.dismiss();
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies only the text inside the ChatTextDo, not its JSON.
				copy.setText(JsonUtil.Json2T(tempChat.getContent(), ChatTextDo.class).getContent());
			}
		});
		propPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		propPopup.setBackgroundDrawable(new BitmapDrawable());
		propPopup.setOutsideTouchable(true);
		propPopup.setTouchable(true);
		propPopup.setAnimationStyle(R.style.Animation1);
		// Measuring with 0 (unspecified) gives the natural width used for centring. Example: face
		// at x 100 and 80 wide, popup 200 wide, gives left 100 + 40 − 100 = 40, just below face.
		view.measure(0, 0);
		int[] location = new int[2];
		face.getLocationOnScreen(location);
		propPopup.showAtLocation(face, Gravity.NO_GRAVITY,
				location[0] + face.getWidth() / 2 - view.getMeasuredWidth() / 2, location[1] + face.getHeight());
	}

	private MediaPlayer mediaPlayer = null;
	private AnimationDrawable mAnimation = null;
	String voiceUrl = null;

	/**
	 * Tapping the clip that is playing stops it; another clip replaces it. The local file is used
	 * while it exists, otherwise the url.
	 */
	public void playVoice(ChatDo chat, ImageView voice_photo) {
		ChatVoiceDo voice = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
		String url = (!StringUtil.isBlank(voice.getLocalUrl()) && new File(voice.getLocalUrl()).exists())
				? voice.getLocalUrl() : voice.getUrl();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			if (mAnimation != null) {
				mAnimation.stop();
				mAnimation = null;
			}
			// voiceUrl still holds the previous clip here; it is only updated below.
			if (url != null && url.equals(voiceUrl)) {
				return;
			}
		}
		voiceUrl = url;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// reset puts the reused player back to idle, which setDataSource requires.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(voiceUrl);
			// Prepared asynchronously and started in onPrepared, so loading a url does not block
			// the main thread.
			mediaPlayer.prepareAsync();
			voice_photo.setBackgroundResource(chat.getReceive() ? R.drawable.voice_from_icon_anim : R.drawable.voice_to_icon_anim);
			mAnimation = (AnimationDrawable) voice_photo.getBackground();
			mAnimation.start();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			MediaPlayer.OnCompletionListener stop = new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mAnimation != null) {
						mAnimation.stop();
						mAnimation = null;
					}
				}
			};
			// The animation stops on completion, but the player is kept for the next clip.
			mediaPlayer.setOnCompletionListener(stop);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMessages.size() > 0) {
			// The read marker is also saved on pause, so messages seen while the screen was open
			// count as read.
			MessageManager.getInstance().readAnonyMessage(friend.getUid(), mMessages.get(mMessages.size() - 1).getCtime());
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			// Released before super.onDestroy, which removes the screen from the fan-out list.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
