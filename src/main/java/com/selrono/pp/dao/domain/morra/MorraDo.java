/*
 * Serializable holder of one morra round, with primitive fields only. An object nobody has filled
 * in therefore has type 0, which is the value the list uses for its trailing add row.
 */
package com.selrono.pp.dao.domain.morra;

import java.io.Serializable;

/**
 * One morra (rock-paper-scissors) round: task is the hand (MorraEnum), state its MorraState
 * (1/2/3). In PostMorraActivity's list type 1 is a round and type 0 the trailing add row.
 */
public class MorraDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int type;
	/** 出拳 */
	int task;
	/** MorraState */
	int state;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTask() {
		return task;
	}

	public void setTask(int task) {
		this.task = task;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
