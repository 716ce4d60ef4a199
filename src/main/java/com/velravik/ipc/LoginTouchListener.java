/*
 * Starts the demo login from a touch on a view.
 */
package com.velravik.ipc;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener implements View.OnTouchListener {
    final LoginActivity activity;

    LoginTouchListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Only a release (ACTION_UP) above the view's top edge or past its right edge calls
        // demoLogin and consumes the event; every other touch is passed on.
        if (event.getAction() != MotionEvent.ACTION_UP || (event.getY() >= 0.0f && event.getX() <= ((float) v.getWidth()))) {
            return false;
        }
        this.activity.demoLogin();
        return true;
    }
}
