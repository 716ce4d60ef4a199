/*
 * Groups an image, an image button and three text views as public fields, with no behavior.
 */
package com.velravik.ipc.entity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHoder{
	public ImageView iv;
	public ImageButton ib;
	public TextView tvIs, tvSn, tvName;
}
