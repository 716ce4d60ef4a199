/*
 * Closes the image list screen when its back control is clicked, by finishing the activity.
 */
package com.velravik.ipc;

import android.view.View;

final class ImageListBackListener implements View.OnClickListener {
    final ImageListActivity activity;

    ImageListBackListener(ImageListActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
