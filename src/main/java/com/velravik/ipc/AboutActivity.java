/*
 * Shows the about screen from its layout and hands clicks on the back button to an
 * AboutFinishListener built with this activity.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        
        Button button = (Button)findViewById(R.id.about_back_button);
        button.setOnClickListener(new AboutFinishListener(this));
    }

}
