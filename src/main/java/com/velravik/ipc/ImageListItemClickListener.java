/*
 * Opens ImageSeeActivity for the clicked list entry; a null entry is ignored.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ImageListItemClickListener implements AdapterView.OnItemClickListener {
    final ImageListActivity activity;

    ImageListItemClickListener(ImageListActivity activity2) {
        this.activity = activity2;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String path = (String) adapterView.getItemAtPosition(position);
        if (path != null) {
            Intent intent = new Intent();
            // The item is a file path but is passed under the extra key "sn", so the receiving
            // screen must read it from that key.
            intent.putExtra("sn", path);
            intent.setClass(this.activity, ImageSeeActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
