/*
 * Maps the checked bottom-bar radio button to a tab of the activity's TabHost, chosen by its tag
 * string; unknown ids change nothing.
 */
package com.velravik.ipc;

import android.widget.RadioGroup;

import com.velravik.ipc.file.AppConfig;

final class MainTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainTabActivity activity;

    MainTabCheckedListener(MainTabActivity activity2) {
        this.activity = activity2;
    }

    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.cloud_tab /*2131296805*/:
                // The cloud button opens the 平台列表 tab only when AppConfig.loginMode is "0", which
                // LoginHandler sets on a server login. Any other mode, including null, opens 本地列表.
                if ("0".equals(AppConfig.loginMode)) {
                    this.activity.tabHost.setCurrentTabByTag("平台列表");
                    return;
                } else {
                    this.activity.tabHost.setCurrentTabByTag("本地列表");
                    return;
                }
            case R.id.file_tab /*2131296806*/:
                this.activity.tabHost.setCurrentTabByTag("文件查看");
                return;
            case R.id.msg_tab /*2131296807*/:
                this.activity.tabHost.setCurrentTabByTag("云平台");
                return;
            case R.id.more_tab /*2131296808*/:
                this.activity.tabHost.setCurrentTabByTag("关于");
                return;
            default:
                return;
        }
    }
}
