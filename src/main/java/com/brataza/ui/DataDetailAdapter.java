/*
 * Adapts a list of Info items to list rows, each showing the item's name in data_tv_1 and its data
 * in data_tv_2. The list passed in is stored as is and read on every call.
 */
package com.brataza.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brataza.R;
import com.brataza.model.Info;

import java.util.ArrayList;

/**
 * One row per day: the date and its count.
 */
public class DataDetailAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private ArrayList<Info> listInfo;

    /**
     * Holds a row's two text views in the row's tag, so a reused row skips findViewById.
     */
    public final class ListItemView {
        public TextView dateTv, dataTv;
    }

    public DataDetailAdapter(Context context, ArrayList<Info> listInfo) {
        this.listContainer = LayoutInflater.from(context);
        this.listInfo = listInfo;
    }

    @Override
    public int getCount() {
        return listInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id does not stay with its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // Only a null convertView is inflated; a recycled view already carries its holder in its
        // tag.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.datadetail_item_layout, null);
            listItemView.dateTv = (TextView) convertView.findViewById(R.id.data_tv_1);
            listItemView.dataTv = (TextView) convertView.findViewById(R.id.data_tv_2);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        Info info = listInfo.get(position);
        listItemView.dateTv.setText(info.name);
        listItemView.dataTv.setText(info.data);
        return convertView;
    }
}
