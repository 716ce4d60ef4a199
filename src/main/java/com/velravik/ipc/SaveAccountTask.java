package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

 /**
  * Sets the device password, then, when logged in, also changes the account. The Boolean result
  * picks the toast.
  */
 final class SaveAccountTask extends AsyncTask {
	 SaveAccountTask(SettingAccountActivity settingAccountActivity,
					String password, String name) {
		activity = settingAccountActivity;
		newPassword = password;
		newName = name;
	}

	final SettingAccountActivity activity;
	
	private final String newPassword;
	private final String newName;
	@Override
	protected final Object doInBackground(Object... params) {
		int result = activity.manager.changePassword(activity.camera.sn, newPassword);
		// A nonzero result from changePassword is failure. Without a login token the device change
		// alone counts as success.
		if(result == 0){	
			if(TextUtils.isEmpty(AppConfig.account))
				return true;
			else
				return SettingAccountActivity.updateAccount(activity, newName,newPassword);
		}			
		else {
			return false;
		}

	}
	 /**
	  * Created in onPreExecute and dismissed in onPostExecute; both run on the UI thread in that
	  * order.
	  */
	 ProgressDialog progressDialog = null;
	@Override
	protected final void onPostExecute(Object result) {		
		Boolean success = (Boolean) result;
		if(success)
			Toast.makeText(activity.context, R.string.success_process, Toast.LENGTH_SHORT).show();
		else {
			Toast.makeText(activity.context, R.string.fail_process, Toast.LENGTH_SHORT).show();
		}
		progressDialog.dismiss();
		super.onPostExecute(success);
	}
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage(activity.getString(R.string.processing));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
