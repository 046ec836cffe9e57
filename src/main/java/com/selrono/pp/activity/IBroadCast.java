/*
 * Declares one callback, receiveMessage, taking an untyped message object.
 */
package com.selrono.pp.activity;

public interface IBroadCast {

	void receiveMessage(Object object);
}
