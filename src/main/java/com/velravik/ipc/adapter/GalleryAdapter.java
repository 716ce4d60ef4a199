/*
 * Feeds a Gallery with image thumbnails: each list entry is a map whose "fpath" value names an
 * image file, which getView decodes and shrinks into a new ImageView, while removeItem drops an
 * entry and makes the Gallery redraw.
 */
package com.velravik.ipc.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description : 图库adapter
 */
public final class GalleryAdapter extends BaseAdapter {
	private Context context;
	@SuppressWarnings({ "rawtypes", "unused" })
	private List items;
	/**
	 * Overwritten by each getView call, so it holds only the path of the most recently built view.
	 */
	String filePath = null;

	@SuppressWarnings("rawtypes")
	public GalleryAdapter(Context context, List files) {
		this.context = context;
		// The caller's list is kept, not copied, so removeItem also removes from it; a null list
		// becomes empty so getCount returns 0.
		items = files;
		if (items == null) {
			items = new ArrayList();
		}
	}

	/**
	 * 根据位置移除items中图片
	 * 
	 * @param delPosition
	 */
	public final void removeItem(int delPosition) {
		if (items != null && items.size() > delPosition) {
			items.remove(delPosition);
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View getView(int pos, View view, ViewGroup arg2) {

		ImageView thumbnailView = new ImageView(context);
		Map<String, String> map = (Map<String, String>) items.get(pos);
		filePath = map.get("fpath");
		try {
			// Any decode or scaling exception is caught below, so the view is still returned, just
			// without an image.
			thumbnailView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 51, 80));
			thumbnailView.setAdjustViewBounds(true);// 设置边界对齐
			thumbnailView.setLayoutParams(new Gallery.LayoutParams(160, 160));// 设置布局
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbnailView;
	}
}
