/*
 * Shows the family settings menu for the logged-in user. onCreate reads that user's cached family
 * JSON from preferences and sets isOwner when the family's owner uid matches the user's uid.
 * initView then labels the bottom button according to ownership. The edit and member-management
 * rows open their screens. The bottom button asks for confirmation and then sends the
 * quit-or-dissolve request through one lazily created FamilyDisapplyTask.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.net.task.FamilyDisapplyTask;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;

public class FamilySettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView back,more,title_name,btn_quit_family;
	
	/**
	 * Stays null when no family JSON is cached for this user.
	 */
	FamilyWrap familyWrap;
	
	private RelativeLayout layout_family_edit,layout_family_invite,layout_family_manager,layout_family_member_level;

	/**
	 * Defaults to false, so without cached data the button offers to leave rather than dissolve.
	 */
	boolean isOwner = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_family_setting);
        
        // The key prefixes the user's uid, so each account keeps its own cached family; an empty
        // string is the default when nothing is stored.
        String family = PropertiesUtil.getInstance().getString(F.user.getUid()+PropertiesUtil.SpKey.My_Family.text, "");
		// Skips parsing when nothing is cached, which leaves familyWrap null and isOwner false.
		if(!StringUtil.isBlank(family)){
			familyWrap = JsonUtil.Json2T(family, FamilyWrap.class);
			if(familyWrap.getOwner().getUid() == F.user.getUid()){
				isOwner = true;
			}
		}
        
		// Runs after isOwner is decided, because initView picks the button label from it.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		more = (TextView) findViewById(R.id.more);
		more.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("加入家族");
		
		layout_family_edit = (RelativeLayout) findViewById(R.id.layout_family_edit);
		layout_family_member_level = (RelativeLayout) findViewById(R.id.layout_family_member_level);
		layout_family_invite = (RelativeLayout) findViewById(R.id.layout_family_invite);
		layout_family_manager = (RelativeLayout) findViewById(R.id.layout_family_manager);
		btn_quit_family = (TextView) findViewById(R.id.btn_quit_family);
		// The owner sees the dissolve label; other members see the quit label.
		btn_quit_family.setText(isOwner ? "解散家族" : "退出家族");
		
		layout_family_edit.setOnClickListener(this);
		layout_family_invite.setOnClickListener(this);
		layout_family_member_level.setOnClickListener(this);
		layout_family_manager.setOnClickListener(this);
		btn_quit_family.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FamilySettingActivity.this.finish();
			break;
			
		case R.id.layout_family_edit:
			Intent go_Intent = new Intent(mBaseContext, FamilyInfoEditActivity.class);
			startActivity(go_Intent);
			break;
			
		case R.id.layout_family_manager:
			go_Intent = new Intent(mBaseContext, FamilyMemberActivity.class);
			// The family id comes from F.user, not from the cached familyWrap.
			go_Intent.putExtra("familyId", F.user.getFamilyId());
			startActivity(go_Intent);
			break;
			
		case R.id.btn_quit_family:
			// The title and warning text follow isOwner. Owners are warned that dissolving cannot
			// be undone; members are warned that leaving halves their contribution and clears
			// their record.
			new AlertDialog(mBaseContext).builder()   
			.setTitle(isOwner ? "解散家族" : "退出家族") 
			.setMsg(isOwner ? "解散家族后将无法恢复，确定要解散你的家族吗？" : "退出该家族后，你所贡献的影响力将损失一半，且你的贡献记录将清空，确定要退出家族吗？")  
			.setCancelable(true)
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Created on the first confirmation and reused on later ones, so repeated
					// confirms share one task object.
					if(disapplyTask == null){
						disapplyTask = new FamilyDisapplyTask(FamilySettingActivity.this);
					}
					// The request carries the family id from F.user, the same source the member
					// screen uses.
					disapplyTask.request(F.user.getFamilyId());
				}
			})
			.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Holds the task created by the confirm handler; it is null until the first confirmation.
	 */
	FamilyDisapplyTask disapplyTask = null;
	
	@Override
	public void receiveMessage(Object msg) {
	}

}
