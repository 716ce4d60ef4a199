/*
 * Builds the main tab screen after login, choosing the first tab from AppConfig.loginMode. Mode
 * "0" gets a platform list and mode "1" gets a local list, both shown by RemoteListActivity. A
 * file viewer tab, a cloud tab and an about tab always follow. A background thread creates app
 * folders only when a list tab was set up.
 */
package com.velravik.ipc;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.velravik.ipc.file.AppConfig;

public class MainTabActivity extends TabActivity implements Runnable
{

    private final String TAG = MainTabActivity.class.getSimpleName();

    TabHost tabHost;

    private AppConfig client;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main_tab);
        super.onCreate(savedInstanceState);

        tabHost = getTabHost();
        // With mode "0" the client is tied to the logged-in account; with "1" it gets an empty
        // account. Any other mode adds no list tab and leaves client null.
        if ("0".equals(AppConfig.loginMode))
        {
            client  = new AppConfig(AppConfig.account);
            Intent intent = new Intent().setClass(this, RemoteListActivity.class);
            TabHost.TabSpec spec = tabHost.newTabSpec("平台列表").setIndicator("平台列表").setContent(intent);
            tabHost.addTab(spec);
            
            
        }
        else if ("1".equals(AppConfig.loginMode))
        {
             client = new AppConfig("");
            Intent intent = new Intent().setClass(this, RemoteListActivity.class);
            TabHost.TabSpec spec = tabHost.newTabSpec("本地列表").setIndicator("本地列表").setContent(intent);
            tabHost.addTab(spec);
        }
        // Started after client is assigned, because run() checks it; when client is null, no
        // folders are created.
        new Thread(this).start();

        Intent fileIntent = new Intent().setClass(this, FileViewerActivity.class);
        TabHost.TabSpec fileSpec = tabHost.newTabSpec("文件查看").setIndicator("文件查看").setContent(fileIntent);
        tabHost.addTab(fileSpec);

        Intent cloudIntent = new Intent().setClass(this, CloudStorageActivity.class);
        TabHost.TabSpec cloudSpec = tabHost.newTabSpec("云平台").setIndicator("云平台").setContent(cloudIntent);
        tabHost.addTab(cloudSpec);

        Intent moreIntent = new Intent().setClass(this, MoreActivity.class);
        TabHost.TabSpec moreSpec = tabHost.newTabSpec("关于").setIndicator("关于").setContent(moreIntent);
        tabHost.addTab(moreSpec);

        // Index 0 is the list tab when one was added; otherwise it is the file viewer tab.
        tabHost.setCurrentTab(0);// 设置当前页面索引

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioGroup.setOnCheckedChangeListener(new MainTabCheckedListener(this));
    }

    @Override
    public void run()
    {
        if (client != null)
        {
            AppConfig.createFolders();
        }
    }

}
