/*
 * List adapter over folder names under AppConfig.imageRoot: each row shows a name with its file
 * count, a fixed app icon and a local badge. The list passed in is kept, not copied, so changes
 * the caller makes to it, and removeItem's edits, show once notifyDataSetChanged is called.
 */
package com.velravik.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.R;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.FileCounter;

import java.util.ArrayList;

/**
 * 
 * @description : 本地file adapter
 */
public final class ImageFolderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList files;
    private FileCounter counter;
    /**
     * Holds only the last count computed in getView; each row reads it right after setting it, so
     * nothing else depends on its value.
     */
    private int count = 0;

    /**
     * A null list is replaced by an empty one, so size and get never see null.
     */
    public ImageFolderAdapter(Context context, ArrayList files) {
        if (files != null) {
            this.files = files;
        } else {
            this.files = new ArrayList();
        }
        inflater = LayoutInflater.from(context);
        // One FileCounter per adapter, reused for every row's count.
        counter = new FileCounter();
    }

    /**
     * 根据位置移除items中文件
     * @param removeIndex
     */
    public final void removeItem(int removeIndex) {
        // This does not refresh the list, so the caller must call notifyDataSetChanged. An index
        // outside 0..size-1 throws IndexOutOfBoundsException.
        files.remove(removeIndex);
    }
    @Override
    public final int getCount() {
        return files.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the raw element; a position outside 0..size-1 throws IndexOutOfBoundsException.
        return files.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift for every row after a removeItem.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ImageFolderViewHolder holder;
        // Rows are reused. The holder is kept as the view's tag, so the three findViewById lookups
        // run once per inflated row.
        if (view == null) {
            // Inflated with a null parent, so the inflater does not apply the layout params of the
            // row's root element.
            view = inflater.inflate(R.layout.d1_ic_settings_storage_fileitem, null);
            holder = new ImageFolderViewHolder(this);
            holder.nameText = (TextView) view.findViewById(R.id.fileName);
            holder.thumbnail = (ImageView) view.findViewById(R.id.fileimage);
            holder.badge  = (ImageView) view.findViewById(R.id.badge);
            view.setTag(holder);
        } else {
            holder = (ImageFolderViewHolder) view.getTag();
        }
        // Items must be String folder names, which are resolved under AppConfig.imageRoot.
        String file = (String) files.get(position);

        // For a null entry a recycled row keeps the text and images of the item it showed before.
        if (file != null) {
            /*计算文件夹中文件的数量
            */
            String filepath = AppConfig.imageRoot + "/" + file;
            // This counts the folder on every bind. A folder "cam1" holding 12 files shows as
            // "cam1(12)".
            count = counter.countFiles(filepath);

            holder.nameText.setText(file + "(" + count + ")");
            // Every row gets the same icon and badge; only the text depends on the item.
            holder.thumbnail.setImageResource(R.drawable.ic_launcher_app);
            holder.badge.setBackgroundResource(R.drawable.local);
        }
        return view;
    }
}
