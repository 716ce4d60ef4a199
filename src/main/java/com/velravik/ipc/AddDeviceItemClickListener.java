/*
 * Fills the add-device form from a list pick: the clicked Camera becomes the activity's
 * currentDevice, which AddDeviceTask later reads and registers, and its sn is copied into the
 * serial-number input.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.AdapterView;

import com.velravik.ipc.push2.Camera;

final class AddDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final AddDeviceActivity activity;

    AddDeviceItemClickListener(AddDeviceActivity activity2) {
        this.activity = activity2;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.currentDevice = (Camera) adapterView.getItemAtPosition(i);
        this.activity.snInput.setText(this.activity.currentDevice.sn);
    }
}
