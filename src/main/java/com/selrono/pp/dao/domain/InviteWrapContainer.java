/*
 * Serializable aggregate for an invite view: one reward record, one invite record, a point total
 * and a list of per-user InviteWrap entries.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

public class InviteWrapContainer implements Serializable {
	private static final long serialVersionUID = 1L;
	InviteRewardDo reward;
	InviteDo invite;
	long point;
	/**
	 * The list is stored by reference, so later changes to the caller's list show through
	 * getWraps.
	 */
	List<InviteWrap> wraps;

	public InviteRewardDo getReward() {
		return reward;
	}

	public void setReward(InviteRewardDo reward) {
		this.reward = reward;
	}

	public InviteDo getInvite() {
		return invite;
	}

	public void setInvite(InviteDo invite) {
		this.invite = invite;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public List<InviteWrap> getWraps() {
		return wraps;
	}

	public void setWraps(List<InviteWrap> wraps) {
		this.wraps = wraps;
	}

}
