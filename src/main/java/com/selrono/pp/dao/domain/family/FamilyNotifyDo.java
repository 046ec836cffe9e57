/*
 * Notification about a family, carrying the family id, family face, content text, the related
 * application id, and pass and finish flags. The three-argument constructor sets only fid, fface
 * and content, leaving applyId at 0 and both flags false until their setters run.
 */
package com.selrono.pp.dao.domain.family;

public class FamilyNotifyDo {
	int applyId;//申请id
	int fid;
	String fface;
	String content;
	boolean pass;
	boolean finish;

	/**
	 * Keeps every field at its default so the object can be filled through setters alone.
	 */
	public FamilyNotifyDo() {
	}

	public FamilyNotifyDo(int fid, String fface, String content) {
		this.fid = fid;
		this.fface = fface;
		this.content = content;
	}

	public boolean isFinish() {
		return finish;
	}
	public void setFinish(boolean finish) {
		this.finish = finish;
	}
	public int getApplyId() {
		return applyId;
	}
	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getFface() {
		return fface;
	}
	public void setFface(String fface) {
		this.fface = fface;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isPass() {
		return pass;
	}
	public void setPass(boolean pass) {
		this.pass = pass;
	}
}
