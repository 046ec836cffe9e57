/*
 * Shows one web page in an embedded WebView and bridges that page to native screens. The caller
 * supplies the page address and the title bar text as KEY_URL and KEY_TITLE extras, and onCreate
 * loads that page. The WebViewClient watches every page that starts loading. Addresses that carry
 * a marker word (such as gotoTaskPage) are stopped, the WebView history is rewound, and a native
 * activity is opened instead. The toolbar buttons and the hardware back key move through WebView
 * history, and leaving from the title bar can send the user on to MainActivity or LoginActivity.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.NetworkUtil;
import com.selrono.pp.util.PropertiesUtil;

public class WebViewActivity extends BaseActivity implements
		View.OnClickListener {
	TextView title;// 标签
	TextView webBack, webForward, webRefresh;// 后退，前进，刷新
	View titleBack;// 后退
	View progress;// 进度条
	WebView webView;// 加载web页面
	public static final String KEY_URL = "url";// 加载URL key
	public static final String KEY_TITLE="title";//标题

	/**
	 * Public fixed page addresses; nothing in this class loads them directly.
	 */
	public static final String EXP_INTRODUCE = "http://aus.apphost.example/res/web/mm_wap/help_exp.html";// 经验介绍
	public static final String CHARM_INTRODUCE = "http://aus.apphost.example/res/web/mm_wap/help_charm.html";// 魅力介绍
	public static final String GROUP_NUM = "http://aus.apphost.example/res/web/mm_wap/help_group.html";// 群数介绍
	public static final String MORRA_HELP = "http://aus.apphost.example/res/web/mm_wap/help_morra.html";// 猜拳帮助
	public static final String SYSTEM_HELP = "http://aus.apphost.example/res/web/mm_wap/help.html";// 帮助
	public static final String LABEL_INTRODUCE = "http://www.webhost.example/res/web/medalPage";// 标签介绍
	public static final String FAMILY_LEVEL = "http://www.webhost.example/res/web/family";// 家族等级
	public static final String USER_LEVEL = "http://www.webhost.example/res/web/newlevel";// 用户等级
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// The shared title bar is included in the layout but starts hidden here, so it has to be
		// made visible before its back button and title can be used.
		findViewById(R.id.include1).setVisibility(View.VISIBLE);
		titleBack = findViewById(R.id.back);
		titleBack.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title_name);
		progress = findViewById(R.id.progress_bar);
		titleBack.setOnClickListener(this);
		webBack = (TextView) findViewById(R.id.web_back);
		webForward = (TextView) findViewById(R.id.web_forward);
		webRefresh = (TextView) findViewById(R.id.web_refresh);
		webBack.setOnClickListener(this);
		webForward.setOnClickListener(this);
		webRefresh.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web_view);
		// The page scripts need JavaScript and DOM storage, and LOAD_NO_CACHE makes every load
		// fetch from the network instead of the WebView cache.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setBlockNetworkImage(false);;
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView wb, String url) {
				wb.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress bar and refresh button swap places while a page loads, and
				// onPageFinished swaps them back.
				progress.setVisibility(View.VISIBLE);
				webRefresh.setVisibility(View.INVISIBLE);
				// Markers are tested with contains in this order, and the first match wins. Each
				// handled marker stops the load and steps back while history allows, so the
				// WebView is not left showing the intercepted address.
				if(url.contains("gotoUserInfoPage")){ //跳转个人详细信息页面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					// The id is whatever follows the last slash and must be a decimal integer, or
					// Integer.valueOf throws NumberFormatException. For example,
					// ".../gotoUserInfoPage/12345" gives uid 12345, which is passed with From 108
					// and Fuid 0.
					int uid=Integer.valueOf(url.substring(url.lastIndexOf("/")+1, url.length()));
					Intent go_Intent = new Intent(mBaseContext,OthersPersonalInfoActivity.class);
					go_Intent.putExtra("From", 108);
					go_Intent.putExtra("Uid", uid);
					go_Intent.putExtra("Fuid", 0);
					startActivity(go_Intent);
				}else if(url.contains("gotoGiftPage")){ //跳转送礼页面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					// The gift marker opens the same profile screen with the same extras as
					// gotoUserInfoPage.
					int uid=Integer.valueOf(url.substring(url.lastIndexOf("/")+1, url.length()));
					Intent go_Intent = new Intent(mBaseContext,OthersPersonalInfoActivity.class);
					go_Intent.putExtra("From", 108);
					go_Intent.putExtra("Uid", uid);
					go_Intent.putExtra("Fuid", 0);
					startActivity(go_Intent);
				}else if(url.contains("gotoRadioPage")){ //跳转发布电台的页面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					int countNum=Integer.valueOf(url.substring(url.lastIndexOf("/")+1, url.length()));
					Intent go_Intent = new Intent(mBaseContext,TabRadioActivity.class);
					go_Intent.putExtra("From", 3);
					// Unlike the other branches, this one waits for a result under request code
					// 107.
					startActivityForResult(go_Intent,107);
				}else if(url.contains("gotoMsgPage")){ //跳转私信界面
					// This marker only stops and rewinds the page; it opens no screen.
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
				}else if(url.contains("gotoFriendPage")){ //跳转界面到联系人页面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					int uid=Integer.valueOf(url.substring(url.lastIndexOf("/")+1, url.length()));
				}else if(url.contains("gotoTaskPage")){ //跳转界面到任务界面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext,MissionActivity.class);
					startActivity(go_Intent);
				}else if(url.contains("gotoPointPage")){ //跳转界面到爱心界面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext,ShopPointActivity.class);
					startActivity(go_Intent);
				}else if(url.contains("gotoMallPage")){ //跳转界面到购买金币界面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext,RechargeActivity.class);
					startActivity(go_Intent);
				}else if(url.contains("gotoHelpPage")){ //跳转界面到系统帮助
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					String helpUrl="http://www.apphost.example/pp_wap/help.html";
					// The help page opens as a new instance of this activity, and the literal
					// "url" and "title" extras match KEY_URL and KEY_TITLE.
					Intent go_Intent = new Intent(mBaseContext,WebViewActivity.class);
					go_Intent.putExtra("url", helpUrl);
					go_Intent.putExtra("title", "系统帮助");
					startActivity(go_Intent);
				}else if(url.contains("gotoMoraPage")){ //跳转界面到发布猜拳界面
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext, PostMorraActivity.class);
					go_Intent.putExtra("From", 1);//根据From来判断从哪个界面跳过来的
					go_Intent.putExtra("ChatClose", true);//是否关闭聊天页面
					startActivity(go_Intent);
				}else if(url.contains("gotoDicePage")){ //跳转界面到骰子活动
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext, DiceGameSimpleActivity.class);
					startActivity(go_Intent);
				}else if(url.contains("gotoCardPage")){ //跳转界面到大厅
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext, BullfightFieldActivity.class);
					go_Intent.putExtra("bullfight_field_my",true);
					startActivity(go_Intent);
				}else if(url.contains("gotoGroupPage")){ //群页面：不做处理
				}else if(url.contains("gotoFamilyPage")){ //家族页面：不做处理
				}else if(url.contains("gotoPhotoAuth")){ //跳转界面到相册认证
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext, PhotoAuthActivity.class);
					startActivity(go_Intent);
				}else if(url.contains("gotoPropPage")){ //跳转界面到道具购买
					view.stopLoading();
					while(webView.canGoBack()){
						view.goBack();
					}
					Intent go_Intent = new Intent(mBaseContext, ShopPropActivity.class);
					startActivity(go_Intent);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress.setVisibility(View.GONE);
				webRefresh.setVisibility(View.VISIBLE);
				// A finished page whose address contains "#point" closes any open SettingActivity
				// that getActivity finds. It then opens ShopPointActivity with Type 2 and finishes
				// this activity.
				if (url.contains("#point")) {
					if (getActivity(SettingActivity.class)!=null) {
						getActivity(SettingActivity.class).finish();
					}
					Intent go_Intent = new Intent();
					go_Intent.putExtra("Type",2);
					go_Intent.setClass(mBaseContext, ShopPointActivity.class);
					startActivity(go_Intent);
					finish();
				}
			}
		});
	}

	private void initData() {
		// A missing title extra leaves the title text empty, and the URL extra is passed straight
		// to loadUrl.
		title.setText(getIntent().getStringExtra(KEY_TITLE));
		String url = getIntent().getStringExtra(KEY_URL);
		Log.d("WebViewActivity", "url:"+url);
		webView.loadUrl(url);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar back button always reports RESULT_OK. When no MainActivity is running,
		// checkIsGoLogin first sends the user to the right entry screen.
		case R.id.back:
			setResult(RESULT_OK);
			if(getActivity(MainActivity.class)==null){
				checkIsGoLogin();
			}
			finish();
			break;
		case R.id.web_back:
			// The toolbar arrows do nothing at either end of the history instead of leaving the
			// activity.
			goBack();
			break;
		case R.id.web_forward:
			goForward();
			break;
		case R.id.web_refresh:
			webView.reload();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否已登录过,并跳转到相应的页面
	 */
	private void checkIsGoLogin() {
		// The guide flag is cleared before the stored user is checked. A stored user goes on to
		// MainActivity, and otherwise the login screen is opened.
		UserDo user = UserDao.getInstance(mBaseContext).getUser();
		PropertiesUtil.getInstance().setBoolean(
				PropertiesUtil.SpKey.Show_Guide_Page, false);
		if (user != null) {
			if (PropertiesUtil.getInstance().getBoolean(
					PropertiesUtil.SpKey.Show_Guide_Page, true)) {
				Intent intent = new Intent(this, WelcomeActivity.class);
				intent.putExtra("REGISTER", false);
				startActivity(intent);
			} else {
				NetworkUtil.NetState net = NetworkUtil
						.CheckNetworkState(WebViewActivity.this);
				Intent intent = new Intent(this, MainActivity.class);
				// The stored user is published through F.user before MainActivity starts. The
				// intentIsAutoLogin extra is added only when NetworkUtil reports some connection,
				// meaning any state other than NONE.
				F.user = user;
				if (net != NetworkUtil.NetState.NONE) {
					intent.putExtra("intentIsAutoLogin", true);
				}
				startActivity(intent);
			}
			finish();
		} else {
			goLogin();
		}
	}

	/**
	 * 跳转到登陆页面
	 */
	private void goLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDone;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			isDone = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			isDone = false;
		} else {
			isDone = super.onKeyDown(keyCode, event);
		}
		return isDone;
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
		}
	}

	private void goForward() {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

}
