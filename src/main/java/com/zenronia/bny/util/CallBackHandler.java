/*
 * Single-method callback interface; implementers put the action to run in onCallBack, which takes
 * no arguments and returns nothing.
 */
package com.zenronia.bny.util;

public interface CallBackHandler {
	void onCallBack();
}
