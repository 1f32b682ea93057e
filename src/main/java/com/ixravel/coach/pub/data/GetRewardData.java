/*
 * Serializable holder for two integer values, invite_reward and invite_amount, read and written
 * through plain getters and setters; both read 0 when never set.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

public class GetRewardData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int invite_reward;
	private int invite_amount;
	public int getInvite_amount() {
		return invite_amount;
	}
	public void setInvite_amount(int invite_amount) {
		this.invite_amount = invite_amount;
	}
	public int getInvite_reward() {
		return invite_reward;
	}
	public void setInvite_reward(int invite_reward) {
		this.invite_reward = invite_reward;
	}
	/**
	 * Static accessor that returns the fixed serialization version, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
