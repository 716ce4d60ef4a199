/*
 * Menu screen with two buttons leading to stored media: the images button opens ImageListActivity
 * and the videos button opens RecordViewActivity. onCreate sets the listeners after the layout is
 * inflated, and onClick tells the two buttons apart by identity.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FileViewerActivity extends BaseActivity implements View.OnClickListener {
  public static final String TAG = FileViewerActivity.class.getSimpleName();

  private View btnImages;
  private View btnVideos;

  @Override
  public void onClick(View v) {
    if (v == btnImages) {
      startActivity(new Intent(context, ImageListActivity.class));
    }
    else if (v == btnVideos) {
      startActivity(new Intent(context, RecordViewActivity.class));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_seefile);

    btnImages = findViewById(R.id.main_seefile_liulitupian);
    btnVideos = findViewById(R.id.main_seefile_liulishipin);

    btnImages.setOnClickListener(this);
    btnVideos.setOnClickListener(this);
  }

}
