/*
 * Callback pair that marks when a load begins and when it ends.
 */
package com.obrefen.request;

public interface LoadCallback {

	void onStart();

	void onFinish();
}
