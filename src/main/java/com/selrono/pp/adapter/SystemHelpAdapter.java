/*
 * Feeds help topics to an ExpandableListView. Each SystemHelpDao is a group showing its title, and
 * each entry of its content list is a child showing an item title and body. Group and child views
 * are inflated fresh on every call without using convertView. getGroup and getChild return null
 * and the id methods return 0, so the data cannot be read back through them.
 */
package com.selrono.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.dao.domain.SystemHelpDao;
import com.selrono.pp.dao.domain.SystemHelpItemDao;

import java.util.List;

public class SystemHelpAdapter extends BaseExpandableListAdapter{

	private Context mContext=null;
	private List<SystemHelpDao> mData=null;
	private LayoutInflater mLayoutInflater=null;
	/**
	 * The list is stored as given and may be null; the count methods then return 0.
	 */
	public SystemHelpAdapter(Context context,List<SystemHelpDao> mData2){
		mContext=context;
		mData=mData2;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The group and its content list must exist here; the list view asks only for children
		// below getChildrenCount.
		SystemHelpDao helpGroup=mData.get(groupPosition);
		View child=mLayoutInflater.inflate(R.layout.help_item_child,null);
		SystemHelpItemDao helpItem=helpGroup.getContent_list().get(childPosition);
		TextView title_tv=(TextView)child.findViewById(R.id.help_item_title_tv);
		TextView content_tv=(TextView)child.findViewById(R.id.help_item_content_tv);
		title_tv.setText(helpItem.getItem_title());
		content_tv.setText(helpItem.getItem_content());
		return child;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the list, the group or its content list is null, so such a group expands
		// to nothing; a position past the list's end still throws from get.
		if(mData!=null&&mData.get(groupPosition)!=null&&mData.get(groupPosition).getContent_list()!=null){
			return mData.get(groupPosition).getContent_list().size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// A null list gives no groups, so the list view never calls getGroupView on it.
		if(mData!=null){
			return mData.size();
		}else{
			return 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SystemHelpDao helpGroup=mData.get(groupPosition);
		View groupItem=mLayoutInflater.inflate(R.layout.help_item_group,null);
		TextView group_tv=(TextView)groupItem.findViewById(R.id.help_group_tv);
		group_tv.setText(helpGroup.getTitle());
		return groupItem;
	}

	@Override
	public boolean hasStableIds() {
		// False matches the ids above, which are all 0 and cannot tell rows apart.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves not selectable, so the list view does not treat a tap on a
		// child as a child click.
		return false;
	}

}
