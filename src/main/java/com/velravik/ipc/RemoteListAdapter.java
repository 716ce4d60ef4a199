/*
 * List adapter that shows the list activity's deviceItems as device rows, reading count and items
 * from that list directly. getView recycles rows through a ViewHolder kept in the view tag and
 * adds each new holder to the activity's itemViews. It turns each camera's connecting flag and
 * connect value into a status text and menu icon, and attaches a CameraSettingClickListener for
 * that position.
 */
package com.velravik.ipc;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.file.ImageCache;
import com.velravik.ipc.push2.Camera;

final class RemoteListAdapter extends BaseAdapter {

	final RemoteListActivity activity;
	private LayoutInflater inflater;
	Context context;

	public RemoteListAdapter(RemoteListActivity activity,Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return activity.deviceItems.size();	
	}

	@Override
	public final Object getItem(int position) {
		return activity.deviceItems.get(position);	
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {		
		// Only a freshly inflated row gets a holder and is added to itemViews, so itemViews grows
		// by one per inflated row.
		if (view == null) {
			view = inflater.inflate(R.layout.device_item, null);
			ViewHolder viewHolder = new ViewHolder(activity);
			viewHolder.nameView = (TextView) view.findViewById(R.id.device_item_name);
			viewHolder.addressView = (TextView) view.findViewById(R.id.device_item_address);
			viewHolder.statusView = (TextView) view.findViewById(R.id.device_item_status);
			viewHolder.thumbView = (ImageView) view.findViewById(R.id.device_item_thumb);
			viewHolder.menuButton = (ImageButton) view.findViewById(R.id.device_item_menu);
			viewHolder.clickArea = view.findViewById(R.id.device_item_click);
			view.setTag(viewHolder);
			activity.itemViews.add(viewHolder);
		}
		ViewHolder	holder = (ViewHolder) view.getTag();
		// Position is rewritten on every bind because a recycled holder may have shown another
		// row.
		holder.position = position;
		Camera camera = (Camera) activity.deviceItems.get(position);			
		Bitmap bitmap = ImageCache.loadBitmap(camera.sn);
		if (bitmap == null) {
			holder.thumbView.setImageResource(R.drawable.video_yulan);
		} else {
			holder.thumbView.setImageBitmap(bitmap);
		}
		if (!TextUtils.isEmpty(camera.name))
			holder.nameView.setText(camera.name);
		else{
			holder.nameView.setText(R.string.unknown);
		}
		holder.addressView.setText(camera.sn);
		// The checks run in order: a camera that is not connecting with connect 0 shows
		// connecting, any connecting camera shows checking status, and connect above 10000 shows
		// online. For example, connecting true with connect 20000 shows checking status.
		if (!camera.connecting && camera.connect == 0) {
			
			holder.statusView.setText(R.string.connecting);						
			holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_normal);
		}
		else if(camera.connecting){
			holder.statusView.setText(R.string.checking_status);
			holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_normal);
		}
		else if (camera.connect > 10000) {
			holder.statusView.setText(R.string.online);
			holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_online);

		} 
		else {
			// Every remaining value gets the offline icon, with specific texts for 7, 10,
			// 2/105/101 and -101, and the generic connect error text for anything else.
			if(camera.connect == 7){
				
				holder.statusView.setText(R.string.device_offline);
				holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_offline);
				
			}
			else if(camera.connect == 10){
				
				holder.statusView.setText(R.string.device_not_exist);
				holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_offline);
			}
			else if(camera.connect == 2 || camera.connect == 105 || camera.connect == 101){
								
				holder.statusView.setText(R.string.device_not_available);				
				holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_offline);
			}
			else if(camera.connect == -101){
				
				holder.statusView.setText(R.string.device_is_blocked);
				holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_offline);
			}
			else{ 
				
				holder.statusView.setText(R.string.connect_error);				
				holder.menuButton.setBackgroundResource(R.drawable.list_sbpt_offline);
			}			
		}
		// The menu tag and the click listener are both reset to the current position on every
		// bind.
		holder.menuButton.setTag(position);
		holder.clickArea.setOnClickListener(new CameraSettingClickListener(this,position));
		return view;
	}
}
