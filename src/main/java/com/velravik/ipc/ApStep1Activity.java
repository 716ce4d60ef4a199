/*
 * First step of access-point setup for adding a camera. It sets its title, closes on back, and
 * opens ApStep2Activity on next. Because it does not finish, back from step two returns here.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ApStep1Activity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private Button nextButton;
    
    private TextView titleText;

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == nextButton) {
            // No extras are passed, and step two reads nothing from this screen.
            Intent intent = new Intent(context, ApStep2Activity.class);
            startActivity(intent);
        }        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_step1);
        
        titleText = (TextView)findViewById(R.id.layout_title);
        backButton = (Button) findViewById(R.id.back_button);
        nextButton = (Button)findViewById(R.id.next_button);
        
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
        titleText.setText(R.string.add_device_ap_config);
    }


}
