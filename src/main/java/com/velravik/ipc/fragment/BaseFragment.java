/*
 * Base fragment that caches the application singleton and the hosting activity for its subclasses,
 * and reports each page's start and end to two analytics services.
 */
package com.velravik.ipc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.velravik.ipc.App;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment
{
  protected Activity activity;
  protected App app;
  protected String tag = getClass().getSimpleName();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Both fields are set before super.onCreate, so subclasses can rely on them from onCreateView
    // onward.
    this.app = App.getInstance();
    this.activity = getActivity();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Pages are keyed by the concrete subclass name, so each subclass is reported separately.
    MobclickAgent.onPageEnd(getClass().getName());
    StatService.onPause(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart(getClass().getName());
    StatService.onResume(this);
  }
}
