package com.velravik.ipc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's views so recycled rows skip findViewById, and holds the adapter that created
 * it.
 */
final class LocalViewHolder {
    final LocalFileAdapter adapter;
    TextView nameText;
    ImageView thumbnail;
    ImageView badge;

    LocalViewHolder(LocalFileAdapter adapter) {
        this.adapter = adapter;
    }
}
