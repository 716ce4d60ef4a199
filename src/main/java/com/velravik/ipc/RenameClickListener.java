package com.velravik.ipc;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velravik.ipc.push2.Camera;

/**
 * Starts RenameDeviceTask with both input fields, the device and its list position.
 */
final class RenameClickListener implements DialogInterface.OnClickListener {
    final RemoteListActivity activity;
    private final EditText nameInput;
    private final EditText confirmInput;
    private final Camera device;
    private final int position;

    /**
     * editText2 is read by RenameDeviceTask as the device password, trimmed; the name from
     * editText1 is kept untrimmed.
     */
    RenameClickListener(final RemoteListActivity activity,
                        final EditText editText1,
                        final EditText editText2,
                        final Camera device,
                        final int position) {
        this.activity = activity;
        this.nameInput = editText1;
        this.confirmInput = editText2;
        this.device = device;
        this.position = position;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        new RenameDeviceTask(this, this.nameInput, this.confirmInput, this.device, this.position)
                .execute();
    }
}
