/*
 * Shows one post with its author header, photo grid, like and comment counts, and a paged list of
 * comments, and lets the user comment, reply and like. The post arrives either as a serialized
 * MessageWrap extra or as an id; an id is fetched first, and its Handler fills the header and then
 * requests the first comment page. Each network call runs through ThreadUtil.execute and reports
 * to a Handler with msg.what -1 for failure and 0 for success, and a PPResultDo under
 * "key_result". Paging state lives in pg and is shared by refresh, load-more and the post-comment
 * reload. A successful comment or like sets isAct so that leaving returns RESULT_OK.
 */
package com.selrono.pp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.DynamicDetailAdapter;
import com.selrono.pp.adapter.DynamicPhotoAdpter;
import com.selrono.pp.dao.domain.MessageContentDo;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.runnable.DynamicCommentAddRunnable;
import com.selrono.pp.runnable.DynamicCommentsRunnable;
import com.selrono.pp.runnable.DynamicLikeRunnable;
import com.selrono.pp.runnable.GetMidDTRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.EmoticonsTextView;
import com.selrono.pp.view.ScrollGridView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情界面
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {

	private DynamicDetailAdapter mAdapter;
	private ZrcListView mListView;
	private View headView;
	/**
	 * Backing list for the comment adapter. It is cleared and refilled in place, so mAdapter keeps
	 * seeing the same instance.
	 */
	private List<MessageWrap> messagelist = new ArrayList<MessageWrap>();
	/**
	 * Photos of the post. The grid adapter reads this list and ImagePagerActivity receives it, so
	 * it is refilled in place rather than replaced.
	 */
	ArrayList<MessagerPhotoDo> photoDos = new ArrayList<MessagerPhotoDo>();
	private TextView dynamic_detail_time_tv;;
	private TextView mLikeTv;
	private TextView mCommentTv;
	private ScrollGridView mGridView;
	private ImageView imageView;
	private TextView nameTextView;
	private EmoticonsTextView contentTextView;
	/**
	 * Entry code from the "From" extra. Only the avatar click reads it, comparing it with 110.
	 */
	int from;
	int dt_mid; // 用于记录动态的mid
	public MessageWrap mMessageWrap;
	private ImageView mLikeIv;
	private LinearLayout dynamic_reply_ll;
	private LinearLayout dynamic_detail_praise_ll;
	private EmoticonsEditText mEditText;
	LinearLayout dynamic_detail_bottom_rl;
	private DynamicPhotoAdpter adapter;
	// 回复某人的UID
	private int tuid = 0;
	private String Fnick;
	private TextView btn_emotion;
	private EmoteInputView radio_eiv_inputview;
	int mFloor;

	// 当前页码，下拉刷新时重置为0
	int pg;
	/**
	 * Becomes true after a successful comment or like. Both back paths then set RESULT_OK before
	 * finishing.
	 */
	boolean isAct = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_detail);
		// Defaults to 0 when the extras carry no "From" value.
		from = getIntent().getExtras().getInt("From", 0);

		dt_mid = getIntent().getIntExtra("dt_mid", 0);

		initView();

		// A nonzero id means the post must be downloaded first. Zero means the caller passed the
		// whole MessageWrap instead.
		if (dt_mid != 0) {
			showProgressDialog(mBaseContext);
			// 获取mWarp数据
			getMessageWrap(dt_mid);

		} else {
			mMessageWrap = (MessageWrap) getIntent().getSerializableExtra(
					"MessageWrap");

			if (mMessageWrap != null) {
				// Stores the id so that pull-to-refresh and load-more, which use dt_mid, ask for
				// this post's comments.
				dt_mid = mMessageWrap.getMessage().getId();
				// 将头部数据初始化
				initHeadData();

				showProgressDialog(mBaseContext);
				// The post is already in hand, so the input bar and the reply and like rows are
				// enabled at once. The id path enables them only after a successful fetch.
				dynamic_detail_bottom_rl.setVisibility(View.VISIBLE);
				dynamic_reply_ll.setClickable(true);
				dynamic_detail_praise_ll.setClickable(true);
				// 获取评论列表
				requestDynamicData(mMessageWrap.getMessage().getId(), 2);
			}
		}

	}

	/**
	 * 初始化布局.
	 */
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("动态详情");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send_dynamic_comment_btn).setOnClickListener(this);

		mListView = (ZrcListView) findViewById(R.id.dynamic_detial_lv);
		mEditText = (EmoticonsEditText) findViewById(R.id.send_dynamic_comment_et);
		radio_eiv_inputview = (EmoteInputView) findViewById(R.id.radio_eiv_inputview);
		radio_eiv_inputview.setNewFace(F.user.getVip());
		dynamic_detail_bottom_rl = (LinearLayout) findViewById(R.id.dynamic_detail_bottom_rl);
		radio_eiv_inputview.setEditText(mEditText);
		btn_emotion = (TextView) findViewById(R.id.btn_emotion);
		// The adapter holds messagelist itself, so later clear and addAll calls followed by
		// notifyDataSetChanged update the rows.
		mAdapter = new DynamicDetailAdapter(this, messagelist);
		initHeadView();
		mListView.addHeaderView(headView);

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {

				// A refresh restarts at page 0. The success handler then clears the old comments
				// before adding the new page.
				pg = 0;
				requestDynamicData(dt_mid, 2);
			}
		});

		mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more advances the page before requesting. The request reads pg when the
				// runnable is built, so each call fetches the next page of 20.
				pg++;
				requestDynamicData(dt_mid, 3);
			}
		});

		SimpleHeader header_ex = new SimpleHeader(this);
		header_ex.setTextColor(0xff919191);
		header_ex.setCircleColor(getResources().getColor(
				R.color.refresh_color));
		SimpleFooter footer_ex = new SimpleFooter(this);
		footer_ex.setCircleColor(getResources()
				.getColor(R.color.refresh_color));
		mListView.setHeadable(header_ex);
		mListView.setFootable(footer_ex);
		mListView.startLoadMore();
		btn_emotion.setOnClickListener(this);
		// Returning false leaves the touch to the EditText, so it still takes focus and places the
		// cursor after the emoji panel is hidden.
		mEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hideEmojiView();
					showSoftInput(mEditText);
					break;

				default:
					break;
				}

				return false;
			}
		});

		mListView.setOnScrollListener(new ZrcListView.OnScrollListener() {
			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(ZrcAbsListView view,
					int scrollState) {
				switch (scrollState) {
				case 1:
					// 收起表情和软键盘
					hideEmojiView();
					hideKeyBoard();
					break;

				}
			}
		});

	}

	/**
	 * 初始化HeadView的文本内容 .
	 */
	private void initHeadView() {
		// The header layout is inflated without a parent and then added to the list as its first
		// row.
		headView = LayoutInflater.from(this).inflate(
				R.layout.dynamic_detail_head, null);
		dynamic_detail_time_tv = (TextView) headView
				.findViewById(R.id.dynamic_detail_time_tv);
		mCommentTv = (TextView) headView.findViewById(R.id.dynamic_reply_tv);
		mLikeTv = (TextView) headView.findViewById(R.id.dynamic_praise_tv);
		mLikeIv = (ImageView) headView.findViewById(R.id.dynamic_praise_iv);

		dynamic_reply_ll = (LinearLayout) headView
				.findViewById(R.id.dynamic_reply_ll);
		dynamic_reply_ll.setOnClickListener(this);

		dynamic_detail_praise_ll = (LinearLayout) headView
				.findViewById(R.id.dynamic_detail_praise_ll);
		dynamic_detail_praise_ll.setOnClickListener(this);

		mGridView = (ScrollGridView) headView
				.findViewById(R.id.dynamic_main_gv);
		imageView = (ImageView) headView
				.findViewById(R.id.dynamic_detail_user_head_iv);
		imageView.setOnClickListener(this);
		nameTextView = (TextView) headView
				.findViewById(R.id.dynamic_detail_name_tv);
		contentTextView = (EmoticonsTextView) headView
				.findViewById(R.id.dynamic_detail_content_tv);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Opens the pager at the tapped index (arg2) with the full photo list. For
				// example, tapping the third photo starts at page 2.
				Intent intent = new Intent(mBaseContext,
						ImagePagerActivity.class);
				intent.putExtra("image_page",
						arg2);
				intent.putExtra("image_list",
						photoDos);
				startActivity(intent);
			}
		});

		// The grid has not been laid out yet, so getWidth() is 0 here. onWindowFocusChanged later
		// passes the real width to the adapter.
		adapter = new DynamicPhotoAdpter(this, photoDos, mGridView.getWidth());
		mGridView.setAdapter(adapter);

	}

	/**
	 * 初始化头部数据.
	 */
	public void initHeadData() {

		if (mMessageWrap != null) {

			nameTextView.setText(mMessageWrap.getMessage().getNick());
			// The nick color is applied only when user data is present. Without it the default
			// text color stays.
			if (mMessageWrap.getUser() != null) {
			PPUtil.setNickColor(nameTextView, mMessageWrap.getUser().getUid(),
					mMessageWrap.getUser().getVip(),
					getResources().getColor(R.color.title_text));
			}

			mLikeIv.setSelected(mMessageWrap.isHasLike());

			mLikeTv.setText("赞 (" + mMessageWrap.getMessage().getLikes() + ")");
			mCommentTv.setText("评论 (" + mMessageWrap.getMessage().getComments()
					+ ")");

			// The default avatar depends on the author's sex. Without user data it falls back to
			// the "Sex" intent extra.
			if (mMessageWrap.getUser() != null) {
				GlideImageUtil.setPhotoFast(
						this,
						GlideCircleTransform
								.getInstance(mBaseContext), mMessageWrap
								.getMessage().getFace(), imageView, Protocol
								.getUserHeadDefaultCirclePhoto(mMessageWrap
										.getUser().getSex()));
			} else {
				GlideImageUtil.setPhotoFast(
						this,
						GlideCircleTransform
								.getInstance(mBaseContext), mMessageWrap
								.getMessage().getFace(), imageView, Protocol
								.getUserHeadDefaultCirclePhoto(getIntent().getExtras().getInt("Sex")));
			}

			dynamic_detail_time_tv.setText(DateUtil.getyyyyMMdd(mMessageWrap
					.getMessage().getCtime()));

			// The message content is JSON holding the text and an optional photo list.
			MessageContentDo richTextDo = JsonUtil.Json2T(mMessageWrap
					.getMessage().getContent(), MessageContentDo.class);

			contentTextView.setText(richTextDo.getTextContent());
			// A missing photo list becomes empty so that the size checks below do not need a null
			// case.
			if (richTextDo.getPhotoDos() == null) {
				richTextDo.setPhotoDos(new ArrayList<MessagerPhotoDo>());
			}

			// Column rule: 1 photo gives 1 column, 0 or 2 to 4 give 2, and 5 or more give 3. For
			// example, 4 photos make a 2x2 grid and 6 photos make two rows of 3.
			if (richTextDo.getPhotoDos().size() == 1) {
				mGridView.setNumColumns(1);
			} else if (richTextDo.getPhotoDos().size() <= 4) {

				mGridView.setNumColumns(2);
			} else {
				mGridView.setNumColumns(3);
			}

			// Replacing the contents in place keeps the grid adapter and the pager list on the
			// same instance.
			photoDos.clear();
			photoDos.addAll(richTextDo.getPhotoDos());

			adapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置回复的T用户信息.
	 * 
	 * @param Tuid
	 *            被回复的用户Uid
	 * @param FTnick
	 *            需要回复的用户名
	 */
	public void setTUid(int Tuid, String FTnick) {
		// The target uid is kept and sent with each later comment, which makes that comment a
		// reply. Until this is called it is 0.
		tuid = Tuid;
		Fnick = FTnick;

		mEditText.setHint("回复" + Fnick + "：");
		showSoftInput(mEditText);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus arrives after layout, when the grid width is known. The adapter gets the real
		// width so it can size the cells, and this runs again on each focus change.
		if (mGridView.getWidth() != 0) {
			adapter.setmWidth(mGridView.getWidth());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_dynamic_comment_btn:
			hideEmojiView();
			hideKeyBoard();
			String text = mEditText.getText().toString();
			// Empty text is dropped with no message. sendComment has its own blank check that
			// shows a toast.
			if (!TextUtils.isEmpty(text)) {
				sendComment(text);
			}
			break;
		case R.id.btn_emotion:
			// 直接显示表情时需要收起键盘
			hideKeyBoard();
			showEmojiView();
			break;
		case R.id.dynamic_detail_user_head_iv:
			
			// Only entry code 110 opens a profile: the user's own page when they wrote the post,
			// otherwise the other user's page with the author uid. Any other entry just closes
			// this screen.
			if(110 == from){
				if(F.user.getUid() == mMessageWrap.getMessage().getUid()){
					Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
					startActivity(go_Intent);
				} else {
					TCAgent.onEvent(mBaseContext, "访问个人页面", "动态详情", null);
					Intent  go_Intent  = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
					go_Intent.putExtra("From", 106);
					go_Intent.putExtra("Uid", mMessageWrap.getMessage().getUid());
					go_Intent.putExtra("Fuid", mMessageWrap.getMessage().getUid());
					startActivity(go_Intent);
				}
			} else {
				
				finish();
			}
			break;
		case R.id.dynamic_reply_ll:// 评论
				// Focuses the comment box and shows the keyboard. The hint keeps whatever reply
				// target setTUid last set.
				showSoftInput(mEditText);
			hideEmojiView();

			// 弹软键盘
			break;
		case R.id.dynamic_detail_praise_ll:
			hideEmojiView();
			hideKeyBoard();
		    likeOrUnlike(mMessageWrap);
			break;
		case R.id.back:
			
			hideEmojiView();
			hideKeyBoard();
			
			// Tells the caller that a like or comment changed the post, so it can refresh.
			if (isAct) {
				setResult(RESULT_OK);
			}
			
			finish();
			break;

		default:
			break;
		}

	}

	/********************************************** 表情更换 ********************************************/

	/** 隐藏表情页面 */
	private void hideEmojiView() {
		// isShown() is true only when the panel and all its ancestors are visible.
		if (radio_eiv_inputview.isShown()) {
			radio_eiv_inputview.setVisibility(View.GONE);

		}
	}

	/** 响应表情按钮的点击事件 */
	private void showEmojiView() {
		// 已显示则隐藏，否则显示
		if (radio_eiv_inputview.isShown()) {
			// 隐藏表情
			radio_eiv_inputview.setVisibility(View.GONE);

		} else {
			radio_eiv_inputview.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * getCurrentFocus() can be null when no view has focus, and then nothing is hidden.
	 */
	protected void hideKeyBoard() {
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 获取动态数据.
	 * 
	 * @param mid
	 *            动态mid
	 */
	private void getMessageWrap(int mid) {
		// On success the fetched JSON replaces mMessageWrap, the header is redrawn, and comments
		// are requested as a refresh using the current pg. On failure the input bar is hidden and
		// the reply and like rows are disabled.
		ThreadUtil.execute(new GetMidDTRunnable(F.user.getUid(),
				F.user.getSkey(), mid, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						PPResultDo aprd = (PPResultDo) msg.getData()
								.getSerializable("key_result");
						switch (msg.what) {
						case -1:
							// The progress dialog is closed here only on failure. On success the
							// comment request's Handler closes it.
							dismissProgressDialog();
							dynamic_detail_bottom_rl.setVisibility(View.GONE);
							dynamic_reply_ll.setClickable(false);
							dynamic_detail_praise_ll.setClickable(false);
							if (aprd.getErrorMsg() != null) {
								String errorMsg = aprd.getErrorMsg();
							}
							Toast.makeText(mBaseContext, "获取顶部动态数据失败",
									Toast.LENGTH_SHORT).show();
							break;
						case 0:
							dynamic_detail_bottom_rl.setVisibility(View.VISIBLE);
							dynamic_reply_ll.setClickable(true);
							dynamic_detail_praise_ll.setClickable(true);
							mMessageWrap = (MessageWrap) JsonUtil.Json2T(aprd
									.getResult().toString(), MessageWrap.class);

							initHeadData();
							// 获取评论列表
							requestDynamicData(dt_mid, 2);
							break;

						default:
							break;
						}
					}
				}));
	}

	/**
	 * Requests page pg of comments, 20 per page. requestType 2 means pull-to-refresh or first
	 * load, and 3 means load-more. It picks which list indicator is finished or failed.
	 */
	private void requestDynamicData(int mid, int requestType) {
		ThreadUtil.execute(new DynamicCommentsRunnable(F.user.getUid(),
				F.user.getSkey(), mid, pg,
				20, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Closed on any result, so the dialog opened in onCreate ends after the
						// first comment reply.
						dismissProgressDialog();
						PPResultDo aprd = (PPResultDo) msg.getData()
								.getSerializable("key_result");
						switch (msg.what) {
						case -1:
							if (aprd.getErrorMsg() != null) {
								String errorMsg = aprd.getErrorMsg();
							}
							Toast.makeText(mBaseContext, "获取评论失败",
									Toast.LENGTH_SHORT).show();
							refreshFail(requestType);
							break;
						case 0:

							if (aprd.getResult() != null) {
								// Page 0 replaces the list, for the first load, a refresh or after
								// posting. Later pages append.
								if (pg == 0) {
									messagelist.clear();

								}
								refreshComplete(requestType);
								List<MessageWrap> wraps = JsonUtil.Json2List(
										aprd.getResult().toString(),
										MessageWrap.class);
								// A short page means the end was reached, so load-more stops. A
								// full page re-enables it. For example, with 20 comments page 0
								// returns 20 and re-arms load-more, and page 1 returns 0 and stops
								// it.
								if (wraps.size() < 20) {
									mListView.setLoadMoreSuccess();
									mListView.stopLoadMore();
								} else {
									mListView.startLoadMore();
								}
								messagelist.addAll(wraps);

								mAdapter.notifyDataSetChanged();
							}
							// The count comes from mMessageWrap, which getMessageWrap refetches
							// after a new comment. The label therefore shows the server's count at
							// that time.
							if (mMessageWrap != null) {
								mCommentTv.setText("评论 ("
										+ mMessageWrap.getMessage().getComments()
										+ ")");
							}
							break;
						}
					}
				}));

	}

	/**
	 * 发送评论.
	 * 
	 * @param text
	 *            评论内容
	 */
	private void sendComment(String text) {

		if (!StringUtil.isBlank(text)) {

			// Sends the author's uid, the reply target tuid (0 for a plain comment), the post id,
			// the text and the post type.
			ThreadUtil.execute(new DynamicCommentAddRunnable(F.user
					.getUid(),   tuid,     F.user
					.getSkey(), 
					mMessageWrap.getMessage()
							.getId(), text, mMessageWrap.getMessage()
							.getType(), new Handler() {
						@Override
						public void handleMessage(Message msg) {
							PPResultDo aprd = (PPResultDo) msg.getData()
									.getSerializable("key_result");
							switch (msg.what) {
							case -1:
								if (aprd.getErrorMsg() != null) {
									String errorMsg = aprd.getErrorMsg();
								}
								Toast.makeText(mBaseContext, "评论失败",
										Toast.LENGTH_SHORT).show();
								break;
							case 0:
								// After a successful post the input is cleared and pg reset.
								// Refetching the post then updates the header counts and reloads
								// comments from page 0.
								isAct = true;
								mEditText.setText("");
								Toast.makeText(mBaseContext, "评论成功",
										Toast.LENGTH_SHORT).show();
								pg = 0;
								getMessageWrap(dt_mid);
								hidenSoftInput();

								break;
							}
						}
					}));
		} else {
			Toast.makeText(mBaseContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	public void refreshComplete(int requestType) {
		// Code 2 finishes the pull-down header and code 3 finishes the footer. Any other code
		// changes nothing.
		if (requestType == 2) {
			mListView.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			mListView.setLoadMoreSuccess();
		}
	}

	public void refreshFail(int requestType) {
		if (requestType == 2) {
			// A failed refresh shows the header failure text. A failed load-more only stops the
			// footer.
			mListView.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			mListView.stopLoadMore();
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/**
	 * 设置软键盘弹出方法.
	 * 
	 * @param editText
	 */
	public void showSoftInput(EditText editText) {
		// The box is made focusable and focused first, because the input manager shows the
		// keyboard for the focused view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}
	
	
	
	protected void likeOrUnlike(final MessageWrap wrap) {
        // Sends the opposite of the current like state, so the same call handles both liking and
        // unliking.
        ThreadUtil.execute(new DynamicLikeRunnable(F.user.getUid(),  
        		F.user.getSkey(), wrap.getMessage().getId(), !wrap.isHasLike(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
                        switch (msg.what) {
                            case 0:
                            	isAct = true;
                                // The local state changes only after the server reports success.
                                // Any other result leaves the flag and the count unchanged.
                                wrap.setHasLike(wrap.isHasLike() ? false : true);

                                if (wrap.isHasLike()) {
                                    wrap.getMessage().setLikes(wrap.getMessage().getLikes() + 1);
                                } else {
                                    // The count never goes below 0. For example, unliking at 3
                                    // gives 2, while unliking at 0 stays 0.
                                    if (wrap.getMessage().getLikes() != 0) {
                                        wrap.getMessage().setLikes(wrap.getMessage().getLikes() - 1);
                                    }

                                }
                                
                                mLikeTv.setText("赞(" + wrap.getMessage().getLikes() + ")");
                                mLikeIv.setSelected(wrap.isHasLike());
                                break;
                        }
                    }

                }));
    }

	/**
	 * 重写返回键，以便收起软键盘.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same steps as the title-bar back button: fold the
		// panels, set RESULT_OK if something changed, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideEmojiView();

			hideKeyBoard();
			
			if (isAct) {
				setResult(RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
