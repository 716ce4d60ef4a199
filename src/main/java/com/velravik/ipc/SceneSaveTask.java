/*
 * Sends a scene choice to the camera for SettingParamsSceneActivity: onPreExecute blocks the
 * screen with a non-cancelable spinner, doInBackground calls manager.setScene with the camera's sn
 * and the index, and onPostExecute updates the stored and checked option and toasts success or
 * failure.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Saves the parameter option at index on the camera, and records it as the selection only if the
 * save reports success.
 */
final class SceneSaveTask extends AsyncTask<Object, Void, Boolean> {
    final SettingParamsSceneActivity activity;

    /**
     * The option index fixed at construction; it is both sent to the camera and, on success,
     * stored and checked, so one task serves exactly one choice.
     */
    private final int index;

    private ProgressDialog progressDialog;

    SceneSaveTask(SettingParamsSceneActivity settingParamsSceneActivity, int idx) {
        activity = settingParamsSceneActivity;
        index = idx;
    }

    @Override
    protected final Boolean doInBackground(Object... objects) {
        return activity.manager.setScene(activity.camera.sn, index);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result) {
            // Set only after a successful save, so a failed save leaves the previous selection in
            // place.
            activity.selectedOption = index;
            // Redraws the checked row for the same index that was just stored, keeping the screen
            // and selectedOption in step.
            SettingParamsSceneActivity.checkScene(activity, index);
            Toast.makeText(activity.context, R.string.save_code_ok, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.context, R.string.save_code_failure, Toast.LENGTH_SHORT).show();
        }
        // Dismissed after the toast on both branches, so the screen is unblocked whatever setScene
        // returned.
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // Created in onPreExecute, which runs before onPostExecute, so the dismiss call there
        // always has a dialog.
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.saving));
        progressDialog.show();
        super.onPreExecute();
    }
}
