/*
 * Caches the five TextViews of one message row, looked up once from the inflated item view, so
 * MessageListAdapter can refill a recycled row without searching its view tree again. The activity
 * reference is stored but not read here.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.TextView;

final class MessageViewHolder {
    final MessageActivity activity;
    public TextView detailView;
    public TextView subtitleView;
    public TextView timeView;
    public TextView titleView;
    public TextView typeView;

    public MessageViewHolder(MessageActivity activity2, View baseView) {
        this.activity = activity2;
        this.titleView = (TextView) baseView.findViewById(R.id.text1);
        this.subtitleView = (TextView) baseView.findViewById(R.id.text2);
        this.typeView = (TextView) baseView.findViewById(R.id.type_text);
        this.timeView = (TextView) baseView.findViewById(R.id.time_text);
        this.detailView = (TextView) baseView.findViewById(R.id.message_detail);
    }
}
