/*
 * Holds one mission row, built in code through the seven-argument constructor. With no no-arg
 * constructor, every instance needs all seven values up front.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 任务 row of the mission list (built on the client): icon, task type, texts, whether it is done and
 * the progress text (null hides it).
 */
public class MissionDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 图标资源 */
	int image;
	/** 任务类型 */
	int type;
	String name;
	String content;
	String remark;
	boolean complete;
	/** 进度 */
	String times;

	/**
	 * All fields are set at once. name, content and remark are three adjacent Strings, so swapping
	 * two of them compiles without error. times comes last and may be null.
	 */
	public MissionDo(int image, int type, String name, String content, String remark, boolean complete,
			String times) {
		this.image = image;
		this.type = type;
		this.name = name;
		this.content = content;
		this.remark = remark;
		this.complete = complete;
		this.times = times;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * complete is a primitive boolean, so it is never null.
	 */
	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Returns times as stored; a null passes straight through to whatever shows the progress.
	 */
	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

}
