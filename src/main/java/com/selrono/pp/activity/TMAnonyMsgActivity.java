/*
 * Lists the user's anonymous conversations from ChatAnonymousDao and opens one when its row is
 * tapped. The list is read again on every onResume and shortly after each incoming anonymous
 * message. The database read happens on a pool thread, and the result is posted to handler, so
 * userChats and the adapter change only on the UI thread.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.adapter.MessageAdapter;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.socket.domain.TransChatDo;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 匿名消息: the anonymous conversations, newest first, opened from the anonymous row of
 * TMMsgActivity. A row opens ChatAnonymousActivity with that partner.
 */
public class TMAnonyMsgActivity extends BaseActivity implements View.OnClickListener {

	MessageAdapter adapter;
	ListView list;
	List<ChatFo> userChats = new ArrayList<ChatFo>();
	ChatAnonymousDao chatAnonymousDao;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_msg_anony);
		// Bound to the main looper in onCreate and used to bring pool-thread results back to the
		// UI thread.
		handler = new Handler(Looper.myLooper());
		chatAnonymousDao = ChatAnonymousDao.getInstance(this);
		TextView back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("匿名消息");
		list = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter(this, userChats, true);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent go_Intent = new Intent(mBaseContext, ChatAnonymousActivity.class);
				// position indexes userChats directly, which matches the rows because the adapter
				// reads the same list.
				go_Intent.putExtra(ChatAnonymousActivity.KEY_FRIEND, userChats.get(position).getFuid());
				startActivity(go_Intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up conversations that changed while another screen was
		// in front.
		refresh();
	}

	/**
	 * Reads the conversations off the main thread and shows them.
	 */
	public void refresh() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final List<ChatFo> fos = chatAnonymousDao.getChatFos(F.user.getUid());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared and refilled on the UI thread, so the adapter never sees the
						// list half-changed. A null result leaves the list empty.
						userChats.clear();
						if (fos != null) {
							userChats.addAll(fos);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {
		// An open chat screen stores the anonymous message; the list is read again after it.
		if (msg instanceof TransChatDo && ((TransChatDo) msg).getChat().getType() == Protocol.ANONY) {
			// Messages of other types leave the list alone. Each anonymous message posts its own
			// delayed refresh, so a burst of messages reloads the list several times.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			}, 500);
		}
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
