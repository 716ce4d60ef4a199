/*
 * Shows the selected gallery image full size. The position indexes imagePaths, that map's "fpath"
 * entry becomes currentPath, and the file at that path is decoded into the activity's
 * ImageSwitcher.
 */
package com.velravik.ipc;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class ImageSeeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ImageSeeActivity activity;

    ImageSeeItemSelectedListener(ImageSeeActivity activity2) {
        this.activity = activity2;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // currentPath and currentIndex are updated before decoding, so they follow the selection
        // even if decoding fails.
        this.activity.currentPath = ((Map) this.activity.imagePaths.get(position)).get("fpath").toString();
        this.activity.currentIndex = position;
        // Any exception raised while decoding or setting the image is only printed.
        try {
            this.activity.imageSwitcher.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(this.activity.currentPath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
