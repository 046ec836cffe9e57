/*
 * Shows the app name with the installed version and an update-time string. It lets the user close
 * the screen or start an update check. The check runs only when the network is up: it shows a
 * progress dialog, fills the shared CheckUpdateRunnable with the stored version, F.Beta and a
 * handler, and hands it to ThreadUtil. The handler writes "已是最新版本！" into the page when it receives
 * a message.
 */
package com.selrono.pp.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.runnable.CheckUpdateRunnable;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.util.ThreadUtil;

public class AboutUsActivity extends BaseActivity implements OnClickListener{
	PackageInfo packageInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pp_about_us);
		// The package lookup must come before initView, which reads packageInfo.versionName to
		// build the version label.
		try {
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
		
	}

	private void initView() {
		((TextView)findViewById(R.id.title_name)).setText("关于");
		((TextView)findViewById(R.id.update_time)).setText(getString(R.string.update_time));
		((TextView)findViewById(R.id.text_version)).setText(getString(R.string.app_name)+packageInfo.versionName);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layout_check_new).setOnClickListener(this);
		findViewById(R.id.text_user_agreement).setOnClickListener(this);
	}

	/**
	 * The activity ignores messages sent through the BaseActivity receiveMessage path; update
	 * results arrive only through the Handler passed below.
	 */
	@Override
	public void receiveMessage(Object msg) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_check_new:
			// Without a connection no progress dialog is shown and nothing is queued; the user
			// sees only the network_false toast.
			if (SystemUtil.isNetworkConnected(mBaseContext)) {
				showProgressDialog(mBaseContext);
				// getInstance returns a shared object, so setData replaces whatever handler and
				// version an earlier caller stored on it.
				CheckUpdateRunnable checkUpdateRunnable = CheckUpdateRunnable
						.getInstance();
				// The stored VERSION preference defaults to an empty string when absent. The
				// handler ignores msg.what and its contents, so any message it receives sets the
				// "latest version" text.
				checkUpdateRunnable.setData(PropertiesUtil.getInstance()
						.getString(PropertiesUtil.SpKey.VERSION, ""),
						F.Beta, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								((TextView) findViewById(R.id.text_version_remand))
										.setText("已是最新版本！");
							}
						}, this);
				// The Handler was created inside onClick on the UI thread, so its handleMessage
				// runs there and can touch views even though the runnable is executed through
				// ThreadUtil.
				ThreadUtil.execute(checkUpdateRunnable);
			}else{
				Toast.makeText(mBaseContext, R.string.network_false, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}
