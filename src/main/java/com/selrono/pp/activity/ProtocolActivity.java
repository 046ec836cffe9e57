/*
 * Shows the user agreement text read from a raw resource, with a back button that closes the
 * screen.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrono.pp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议: shows the user agreement kept in raw/agreement.
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_protocol);
		TextView back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("用户协议");
		((TextView) findViewById(R.id.protocol)).setText(readAgreement());
	}

	/**
	 * Copies the whole stream into memory in chunks of 1024 bytes, then decodes it as UTF-8. A
	 * read error shows empty text, and the stream is closed on every path.
	 */
	private String readAgreement() {
		InputStream is = getResources().openRawResource(R.raw.agreement);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int n;
			// read returns -1 only at the end of the stream. The last chunk can be shorter than
			// 1024 bytes, so only n bytes are written each time.
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}
}
