/*
 * Adapts one ProductData object to a list of exactly four rows, each showing one report series:
 * position 0 customer, 1 share, 2 setup, 3 open. A row shows the increments of the first three
 * entries, labelled today, yesterday and the day before, and the total taken from the first entry.
 * Row views are recycled through a ListItemView holder stored as each view's tag, so views are
 * looked up only once.
 */
package com.brataza.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brataza.R;
import com.brataza.model.CustomerReport;
import com.brataza.model.OpenReport;
import com.brataza.model.ProductData;
import com.brataza.model.SetupReport;
import com.brataza.model.ShareReport;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    /**
     * Read on every getView call, so it reflects the lists ProductData holds at the time each row
     * is drawn.
     */
    private ProductData productData;

    /**
     * View holder that caches the five TextViews of one row, so recycled rows skip findViewById.
     */
    public final class ListItemView {
        public TextView data1Tv, data2Tv, data3Tv, dataAllTv, nameTv;
    }

    public ProductAdapter(Context context, ProductData productData) {
        this.listContainer = LayoutInflater.from(context);
        this.productData = productData;
    }

    @Override
    public int getCount() {
        // The count is fixed at 4 whatever the data holds. getView maps each of the four positions
        // to one report list.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers cannot fetch row data through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // A new row is inflated and its views cached in a holder. A recycled row reads the holder
        // back from its tag.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.product_item_layout, null);
            listItemView.data1Tv = (TextView) convertView.findViewById(R.id.data_tv_1);
            listItemView.data2Tv = (TextView) convertView.findViewById(R.id.data_tv_2);
            listItemView.data3Tv = (TextView) convertView.findViewById(R.id.data_tv_3);
            listItemView.dataAllTv = (TextView) convertView.findViewById(R.id.data_tv_4);
            listItemView.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // The branch order does not match the position order. Each position picks its own report
        // list and label.
        if (position == 2) {    // setup
            ArrayList<SetupReport> setupReports = productData.getSetupReports();
            // When the list is null nothing is set, not even the name, so a recycled view keeps
            // its earlier texts.
            if (setupReports != null) {
                // A list shorter than three entries makes get throw, and the empty catch swallows
                // it. Fields written before the failing index show new text, and later ones keep
                // their old text. Example: with two entries, today and yesterday are updated,
                // while day-before and total are not.
                try {
                    listItemView.data1Tv.setText("今日\n" + setupReports.get(0).getIncrement());
                    listItemView.data2Tv.setText("昨日\n" + setupReports.get(1).getIncrement());
                    listItemView.data3Tv.setText("前日\n" + setupReports.get(2).getIncrement());
                    // The total always comes from entry 0, the entry labelled today.
                    listItemView.dataAllTv.setText("总量\n" + setupReports.get(0).getTotal());
                } catch (Exception e) {
                }
                // Set outside the try, so the label appears even when the list is short.
                listItemView.nameTv.setText("安装量");
            }
        } else if (position == 1) {    // share
            ArrayList<ShareReport> shareReports = productData.getShareReports();
            if (shareReports != null) {
                try {
                    listItemView.data1Tv.setText("今日\n" + shareReports.get(0).getIncrement());
                    listItemView.data2Tv.setText("昨日\n" + shareReports.get(1).getIncrement());
                    listItemView.data3Tv.setText("前日\n" + shareReports.get(2).getIncrement());
                    listItemView.dataAllTv.setText("总量\n" + shareReports.get(0).getTotal());
                } catch (Exception e) {
                }
                listItemView.nameTv.setText("分享量");
            }
        } else if (position == 0) { //  customer
            ArrayList<CustomerReport> customerReports = productData.getCustomerReports();
            if (customerReports != null) {
                try {
                    listItemView.data1Tv.setText("今日\n" + customerReports.get(0).getIncrement());
                    listItemView.data2Tv.setText("昨日\n" + customerReports.get(1).getIncrement());
                    listItemView.data3Tv.setText("前日\n" + customerReports.get(2).getIncrement());
                    listItemView.dataAllTv.setText("总量\n" + customerReports.get(0).getTotal());
                } catch (Exception e) {
                }
                listItemView.nameTv.setText("制作量");
            }
        } else if (position == 3) {    // open
            ArrayList<OpenReport> openReports = productData.getOpenReports();
            if (openReports != null) {
                try {
                    listItemView.data1Tv.setText("今日\n" + openReports.get(0).getIncrement());
                    listItemView.data2Tv.setText("昨日\n" + openReports.get(1).getIncrement());
                    listItemView.data3Tv.setText("前日\n" + openReports.get(2).getIncrement());
                    listItemView.dataAllTv.setText("总量\n" + openReports.get(0).getTotal());
                } catch (Exception e) {
                }
                listItemView.nameTv.setText("启动量");
            }
        }
        return convertView;
    }
}
