/*
 * Looks up one person by the typed text and shows the match in a list. The search button runs a
 * SearchRunnable on ThreadUtil, with a SearchHandler that is bound to the UI thread's looper and
 * given this activity. initData then refills the users list, which the adapter was built on, with
 * zero or one entry. Tapping a row opens MyPersonalInfoActivity when its uid equals F.user's uid,
 * and OthersPersonalInfoActivity otherwise.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.adapter.SearchListAdapter;
import com.selrono.pp.dao.domain.SearchWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.SearchHandler;
import com.selrono.pp.runnable.SearchRunnable;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView back;
	private ListView mListView;
	private EditText mSearchEt;
	private SearchListAdapter	searchListAdapter;
	private SearchWrap searchWrap;
	/**
	 * This is the same list object handed to SearchListAdapter, so initData changes it in place
	 * and then calls notifyDataSetChanged instead of assigning a new list.
	 */
	private List<UserDo> users = new ArrayList<UserDo>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_search);
		initView();

	}

	private void initView(){
		((TextView) findViewById(R.id.title_name)).setText("搜索");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.search_start_tv).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.search_lv);
		mSearchEt = (EditText) findViewById(R.id.search_et);

		searchListAdapter = new SearchListAdapter(this, users);
		mListView.setAdapter(searchListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes users directly, because the adapter was built on that same
				// list.
				if (F.user.getUid() == users.get(position).getUid()) {
					Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
					startActivity(go_Intent);
				}else{
					Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
					go_Intent.putExtra("From", 106);
					go_Intent.putExtra("Uid", users.get(position).getUid());
					startActivity(go_Intent);
				}
			}
		});
	}
	@Override
	public void receiveMessage(Object msg) {
	}

	/**
	 * 搜索人
	 */
	public void initData(SearchWrap data){
		// A null user means no match, so the list is emptied and an earlier result does not stay
		// on screen. Otherwise the list ends up with exactly one entry, the returned user.
		if(data.getUser() == null){
			Toast.makeText(mBaseContext, "搜索不到此人", Toast.LENGTH_SHORT).show();
			users.clear();
			searchListAdapter.notifyDataSetChanged();
		}else{
			users.clear();
			users.add(data.getUser());
			searchListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.search_start_tv:
				startSearch();
				break;
			default:
				break;
		}
	}

	private void startSearch(){
		String searchText = mSearchEt.getText().toString();
		// Blank input does nothing: no progress dialog is shown and no request is made.
		// Looper.myLooper() here is the UI thread's looper because onClick runs on it, so the
		// handler's messages are handled there.
		if(!StringUtil.isBlank(searchText)){
			showProgressDialog(mBaseContext);
			ThreadUtil.execute(new SearchRunnable(searchText, new SearchHandler(Looper.myLooper(), this)));
		}
	}


}
