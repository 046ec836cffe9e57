/*
 * Callback that delivers a single int id for a ripple click.
 */
package com.selrono.pp.activity.listener;

public interface RippleClickListener {

	public void rippleClick(int id);
	
}
