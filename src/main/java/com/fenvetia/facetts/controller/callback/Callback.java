/*
 * No-op result callback; subclasses override only what they need, and DO_NOTHING ignores both
 * outcomes.
 */
package com.fenvetia.facetts.controller.callback;

public class Callback {

	public static Callback DO_NOTHING = new Callback();
	
	public void onDone(String data) {
		
	}
	
	public void onError(String message, Throwable t) {
		
	}
}
