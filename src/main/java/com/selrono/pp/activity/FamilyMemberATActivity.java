/*
 * Lets the user pick one member of a family, other than themselves, and returns that member's Uid
 * and Nick to the caller as an OK result. The family id comes from the launching intent. The
 * member list is requested on creation, and the response is delivered to setMemberList.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.adapter.FamilyMemberAdapter;
import com.selrono.pp.dao.domain.enums.RecType;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.net.task.FamilyMemberListTask;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberATActivity extends BaseActivity implements View.OnClickListener {
	TextView back, more;
	TextView title_name;
	ListView list_family_member;
	FamilyMemberAdapter adapter;
	List<FamilyUserWrap> users = new ArrayList<FamilyUserWrap>();
	int familyId = 0;

	FamilyMemberListTask memberListTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_member);
		// Falls back to 0 when the extra is missing.
		familyId = getIntent().getIntExtra("familyId", 0);
		initView();
		showProgressDialog(mBaseContext);
		getMemberList(familyId, RecType.TOTAL.type);
	}

	private void initView() {
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.GONE);
		more.setText("排序");
		back = (TextView) this.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = findViewById(R.id.title_name);
		title_name.setText("家族成员");
		list_family_member = findViewById(R.id.list_family_member);
		adapter = new FamilyMemberAdapter(this, users);
		list_family_member.setAdapter(adapter);
		list_family_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The launching intent is reused as the result, so its own extras, familyId
				// included, go back along with Uid and Nick. With no header view, arg2 indexes
				// users directly.
				Intent back_Intent=getIntent();
				back_Intent.putExtra("Uid", users.get(arg2).getUser().getUid());
				back_Intent.putExtra("Nick", users.get(arg2).getUser().getNick());
				// -1 is Activity.RESULT_OK.
				setResult(-1, back_Intent);
				finish();
			}
		});
		more.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	public void getMemberList(int id, int type) {
		if (memberListTask == null) {
			memberListTask = new FamilyMemberListTask(this);
		}
		// The TOTAL ranking is always requested; the type parameter is not passed on.
		memberListTask.request(id, RecType.TOTAL.type);
	}

	public void setMemberList(List<FamilyUserWrap> users) {
		if (users == null || users.size() == 0) {
			return;
		}
		int size = users.size();
		for (int i = 0; i < size; i++) {
			// The list is shown only when the current user is in the response, and then without
			// them: six members with the user at index 2 show as five rows.
			if (users.get(i).getMember().getUid() == F.user.getUid()) {
				users.remove(i);
				this.users.clear();
				this.users.addAll(users);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
