/*
 * Serializable pair joining a task definition with one user's task progress; both stay null until
 * their setters run.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 每日任务
 */
public class TaskWrap  implements Serializable{
	private static final long serialVersionUID = 1L;

	OneTaskDo oneTask;
	UserTaskDo userTask;

	public UserTaskDo getUserTask() {
		return userTask;
	}

	public void setUserTask(UserTaskDo userTask) {
		this.userTask = userTask;
	}

	public OneTaskDo getOneTask() {
		return oneTask;
	}

	public void setOneTask(OneTaskDo oneTask) {
		this.oneTask = oneTask;
	}
	
	
}
