/*
 * Backs a list of camera serial numbers for recorded files. Each row shows the serial and a count
 * from GetDocuments for the folder ToolUtil.FILE_PATH/<sn>, plus two fixed images. It uses the
 * same row layout and ViewHolder reuse pattern as the image list.
 */
package com.velravik.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.ipc.R;
import com.velravik.ipc.util.GetDocuments;
import com.velravik.ipc.util.ToolUtil;

import java.util.ArrayList;

public class NewFileListAdapter extends BaseAdapter {
    /**
     * Overwritten on each row bind, so it keeps only the last row's count.
     */
    private int count = 0;
    private GetDocuments documents;
    private LayoutInflater rowInflater;
    private ArrayList<String> snlist;

    class ViewHolder {
        private ImageView imageIcon;
        private ImageView imageKip;
        private TextView tvSn;

        ViewHolder() {
        }
    }

    public NewFileListAdapter(Context context, ArrayList<String> snlist, ListView list_data) {
        // A null list becomes an empty one. A given list is kept by reference and shared with the
        // caller, including through remove.
        if (snlist != null) {
            this.snlist = snlist;
        } else {
            this.snlist = new ArrayList<>();
        }
        this.rowInflater = LayoutInflater.from(context);
        this.documents = new GetDocuments();
    }

    public void remove(int id) {
        // Removes by index from the shared list; the caller must still notify the list view.
        this.snlist.remove(id);
    }

    @Override
    public int getCount() {
        return this.snlist.size();
    }

    @Override
    public Object getItem(int position) {
        return this.snlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Finds the child views only when a new row is inflated; recycled rows read their holder
        // from the tag.
        if (convertView == null) {
            convertView = this.rowInflater.inflate(R.layout.imag_item1, (ViewGroup) null);
            holder = new ViewHolder();
            holder.tvSn = (TextView) convertView.findViewById(R.id.tvSn);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageicon);
            holder.imageKip = (ImageView) convertView.findViewById(R.id.imagkip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String sn = this.snlist.get(position);
        // A null serial leaves the row's views unchanged.
        if (sn != null) {
            String filePath = String.valueOf(ToolUtil.FILE_PATH) + "/";
            // Builds FILE_PATH/<sn>; for serial "A1" with a count of 3 the row reads "A1(3)". The
            // count is recomputed on every bind.
            String filepath = String.valueOf(filePath) + sn;
            this.count = this.documents.getDocumentsLength(filepath);
            holder.tvSn.setText(String.valueOf(sn) + "(" + this.count + ")");
            holder.imageIcon.setImageResource(R.drawable.jia01);
            holder.imageKip.setBackgroundResource(R.drawable.set00);
        }
        return convertView;
    }
}
