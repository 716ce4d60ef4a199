/*
 * Performs UI updates for the time settings screen, chosen by msg.what. Code 0 applies the
 * visibility in arg1 to the View in obj. Code 1 sets the string resource id in arg1 on the
 * TextView in obj. Codes 2 and 3 put the text in obj into timeEdit and setTimeEdit. Code 4 shows a
 * short toast, and other codes are ignored.
 */
package com.velravik.ipc;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class TimeHandler extends Handler {
    final SettingTimeActivity activity;

    TimeHandler(SettingTimeActivity act) {
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ((View)msg.obj).setVisibility(msg.arg1);
                break;
            case 1:
                ((TextView)msg.obj).setText(msg.arg1);
                break;
            case 2:
                activity.timeEdit.setText((String)msg.obj);
                break;
            case 3:
                activity.setTimeEdit.setText((String)msg.obj);
                break;
            case 4:
                // A null obj means arg1 holds a string resource id; otherwise obj is the message
                // text.
                if (msg.obj == null)
                    Toast.makeText(activity.context, msg.arg1, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
