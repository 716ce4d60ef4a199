/*
 * Callback that JniInitThread invokes once native initialization has finished.
 */
package com.velravik.ipc.file;

public interface InitCallback {
	public void onInitialized();
}
