/*
 * Callback reporting a changed string value with an int differentiator.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

public interface ValueCallback {
	public void onValueChanged(String value, int differentiator);
}
