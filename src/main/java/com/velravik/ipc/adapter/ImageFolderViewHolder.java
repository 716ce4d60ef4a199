/*
 * Plain holder whose package-private fields are filled and read directly by the adapter; only the
 * adapter reference is fixed after construction.
 */
package com.velravik.ipc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's views so recycled rows skip findViewById, and holds the adapter that created
 * it.
 */
final class ImageFolderViewHolder {
    final ImageFolderAdapter adapter;
    TextView nameText;
    ImageView thumbnail;
    ImageView badge;

    ImageFolderViewHolder(ImageFolderAdapter adapter) {
        this.adapter = adapter;
    }
}
