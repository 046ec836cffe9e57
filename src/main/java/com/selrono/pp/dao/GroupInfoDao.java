/*
 * Reads and writes group rows keyed by id through the inherited db helper. getInstance caches one
 * instance, and the no-argument constructor binds to F.APPLICATION so other DAOs can create it
 * directly.
 */
package com.selrono.pp.dao;

import android.app.Activity;
import android.content.Context;

import com.selrono.pp.F;
import com.selrono.pp.dao.domain.group.GroupDo;

import java.util.List;

public class GroupInfoDao extends BaseDao{
	private static GroupInfoDao groupInfoDao = null;
	
	public static GroupInfoDao getInstance(Activity activity){
		if(groupInfoDao == null){
			groupInfoDao = new GroupInfoDao(activity);
		}
		return groupInfoDao;
	}
	
	public GroupInfoDao(){
		super(F.APPLICATION);
	}
	
	public GroupInfoDao(Context context){
		super(context);
	}
	
	//添加群组信息
	public long insert(GroupDo group,Integer uid){
		return db.insert(group);
	}
	
	//查询当前全部群信息
	public List<GroupDo> queryAll(Integer uid){
		return db.findForList(GroupDo.class, "uid=?" ,new String[]{uid.toString()}, "id  asc");
	}
	
	//根据gid获取群对象
	public GroupDo queryById(Long gid){
		return db.findForObject(GroupDo.class, "id=? ", new String[]{gid.toString()});
	}
	
	public int  update(GroupDo group){
		return db.update(group, "id=?", new String[]{"" + group.getId()});	
	}
	
	public void clear() {
		db.delete(GroupDo.class, null, new String[0]);
	}

	/**
	 * Returns the passed object after an insert, but re-reads the row after an update, so the
	 * caller then gets the stored values.
	 */
	public GroupDo saveOrUpdateGroup(GroupDo group) {
		GroupDo oldGroup = queryById(group.getId().longValue()); // 此条群是否已经存在
		if (oldGroup == null) {
			insert(group, F.user.getUid());
		} else {
			update(group);
			group = queryById(group.getId().longValue());
		}

		return group;
	}

}
