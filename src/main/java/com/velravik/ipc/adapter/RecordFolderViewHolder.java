/*
 * Plain holder whose package-private fields RecordFolderAdapter.getView fills on inflation and
 * reads back from the row's tag; only the adapter reference is final.
 */
package com.velravik.ipc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's views so recycled rows skip findViewById, and holds the adapter that created
 * it.
 */
final class RecordFolderViewHolder {
    final RecordFolderAdapter adapter;
    TextView nameText;
    ImageView thumbnail;
    ImageView badge;

    RecordFolderViewHolder(RecordFolderAdapter adapter) {
        this.adapter = adapter;
    }
}
