/*
 * Binds a list of Comment objects to rows, one row per comment. Each row shows four score fields,
 * the commenter's name, the content or a fixed placeholder, and the creation time. Row views are
 * recycled through a ListItemView holder stored as each view's tag.
 */
package com.brataza.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brataza.R;
import com.brataza.model.Comment;

import java.util.ArrayList;

public class RatingAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    /**
     * Must not be null: getCount calls size on it directly and would throw.
     */
    private ArrayList<Comment> comments;

    public final class ListItemView {
        public TextView nameTv, desTv, data1Tv, data2Tv, data3Tv, data4Tv, timeTv;
    }

    public RatingAdapter(Context context, ArrayList<Comment> comments) {
        this.listContainer = LayoutInflater.from(context);
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // One row per comment. The list is read live, so changes to it show after the next
        // refresh.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and every id is 0, so row data is not reachable through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView  listItemView = null;
        // A new row is inflated and its seven views cached. A recycled row reuses the cached
        // holder.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.rating_item, null);
            listItemView.data1Tv = (TextView) convertView.findViewById(R.id.data_tv_1);
            listItemView.data2Tv = (TextView) convertView.findViewById(R.id.data_tv_2);
            listItemView.data3Tv = (TextView) convertView.findViewById(R.id.data_tv_3);
            listItemView.data4Tv = (TextView) convertView.findViewById(R.id.data_tv_4);
            listItemView.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            listItemView.desTv = (TextView) convertView.findViewById(R.id.des_tv);
            listItemView.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Position comes from the list view within 0 to getCount minus one, so get stays in range.
        Comment comment = comments.get(position);
        try {
            listItemView.data1Tv.setText(comment.getPhotographer());
            listItemView.data2Tv.setText(comment.getDresser());
            listItemView.data3Tv.setText(comment.getResult());
            listItemView.data4Tv.setText(comment.getService());
            listItemView.nameTv.setText(comment.getName());
            // Written here, then overwritten by the branch below either way.
            listItemView.desTv.setText(comment.getContent());
            // Null or empty content shows a fixed placeholder message instead of blank text.
            if (comment.getContent() == null || comment.getContent().equals("")) {
                listItemView.desTv.setText("这个用户有点懒，没有留言。");
            } else {
                listItemView.desTv.setText(comment.getContent());
            }
            listItemView.timeTv.setText(comment.getCreated());
        } catch (Exception e) {
        }
        return convertView;
    }
}
