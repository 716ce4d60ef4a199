/*
 * Asks the server to switch the camera to the tapped cloud service, then copies the choice into
 * the shared camera object. The tapped row's view is carried along so its button can be relabeled
 * without rebuilding the list.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

/**
 * 选择云存储服务异步任务
 * 
 * @see android.os.AsyncTask
 */
final class CloudSelectTask extends AsyncTask<Object, Object, Integer> {

	final SettingParamsCloudActivity activity;
	private final CloudItem cloudItem;
	private final View itemView;
	ProgressDialog progressDialog;

	CloudSelectTask(final SettingParamsCloudActivity activity,
			final CloudItem cloudItem, final View itemView) {
		super();
		this.activity = activity;
		this.cloudItem = cloudItem;
		this.itemView = itemView;
		progressDialog = new ProgressDialog(activity.context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Integer doInBackground(final Object... params) {
		String xml = SettingParamsCloudActivity.buildSetStorageServicesXml(AppConfig.account, activity.camera.sn, String.valueOf(cloudItem.cloudId));
		String rsp = activity.postXml(xml);
		return SettingParamsCloudActivity.parseResult(rsp);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected final void onPostExecute(final Integer result) {
		// parseResult yields an integer code, and only 0 counts as success. Any other code leaves
		// camera.serverType and camera.open as they were.
		if (result == 0) {
			activity.camera.serverType = cloudItem.cloudId;
			activity.camera.open = true;
			// 更新该列表项的云服务按钮文字
			CloudItemHolder holder = (CloudItemHolder) itemView.getTag();
			// Only this row's button is relabeled here. Other rows pick up the new serverType and
			// open state the next time CloudListAdapter binds them.
			holder.actionButton.setText(R.string.cloud_enabled);
			Toast.makeText(activity.context, R.string.save_params_success, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(activity.context, R.string.save_setting_failed, Toast.LENGTH_LONG).show();
		}
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
