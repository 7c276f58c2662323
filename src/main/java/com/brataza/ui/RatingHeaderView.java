/*
 * Holds one inflated header layout with four score labels and four rating bars, shared through a
 * synchronized lazy singleton. setDataView must run before RefData, because it looks up the views
 * that RefData writes to. Without it, RefData hits null fields, and the catch swallows the
 * resulting exception. RefData parses each average string as a float, shows it with two decimals
 * and sets the matching bar.
 */
package com.brataza.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brataza.R;
import com.brataza.model.Rating;

public class RatingHeaderView {

    public Context context;
    public View view;
    public TextView dataTv1, dataTv2, dataTv3, dataTv4;
    public RatingBar bar1, bar2, bar3, bar4;
    private static RatingHeaderView instance = null;

    /**
     * Synchronized, so two threads cannot build two instances. The first caller's Context is kept,
     * and later contexts are ignored.
     */
    public synchronized static RatingHeaderView getInstance(Context context) {
        if (instance == null) {
            instance = new RatingHeaderView(context);
        }
        return instance;
    }

    /**
     * Public, so separate instances can still be built beside the shared one.
     */
    public RatingHeaderView(Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.rating_header_view, null);
    }

    /**
     * Looks up the eight child views and returns the root view. Repeated calls find the same views
     * again.
     */
    public View setDataView() {
        dataTv1 = (TextView) view.findViewById(R.id.tv1);
        dataTv2 = (TextView) view.findViewById(R.id.tv2);
        dataTv3 = (TextView) view.findViewById(R.id.tv3);
        dataTv4 = (TextView) view.findViewById(R.id.tv4);
        bar1 = (RatingBar) view.findViewById(R.id.rating_bar1);
        bar2 = (RatingBar) view.findViewById(R.id.rating_bar2);
        bar3 = (RatingBar) view.findViewById(R.id.rating_bar3);
        bar4 = (RatingBar) view.findViewById(R.id.rating_bar4);
        return view;
    }

    /**
     * A null rating leaves the header unchanged.
     */
    public void RefData(Rating rating) {
        if (rating != null) {
            try {
                // Example: "4.5" shows as 4.50 and sets the bar to 4.5. A null or non-numeric
                // string throws, and the exception is swallowed, so this label and every later
                // label and bar keep their previous values.
                dataTv1.setText("摄影评分：" + String.format("%.2f", Float.parseFloat(rating.getAvgPhotographer())) + "分");
                dataTv2.setText("化妆评分：" + String.format("%.2f", Float.parseFloat(rating.getAvgDresser())) + "分");
                dataTv3.setText("结果评分：" + String.format("%.2f", Float.parseFloat(rating.getAvgResult())) + "分");
                dataTv4.setText("服务评分：" + String.format("%.2f", Float.parseFloat(rating.getAvgService())) + "分");
                bar1.setRating(Float.parseFloat(rating.getAvgPhotographer()));
                bar2.setRating(Float.parseFloat(rating.getAvgDresser()));
                bar3.setRating(Float.parseFloat(rating.getAvgResult()));
                bar4.setRating(Float.parseFloat(rating.getAvgService()));
            } catch (Exception e) {
            }
        }
    }
}
