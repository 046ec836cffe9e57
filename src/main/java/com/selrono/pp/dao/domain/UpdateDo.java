/*
 * Serializable bean for an update prompt: a version text, title, tip, url and a force flag. All of
 * them are set and read through plain accessors, with no checks and no defaults beyond Java's own.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 版本更新.
 */
public class UpdateDo implements Serializable {
	private static final long serialVersionUID = 1L;

	String version;
	String title;
	String tip;
	String url;
	/** 强制更新 */
	boolean force;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Named isForce, so bean-style mappers expose the property as force; left unset it reads
	 * false.
	 */
	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

}
