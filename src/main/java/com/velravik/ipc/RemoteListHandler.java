/*
 * Applies device-list updates on the handler's thread from numbered messages. For 101 to 106 and
 * 111, msg.obj is the Integer list position, as UpdateDeviceRunnable sends with 101. The row's
 * ViewHolder then gets a status text and a menu button background: disabled_img for 101
 * (connecting), menu_btn_bg for 102 (online) and menu_btn_disabled_bg for the rest. 100 refreshes
 * the adapter, 107 removes a device and 108 to 110 show toasts, with 109 and 110 coming from
 * RenameDeviceTask. Other codes change nothing.
 */
package com.velravik.ipc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class RemoteListHandler extends Handler {
    final RemoteListActivity activity;

    RemoteListHandler(final RemoteListActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(final Message msg) {
        ViewHolder holder;
        switch (msg.what) {
            case 100:
                // Skipped while deviceAdapter is null, such as before RefreshListTask has bound
                // one.
                if (this.activity.deviceAdapter != null)
                    this.activity.deviceAdapter.notifyDataSetChanged();
                break;
            case 101:
                // findItemView may return null, in which case the status update is dropped; the
                // same holds for every row case below.
                holder = this.activity.findItemView((Integer) msg.obj);
                if (holder != null) {
                    holder.statusView.setText(R.string.device_status_connecting);
                    holder.menuButton.setBackgroundResource(R.drawable.disabled_img);
                }
                break;
            case 102:
                holder = this.activity.findItemView((Integer) msg.obj);
                if (holder != null) {
                    holder.statusView.setText(R.string.online);
                    holder.menuButton.setBackgroundResource(R.drawable.menu_btn_bg);
                }
                break;
            case 103:
                holder = this.activity.findItemView((Integer) msg.obj);
                if (holder != null) {
                    holder.statusView.setText(R.string.connect_error);
                    holder.menuButton.setBackgroundResource(R.drawable.menu_btn_disabled_bg);
                }
                break;
            case 104:
                holder = this.activity.findItemView((Integer) msg.obj);
                if (holder != null) {
                    holder.statusView.setText(R.string.device_offline);
                    holder.menuButton.setBackgroundResource(R.drawable.menu_btn_disabled_bg);
                }
                break;
            case 105:
                holder = this.activity.findItemView((Integer) msg.obj);
                if (holder != null) {
                    holder.statusView.setText(R.string.device_not_exist);
                    holder.menuButton.setBackgroundResource(R.drawable.menu_btn_disabled_bg);
                }
                break;
            case 106:
                holder = this.activity.findItemView((Integer) msg.obj);
                if (holder != null) {
                    holder.statusView.setText(R.string.device_not_available);
                    holder.menuButton.setBackgroundResource(R.drawable.menu_btn_disabled_bg);
                }
                break;
            // 108 asks the user to retry and carries no position.
            case 108:
                Toast.makeText(this.activity, R.string.plz_retry, Toast.LENGTH_SHORT).show();
                break;
            case 107:
                // The position is unboxed to an int before remove; then the adapter is told to
                // redraw and a toast confirms the removal.
                final int position = (Integer) msg.obj;
                this.activity.deviceItems.remove(position);
                this.activity.deviceAdapter.notifyDataSetChanged();
                Toast.makeText(this.activity, R.string.remove_device_success_tip, Toast.LENGTH_SHORT).show();
                break;
            case 109:
                Toast.makeText(this.activity, R.string.bind_success_tip, Toast.LENGTH_SHORT).show();
                break;
            case 110:
                Toast.makeText(this.activity, R.string.bind_fail_tip, Toast.LENGTH_SHORT).show();
                break;
            case 111:
                holder = this.activity.findItemView((Integer) msg.obj);
                if (holder != null) {
                    holder.statusView.setText(R.string.device_is_blocked);
                    holder.menuButton.setBackgroundResource(R.drawable.menu_btn_disabled_bg);
                }
                break;
        }
        // The base handler is called for every message after the switch, whatever the code.
        super.handleMessage(msg);
    }
}
