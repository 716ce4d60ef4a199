/*
 * Supplies the views an ImageSwitcher rotates between. Each one is an ImageView with a fixed
 * background color that scales its image to fit, centred.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

final class ImageSeeViewFactory implements ViewSwitcher.ViewFactory {
    final ImageSeeActivity activity;

    ImageSeeViewFactory(ImageSeeActivity activity2) {
        this.activity = activity2;
    }

    public final View makeView() {
        ImageView imageView = new ImageView(this.activity);
        imageView.setBackgroundColor(-16777216);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // -1 for both sides is the platform's MATCH_PARENT value, so each view fills the switcher
        // frame.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return imageView;
    }
}
