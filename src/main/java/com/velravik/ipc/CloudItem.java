/*
 * Holds one cloud storage service row: its numeric id, which is compared with the camera's
 * serverType, plus the title and summary texts.
 */
package com.velravik.ipc;

/**
 * 云存储列表项数据
 */
final class CloudItem {

	final SettingParamsCloudActivity activity;
	public int cloudId;
	public String title;
	public String summary;

	private CloudItem(final SettingParamsCloudActivity activity) {
		super();
		this.activity = activity;
	}

	CloudItem(SettingParamsCloudActivity activity, byte b) {
		this(activity);
	}
}
