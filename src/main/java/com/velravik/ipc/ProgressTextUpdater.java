package com.velravik.ipc;

/**
 * Sets the formatted progress time on currentTimeText; it is posted there by PlaybackRenderer.
 */
final class ProgressTextUpdater implements Runnable {
    final PlaybackRenderer renderer;
    private final int progress;

    ProgressTextUpdater(final PlaybackRenderer renderer, final int progress) {
        this.renderer = renderer;
        this.progress = progress;
    }

    public final void run() {
        this.renderer.activity.currentTimeText.setText(RecordRemoteFilePlayerActivity.formatTime(this.progress));
    }
}
