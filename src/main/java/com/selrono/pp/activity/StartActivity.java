/*
 * Shows the launch screen and then routes to login, the welcome page or the main screen. onCreate
 * reads a cached promotional screen (ScreenDo JSON plus a downloaded image path) from
 * PropertiesUtil and, if it is usable, shows it full-screen. It also asks the server for a newer
 * one through SpecialStartTask, whose result is cached for the next launch. onResume starts a
 * timed AsyncTask whose end calls checkIsGoLogin, and refreshes cached prop configs per PropConfig
 * through SpecialPropTask. Tapping the promotional image sets isGoWeb, which stops the timer from
 * navigating so the tapped destination is kept.
 */
package com.selrono.pp.activity;

import com.selrono.pp.service.BaseService;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.selrono.pp.ContentParse;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.dao.BaseDao;
import com.selrono.pp.dao.LocationDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.PropConfig;
import com.selrono.pp.dao.domain.PropConfigDo;
import com.selrono.pp.dao.domain.ScreenDo;
import com.selrono.pp.dao.domain.enums.JumpEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.util.HttpUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NetworkUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StartActivity extends Activity {
	private LocationDao locationDao;
	public PackageInfo packageInfo;
	private PropertiesUtil prop;
	private UserDao userDao;
	private RelativeLayout layout_bg;
	private ImageView image_special;
	private ImageView start_iv_1;
	/**
	 * Holds the cached screen from onCreate until initData replaces it with the first server
	 * entry; begin() reads it for the delay length.
	 */
	private ScreenDo screenDo;
	private String version = "";
	
	/**
	 * Filled in onCreate from the display metrics and passed to Glide as the target size of the
	 * full-screen image.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pp_start);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）

		try {
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
            // Removes only the last dot of versionName, e.g. "1.2.3" becomes "1.23"; this form is
            // stored and sent as the "version" parameter of both server queries.
            version = version.substring(0,version.lastIndexOf("."))+version.substring(version.lastIndexOf(".")+1,version.length());
            PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.VERSION, version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		layout_bg = (RelativeLayout) this.findViewById(R.id.layout_bg);
		image_special = (ImageView) this.findViewById(R.id.image_special);
		start_iv_1 = (ImageView) this.findViewById(R.id.start_iv_1);

		try {
			// A blank or unparsable cached value leaves screenDo null, so the default launch
			// screen stays and querySpecialStart is sent a dtime of 0.
			String screen = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.Start_Special_Start, "");
			if (!StringUtil.isBlank(screen)) {
				screenDo = JsonUtil.Json2T(screen, ScreenDo.class);
			}
		} catch (Exception e) {
		}

		if (screenDo != null) {
			// The image path was written by downloadLogo on an earlier run; if the file is gone it
			// is downloaded again and only shown on a later launch.
			File file = new File(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.Start_Special_Logo, ""));
			if (file.exists()) {
				// The special screen is shown only for a non-negative dtime: the default start
				// image is hidden, the background takes the screen's RGB colour and the image is
				// scaled to the screen size.
				if(0L <= screenDo.getDtime()){
                    start_iv_1.setVisibility(View.GONE);
                    layout_bg.setBackgroundColor(Color.rgb(screenDo.getR(), screenDo.getG(), screenDo.getB()));
					Glide.with(this).load(file).override(mScreenWidth, mScreenHeight).into(image_special);
					if(!StringUtil.isBlank(screenDo.getJump())){
						setOnClick(screenDo.getJump(),image_special);
					}
				}
			} else {
				downloadLogo(screenDo.getLogo());
			}
			// Sends the cached dtime so the server can compare it with its own; the reply is
			// handled by SpecialStartTask.doSuccess then initData.
			querySpecialStart(screenDo.getDtime());
		} else {
			querySpecialStart(0);
		}

		prop = PropertiesUtil.getInstance();
		userDao = UserDao.getInstance(StartActivity.this);
		locationDao = LocationDao.getInstance(this);

		// The DELETE_IMAGE flag makes this clean-up of F.USER_PIC_LOCAL run once per install; only
		// the directory's direct entries are deleted.
		if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.DELETE_IMAGE, false)) {
			deleteFilesByDirectory(new File(F.USER_PIC_LOCAL));
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.DELETE_IMAGE, true);
		}
		F.CHANNEL_ID = SystemUtil.getAppMetaData(this);
		// 清除Activity记录
		BaseActivity.clearAll();

		try {
			TCAgent.init(this);
			TCAgent.setReportUncaughtExceptions(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// With false stored here, checkIsGoLogin reads false for this key later in the same launch
		// and takes the MainActivity branch for a stored user.
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Show_Guide_Page, false);
	}

	/** 删除文件夹下所有图片 */
	private static void deleteFilesByDirectory(File directory) {
		// Does nothing for a null path, a missing path or a plain file.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
			// isFirst defaults to true, so base data is set up by BaseDao, then location data is
			// loaded and the sound copied off the UI thread.
			if (prop.getBoolean(PropertiesUtil.SpKey.isFirst, true)) {
				Log.i("start", "init base data");
				new BaseDao(this).init();
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						locationDao.initData(StartActivity.this);
						moveSound();
					}
				});

			} else {
				Log.i("start", "not init base data");
			}
		// Runs on every resume, so the prop queries and the launch delay start again each time the
		// activity comes back to the front.
		begin();

	}

	private void begin() {
		// 获取道具数据
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// One request per PropConfig value: the cached config under the key pid + "Prop"
				// gives its utime, or 0 when nothing is cached, and the reply overwrites that same
				// key in setPropData.
				for (PropConfig propConfig : PropConfig.values()) {
					try {
						String prop = PropertiesUtil.getInstance().getString(propConfig.pid + "Prop", "");
						PropConfigDo propConfigDo = null;
						if (!StringUtil.isBlank(prop)) {
							propConfigDo = JsonUtil.Json2T(prop, PropConfigDo.class);
						}
						querySpecialProp(propConfigDo == null ? 0 : propConfigDo.getUtime(), propConfig.pid);
					} catch (JSONException e) {
					}
				}
			}
		});

		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					if (screenDo != null) {
						// The screen's seconds value is passed to Thread.sleep as it is, so it
						// counts as milliseconds; without a screen the delay is 2000 ms.
						Thread.sleep(screenDo.getSeconds());
					} else {
						Thread.sleep(2000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the UI thread; a tap on the special image before this
				// point has set isGoWeb and skips routing.
				if (!isGoWeb) {
					checkIsGoLogin();
				}
			}
		};

		task.execute("");

	}

	/**
	 * Set to true by every click listener below; checkIsGoLogin and the delayed login check it so
	 * the timer does not open another screen over the one the user tapped.
	 */
	boolean isGoWeb = false;

	/**
	 * A stored user goes to WelcomeActivity or MainActivity and this activity then finishes;
	 * without a user, LoginActivity opens after a further 1000 ms.
	 */
	private void checkIsGoLogin() {
		UserDo user = userDao.getUser();
		if (user != null) {
			if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page, true)) {
				// Returns if a WelcomeActivity is already tracked, so a second one is not stacked.
				if (BaseActivity.getActivity(WelcomeActivity.class) != null) {
					return;
				}
				Intent intent = new Intent(this, WelcomeActivity.class);
				intent.putExtra("REGISTER", false);
				if (isGoWeb) {
					return;
				}
				startActivity(intent);
			} else {
				NetworkUtil.NetState net = NetworkUtil.CheckNetworkState(this);
				Intent intent = new Intent(this, MainActivity.class);
				// The user is made global before MainActivity starts; intentIsAutoLogin is set
				// only when NetworkUtil reports a network connection.
				F.user = user;
				if (net != NetworkUtil.NetState.NONE) {
					intent.putExtra("intentIsAutoLogin", true);
				}

				// Returning here also skips finish(), so this activity stays under the page opened
				// by the tap.
				if (isGoWeb) {
					return;
				}
				startActivity(intent);
			}

			finish();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isGoWeb) {
						goLogin();
					}
				}
			}, 1000);

		}
	}

	private void goLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	/**
	 * Copies the raw resource R.raw.msg to msg.mp3 in the app's files directory in 1024-byte
	 * chunks, overwriting any earlier copy.
	 */
	private void moveSound() {
		FileOutputStream fos = null;
		InputStream is = getResources().openRawResource(R.raw.msg);
		File file = new File(this.getFilesDir(), "msg.mp3");
		try {
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 专属开机启动页 */
	private void querySpecialStart(long dtime) {
		// Both parameters go as strings; version is the dot-trimmed form built in onCreate.
		SpecialStartTask specialStartTask = new SpecialStartTask();
		specialStartTask.putParam("dtime", "" + dtime);
		specialStartTask.putParam("version", version);
		specialStartTask.request();
	}

	class SpecialStartTask extends BaseTask<String> {

		@Override
		public String getUrl() {
			return BaseService.getBase() + "/common/screen/list";
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			// The "result" field is parsed as a list of ScreenDo and handed to initData on
			// whatever thread BaseTask calls this on.
			initData(JsonUtil.Json2List(json.getString("result").toString(), ScreenDo.class));
		}

		@Override
		public void doFail(String msg, String respone) {

		}

		@Override
		public String getEntity() {
			return null;
		}

	}

	/**
	 * Only the first screen is used: its image is fetched and its JSON cached for the next launch.
	 * An empty or null list clears the cache, so the next launch shows the default screen and
	 * sends dtime 0.
	 */
	public void initData(List<ScreenDo> screenDos) {
		if (screenDos != null && screenDos.size() > 0) {
            screenDo = screenDos.get(0);
			downloadLogo(screenDo.getLogo());
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Start_Special_Start, JsonUtil.Object2Json(screenDo));
		} else {
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Start_Special_Start, "");
		}
	}

	/**
	 * Downloads on a worker thread into F.USER_SYSTEM_LOCAL and stores the local path only if the
	 * download returns one; onCreate checks that path on the next launch.
	 */
	public void downloadLogo(final String url) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String local = HttpUtil.downloadBinaryWithDir(url, F.USER_SYSTEM_LOCAL);
				if (local != null) {
					PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Start_Special_Logo, local);
				}
			}
		});
	}
	
	
	/**
	 * Each setOnClickListener call replaces the last one, so when the content matches several
	 * patterns or keys, the last listener set wins: a red-bag match beats a jump, which beats an
	 * outside link, an inside link and an @ mention.
	 */
	private void setOnClick(String content, ImageView view) {
		if (ContentParse.hasMatchContentAt(content)) {
			Map<Integer, String> atMap = ContentParse.getRadioContentAtNick(content);
			for (Integer key : atMap.keySet()) {
				view.setOnClickListener(atClick(key));
			}
		}
		if (ContentParse.hasMatchInside(content)) {
			Map<String, String> insideMap = ContentParse.getInsideURL(content);
			for (String key : insideMap.keySet()) {
				view.setOnClickListener(insideClick(insideMap.get(key)));
			}
		}
		if (ContentParse.hasMatchOutside(content)) {
			Map<String, String> outsideMap = ContentParse.getOutsideURL(content);
			for (String key : outsideMap.keySet()) {
				view.setOnClickListener(outsideClick(outsideMap.get(key)));
			}
		}
		if (ContentParse.hasMatchJump(content)) {
			Map<Integer, String> jumpMap = ContentParse.getJump(content);
			ContentParse.getWholeJump(content);
			for (Integer key : jumpMap.keySet()) {
				view.setOnClickListener(jumpClick(key));
			}
		}
		if (ContentParse.hasMatchRedbag(content)) {
			Map<Integer, String> redbagMap = ContentParse.getRedbag(content);
			for (Integer key : redbagMap.keySet()) {
				view.setOnClickListener(RedbagClick(key));
			}
		}
	}

	/**
	 * 艾特点击事件
	 */
	public View.OnClickListener atClick(final int key) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View widget) {

				isGoWeb = true;
				// Opens the user's own profile when the key equals the logged-in uid, otherwise
				// another user's profile; the key goes as both Uid and Fuid.
				Intent go_Intent = new Intent(StartActivity.this, F.user != null && key == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 106);
				go_Intent.putExtra("Uid", key);
				go_Intent.putExtra("Fuid", key);
				startActivity(go_Intent);
			}
		};
	}

	/**
	 * 内部链接点击事件
	 */
	public View.OnClickListener insideClick(final String url) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View widget) {

				isGoWeb = true;
				Intent go_Intent = new Intent(StartActivity.this, WebViewActivity.class);
				// With a stored user, uid and skey are appended using "&" if the URL already has a
				// query, e.g. "a?x=1" becomes "a?x=1&uid=5&skey=k", or "?" otherwise; without a
				// user the URL is passed unchanged.
				UserDo user = UserDao.getInstance(StartActivity.this).getUser();
				String tempUrl = "";
				if (user != null) {
					if (url.contains("?")) {
						tempUrl = url + "&uid=" + user.getUid() + "&skey=" + user.getSkey();
					} else {
						tempUrl = url + "?uid=" + user.getUid() + "&skey=" + user.getSkey();
					}
				} else {
					tempUrl = url;
				}
				go_Intent.putExtra("url", tempUrl);
				go_Intent.putExtra("title", "活动主页");
				startActivity(go_Intent);
				// Unlike the other listeners, this one finishes the launch screen after opening
				// the web page.
				finish();
			}
		};
	}

	/**
	 * 外部链接点击事件
	 */
	public View.OnClickListener outsideClick(final String key) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View widget) {

				isGoWeb = true;
				Intent go_Intent = new Intent();
				go_Intent.setAction(Intent.ACTION_VIEW);
				// Opens the link with ACTION_VIEW, so any app that handles the URI may take it.
				Uri conUri = Uri.parse(key);
				go_Intent.setData(conUri);
				startActivity(go_Intent);
			}
		};
	}

	/**
	 * 红包点击事件
	 */
	public View.OnClickListener RedbagClick(final int key) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View widget) {
				isGoWeb = true;
				Intent go_Intent = new Intent(StartActivity.this, RedbagDetailsActivity.class);
				go_Intent.putExtra("Rid", key);
				go_Intent.putExtra("Receive", true);
				startActivity(go_Intent);
			}
		};
	}

	/**
	 * 跳转点击事件
	 */
	public View.OnClickListener jumpClick(final int id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View widget) {
				isGoWeb = true;
				Intent go_Intent = new Intent();
				// Each JumpEnum id picks a target screen; SQUARE and HOME open nothing new but
				// switch the tracked MainActivity to tab 2 or 0, if one exists, and finish.
				if (id == JumpEnum.EDIT.id) {
					go_Intent.setClass(StartActivity.this, UserInfoEditActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.FOCUS.id) {
					go_Intent.setClass(StartActivity.this, VIPActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.HELP.id) {
					go_Intent.setClass(StartActivity.this, WebViewActivity.class);
					go_Intent.putExtra("url", "http://web.example/res/web/mm_wap/help.html");
					go_Intent.putExtra("title", "系统帮助");
					startActivity(go_Intent);
				} else if (id == JumpEnum.MALL.id) {
					go_Intent.setClass(StartActivity.this, RechargeActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.POINT.id) {
					go_Intent.putExtra("Type", 2);
					go_Intent.setClass(StartActivity.this, ShopPointActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.PUSH.id) {
					go_Intent.setClass(StartActivity.this, MessageSettingActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.RADIO.id) {
					go_Intent.setClass(StartActivity.this, TabRadioActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.SQUARE.id) {
					if (BaseActivity.getActivity(MainActivity.class) != null) {
						BaseActivity.getActivity(MainActivity.class).setTabColor(2);
					}
					finish();
				} else if (id == JumpEnum.MORRA.id) {
					go_Intent.setClass(StartActivity.this, PostMorraActivity.class);
					go_Intent.putExtra("From", 1);
					go_Intent.putExtra("ChatClose", true);
					startActivity(go_Intent);
				} else if (id == JumpEnum.TASK.id) {
					go_Intent.setClass(StartActivity.this, MissionActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.HOME.id) {
					if (BaseActivity.getActivity(MainActivity.class) != null) {
						BaseActivity.getActivity(MainActivity.class).setTabColor(0);
					}
					finish();
				} else if (id == JumpEnum.DICE.id) {
					go_Intent.setClass(StartActivity.this, DiceGameSimpleActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.CARD.id) {
					go_Intent.setClass(StartActivity.this, BullfightFieldActivity.class);
					go_Intent.putExtra("bullfight_field_my", true);
					startActivity(go_Intent);
				} else {
					// Ids that match no JumpEnum case show a toast asking the user to update the
					// app.
					Toast.makeText(StartActivity.this, "不支持该功能，请更新至最新版本!", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/** 专属道具信息 */
	private void querySpecialProp(long utime, int pid) {
		// utime is the cached config's value, or 0 when none is cached, and is sent together with
		// pid and version.
		SpecialPropTask specialPropTask = new SpecialPropTask();
		specialPropTask.putParam("utime", "" + utime);
		specialPropTask.putParam("pid", "" + pid);
		specialPropTask.putParam("version", version);
		specialPropTask.request();
	}

	class SpecialPropTask extends BaseTask<String> {

		@Override
		public String getUrl() {
			return BaseService.getBase() + "/mall/prop/config";
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			// The "result" field is one PropConfigDo, passed to setPropData to be cached and have
			// its images downloaded.
			setPropData(JsonUtil.Json2T(json.getString("result").toString(), PropConfigDo.class));
		}

		@Override
		public void doFail(String msg, String respone) {

		}

		@Override
		public String getEntity() {
			return null;
		}

	}

	private void setPropData(PropConfigDo propConfigDo) {
		// A null config is ignored; otherwise it is cached under pid + "Prop", the key begin()
		// reads, and its icon and begin, center and last images go to PPUtil.downloadLogo.
		if (propConfigDo != null) {
			PropertiesUtil.getInstance().setString(propConfigDo.getPid() + "Prop", JsonUtil.Object2Json(propConfigDo));
			PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
		}
	}

}
