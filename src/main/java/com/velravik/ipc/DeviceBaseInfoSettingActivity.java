/*
 * Displays a device's basic information in a set of text fields. onCreate takes the Camera passed
 * as the "camera" serializable extra, binds every field, fetches the shared
 * DeviceConnectionManager and starts a BaseInfoLoadTask with this activity. showBaseInfo copies
 * whatever JNI.BaseInfo sits in baseInfo into the fields; the fields and baseInfo are
 * package-visible, so classes in the same package can reach them.
 */
package com.velravik.ipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI;

public class DeviceBaseInfoSettingActivity extends BaseActivity implements View.OnClickListener {

  private final String tag = DeviceBaseInfoSettingActivity.class.getSimpleName();

  private Button btnClose;
  EditText etSn;
  EditText etMac;
  EditText etName;
  EditText etVersion;
  EditText etType;
  EditText etMainUser;
  EditText etChannelNum;
  EditText etAllSize;
  EditText etFreeSize;
  EditText etDaId;
  EditText etVersionApi;


  Context context;
  /**
   * Stays null until something assigns it; showBaseInfo does nothing while it is null.
   */
  JNI.BaseInfo baseInfo;
  Camera camera;
  DeviceConnectionManager helper;

  /**
   * Turns raw values into text: type 0 reads "ipc" and any other value "dvr", the channel count
   * goes through String.valueOf, and both sizes get an "m" suffix, e.g. AllSize 1024 shows
   * "1024m".
   */
  void showBaseInfo() {
    if (baseInfo != null) {
      etSn.setText(baseInfo.sSn);
      etMac.setText(baseInfo.mac);
      etName.setText(baseInfo.name);
      etVersion.setText(baseInfo.version);
      etType.setText(baseInfo.type == 0 ? "ipc" : "dvr");
      etMainUser.setText(baseInfo.mainuser);
      etChannelNum.setText(String.valueOf(baseInfo.chnum));
      etAllSize.setText(baseInfo.AllSize + "m");
      etFreeSize.setText(baseInfo.FreeSize + "m");
      etDaId.setText(baseInfo.daID);
      etVersionApi.setText(baseInfo.versionApi);
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.shebei_detail);
    camera = (Camera) getIntent().getSerializableExtra("camera");
    context = this;
    btnClose = (Button) findViewById(R.id.shebei_shezhi_back);
    btnClose.setOnClickListener(this);


    etSn = (EditText)findViewById(R.id.et_sn);
    etMac = (EditText)findViewById(R.id.et_mac);
    etName = (EditText)findViewById(R.id.et_name);
    etVersion = (EditText)findViewById(R.id.et_version);
    etType = (EditText)findViewById(R.id.et_type);
    etMainUser = (EditText)findViewById(R.id.et_mainuser);
    etChannelNum = (EditText)findViewById(R.id.et_channelnum);
    etAllSize = (EditText)findViewById(R.id.et_all);
    etFreeSize = (EditText)findViewById(R.id.et_free);
    etDaId = (EditText)findViewById(R.id.et_daid);
    etVersionApi = (EditText)findViewById(R.id.et_version_api);


    helper = DeviceConnectionManager.getInstance();

    // The task gets this activity only after every field and helper is assigned, so the views
    // showBaseInfo writes to exist before loading begins.
    new BaseInfoLoadTask(this).execute();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onClick(View v) {
    if (v == btnClose) {
      finish();
    }
  }


}
