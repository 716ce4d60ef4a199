/*
 * Dialog listener for binding a device under a new name. Whichever button is pressed, it starts a
 * RenameDeviceTask with the two input fields, the device and its list position. The field text is
 * read when the task is built, which is at click time, not when the dialog was created.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velravik.ipc.push2.Camera;

final class RenameClickListener implements DialogInterface.OnClickListener {
    final RemoteListActivity activity;
    private final EditText nameInput;
    private final EditText passwordField;
    private final Camera device;
    private final int position;

    /**
     * passwordEditText is read by RenameDeviceTask as the device password, trimmed; the name from
     * nameEditText is kept untrimmed.
     */
    RenameClickListener(final RemoteListActivity activity,
                        final EditText nameEditText,
                        final EditText passwordEditText,
                        final Camera device,
                        final int position) {
        this.activity = activity;
        this.nameInput = nameEditText;
        this.passwordField = passwordEditText;
        this.device = device;
        this.position = position;
    }

    /**
     * The which argument is ignored.
     */
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        new RenameDeviceTask(this, this.nameInput, this.passwordField, this.device, this.position)
                .execute();
    }
}
