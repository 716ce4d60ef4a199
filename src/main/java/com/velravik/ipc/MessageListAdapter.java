/*
 * Adapts the activity's alarmMessages list to list rows. getView reuses a row and its
 * MessageViewHolder when one is offered, fills in the title, send time, device id and content, and
 * builds a bracketed type label from msgType. Rendering can rewrite the message itself: content
 * naming MOTION or SOUND changes its type and text in the shared list, so later renders and
 * readers see the rewritten values.
 */
package com.velravik.ipc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.ipc.push2.AlarmMessage;

final class MessageListAdapter extends BaseAdapter {
    final MessageActivity activity;
    private LayoutInflater inflater;

    private MessageListAdapter(MessageActivity activity2) {
        this.activity = activity2;
        this.inflater = activity2.getLayoutInflater();
    }

    /**
     * The byte parameter is not used; this constructor only forwards to the private one.
     */
    MessageListAdapter(MessageActivity activity2, byte b) {
        this(activity2);
    }

    public final int getCount() {
        return this.activity.alarmMessages.size();
    }

    public final Object getItem(int position) {
        return this.activity.alarmMessages.get(position);
    }

    public final long getItemId(int position) {
        // Ids are list positions, so they are not stable when alarmMessages changes.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        MessageViewHolder holder;
        // A row is inflated only when there is nothing to recycle. Its holder is stored as the
        // view tag so that later reuse skips the view lookups.
        if (convertView == null) {
            rowView = this.inflater.inflate(R.layout.item_sys_list, null);
            holder = new MessageViewHolder(this.activity, rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (MessageViewHolder) rowView.getTag();
        }
        AlarmMessage msg = (AlarmMessage) this.activity.alarmMessages.get(position);
        holder.titleView.setText(msg.title);
        holder.timeView.setText(msg.sendTime);
        holder.subtitleView.setText(msg.deviceId);
        TextView textView = holder.typeView;
        StringBuilder builder = new StringBuilder("(");
        Context context = this.activity.context;
        // label string for each known alarm type; unknown types get no label
        int typeRes;
        switch (msg.msgType) {
            case 0:
                typeRes = R.string.message_type_push;
                break;
            case 1:
                typeRes = R.string.message_type_sport;
                break;
            case 2:
                typeRes = R.string.message_type_sound;
                break;
            case 3:
                typeRes = R.string.message_type_io;
                break;
            case 4:
                typeRes = R.string.message_type_cover;
                break;
            case 5:
                typeRes = R.string.message_type_other;
                break;
            default:
                // For an unknown type the label is just "()" and the content is shown as is,
                // without the MOTION or SOUND check.
                textView.setText(builder.append("").append(")").toString());
                holder.detailView.setText(msg.content);
                return rowView;
        }
        // motion and sound events override the reported type
        if (msg.content != null && msg.content.contains("MOTION")) {
            // Example: a type 5 message whose content contains "MOTION" becomes type 1, its
            // content becomes the sport content string, and the label shows the sport name in
            // parentheses. MOTION is tested first, so content with both words counts as motion,
            // and the match is case-sensitive.
            msg.msgType = 1;
            msg.content = context.getString(R.string.message_type_sport_content);
            typeRes = R.string.message_type_sport;
        } else if (msg.content != null && msg.content.contains("SOUND")) {
            msg.msgType = 2;
            msg.content = context.getString(R.string.message_type_sound_content);
            typeRes = R.string.message_type_sound;
        }
        // typeRes is always set by this point, either from the switch or from the override above.
        String typeName = context.getString(typeRes);
        textView.setText(builder.append(typeName).append(")").toString());
        holder.detailView.setText(msg.content);
        return rowView;
    }
}
