/*
 * Shows one metric from a ProductData passed in the intent, both as a line chart and as a list.
 * initData chooses the report series from the POSITION extra, turns each report into an Info
 * holding a shortened date and its increment, and keeps that full list in firstListInfo.
 * reloadData runs on every onResume. It copies up to curType entries into listInfo, which the
 * adapter also displays, rebuilds the chart from them and puts it in aceLl in place of the
 * previous one. curType is public and static, so it is shared across instances; onCreate resets it
 * to 7.
 */
package com.brataza.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brataza.GlobalApplication;
import com.brataza.R;
import com.brataza.model.CustomerReport;
import com.brataza.model.Info;
import com.brataza.model.OpenReport;
import com.brataza.model.ProductData;
import com.brataza.model.SetupReport;
import com.brataza.model.ShareReport;
import com.brataza.ui.DataDetailAdapter;
import com.brataza.util.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DataDetailActivity extends Activity {

	/**
	 * Adapter bound to listInfo; it sees reloadData's changes because that list is refilled in
	 * place rather than replaced.
	 */
	private DataDetailAdapter adapter = null;
	private LinearLayout aceLl;
	private ListView aceLv;
	/**
	 * The entries currently shown, at most curType of them; the chart and the list both read it.
	 */
	private ArrayList<Info> listInfo = new ArrayList<Info>();
	/**
	 * Full series built by initData; reloadData only reads from it.
	 */
	private ArrayList<Info> firstListInfo = new ArrayList<Info>();
	/**
	 * Largest y value among the shown entries; setChartSettings uses it to size the y axis.
	 */
	private double maxValue;
	private String title;
	/**
	 * Upper limit on how many entries reloadData takes from the front of firstListInfo.
	 */
	public static int curType = 7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().addActivity(this);
		setContentView(R.layout.datadetail_layout);
		curType=7;
		initLayout();
	}

	private void initLayout() {
		aceLl = (LinearLayout) findViewById(R.id.ace_ll);
		aceLv = (ListView) findViewById(R.id.datadetail_list);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataDetailActivity.this.finish();
			}
		});
		
		findViewById(R.id.sift_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DataDetailActivity.this, SiftActivity.class));
			}
		});

		// Any exception from initData, such as missing data or a null report list, is swallowed.
		// firstListInfo then stays empty and title keeps its previous value, so the chart and list
		// come up empty.
		try {
			initData();
		} catch (Exception e) {
		}
		// The adapter starts on an empty listInfo; onResume, which runs after onCreate, fills it.
		adapter = new DataDetailAdapter(DataDetailActivity.this, listInfo);
		aceLv.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume removes the old chart and rebuilds everything, so a changed curType takes
		// effect when this screen returns to the foreground.
		if(adapter!=null){
			aceLl.removeAllViews();
			reloadData();
			adapter.notifyDataSetChanged();
		}
	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		// Points sit at x = 1..n, and the x range n*0.1 to n*1.1 pads both ends. For n = 7 the
		// range is 0.7 to 7.7.
		renderer.setXAxisMin(listInfo.size() * 0.1);
		// The y range adds 10% margin on both sides of 0..maxValue; with maxValue 200 it runs from
		// -20 to 220.
		renderer.setYAxisMin(0 - maxValue * 0.1);
		renderer.setYAxisMax(maxValue + maxValue * 0.1);
		renderer.setShowGrid(true);
		// Passing 0 suppresses numeric x labels, so only the text labels added below appear.
		renderer.setXLabels(0);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);

		renderer.setZoomRate(1.05f);
		renderer.setXAxisMax(listInfo.size() + listInfo.size() * 0.1);
		renderer.setYLabels(10);

		for (int i = 0; i < listInfo.size(); i++) {
			// Label positions 1..n match the x values set in reloadData, so each name sits under
			// its own point.
			renderer.addXTextLabel((i + 1), listInfo.get(i).name);
		}
	}

	private void initData() {
		ArrayList<Info> listInfo = new ArrayList<Info>();

		Intent intent = getIntent();
		ProductData data = (ProductData) intent.getSerializableExtra("data");
		if (data.getCustomerReports() == null && data.getOpenReports() == null && data.getSetupReports() == null
				&& data.getShareReports() == null) {
			finish();
		}
		// POSITION 0 selects customer reports, 1 share, 2 setup and 3 open; any other value leaves
		// the list empty.
		switch (intent.getIntExtra(Constant.POSITION, -1)) {
			case 0:
				ArrayList<CustomerReport> customerReport = data.getCustomerReports();
				for (int i = 0; i < customerReport.size(); i++) {
					CustomerReport report = customerReport.get(i);
					// substring(5) drops the first five characters of the date; for a yyyy-MM-dd
					// string this keeps MM-dd. reloadData later parses the increment with
					// Double.parseDouble.
					listInfo.add(new Info(report.getDate().substring(5), report.getIncrement()));
				}
				title = "制作量";
				break;
			case 1:
				ArrayList<ShareReport> shareReport = data.getShareReports();
				for (int i = 0; i < shareReport.size(); i++) {
					ShareReport report = shareReport.get(i);
					listInfo.add(new Info(report.getDate().substring(5), report.getIncrement()));
				}
				title = "分享量";
				break;
			case 2:
				ArrayList<SetupReport> setupReport = data.getSetupReports();
				for (int i = 0; i < setupReport.size(); i++) {
					SetupReport report = setupReport.get(i);
					listInfo.add(new Info(report.getDate().substring(5), report.getIncrement()));
				}
				title = "安装量";
				break;
			case 3:
				ArrayList<OpenReport> openReport = data.getOpenReports();
				for (int i = 0; i < openReport.size(); i++) {
					OpenReport report = openReport.get(i);
					listInfo.add(new Info(report.getDate().substring(5), report.getIncrement()));
				}
				title = "启动量";
				break;
			default:
				break;
		}
		TextView titleTv = (TextView) findViewById(R.id.titleTV);
		titleTv.setText(title);
		TextView infoTv = (TextView) findViewById(R.id.data_tv_2);
		infoTv.setText(title);
		// The local list replaces firstListInfo; the listInfo field is not touched here.
		this.firstListInfo = listInfo;
	}

	/**
	 * Builds one XYSeries per title, pairing xValues.get(i)[k] with yValues.get(i)[k]. Both lists
	 * need an entry for every title, and each y array must be at least as long as its x array.
	 */
	private XYMultipleSeriesDataset getSeriesDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {

		XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i], 0);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			seriesDataset.addSeries(series);
		}
		return seriesDataset;

	}

	/**
	 * Adds one series renderer per color, so styles must have at least as many entries as colors.
	 */
	private XYMultipleSeriesRenderer getSeriesRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer seriesRender = new XYMultipleSeriesRenderer();
		seriesRender.setAxisTitleTextSize(16);
		seriesRender.setChartTitleTextSize(20);
		seriesRender.setLabelsTextSize(12);
		seriesRender.setLegendTextSize(15);
		seriesRender.setPointSize(7f);
		seriesRender.setMargins(new int[] { 20, 30, 15, 30 });
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer renderer = new XYSeriesRenderer();
			renderer.setColor(colors[i]);
			renderer.setPointStyle(styles[i]);
			renderer.setLineWidth(3f);
			seriesRender.addSeriesRenderer(renderer);
		}
		return seriesRender;
	}
	
	private void reloadData() {
		listInfo.clear();
		maxValue = 0;
		// 只显示前 curType 条数据
		int count=firstListInfo.size()<curType?firstListInfo.size():curType; 
		for (int i = 0; i < count; i++) {
			listInfo.add(firstListInfo.get(i));
		}	
		try {
			// The chart is drawn from the reversed order, so the first stored entry ends up at the
			// right edge. The reverse at the end restores the order the list shows.
			Collections.reverse(listInfo);
		} catch (Exception e) {
		}
		
		String[] titles = new String[] { title };
		List<double[]> x = new ArrayList<double[]>();
		// x positions are 1..n, matching the text labels placed by setChartSettings.
		double[] XValue = new double[listInfo.size()];
		for (int i = 0; i < listInfo.size(); i++) {
			XValue[i] = i + 1;
		}
		for (int i = 0; i < titles.length; i++) {
			x.add(XValue);
		}

		double[] FirstValue = new double[listInfo.size()];
		for (int i = 0; i < listInfo.size(); i++) {
			// A non-numeric data string throws NumberFormatException here, and nothing in this
			// method catches it.
			FirstValue[i] = Double.parseDouble(listInfo.get(i).data);
			if (FirstValue[i] > maxValue) {
				maxValue = FirstValue[i];
			}
		}
		List<double[]> values = new ArrayList<double[]>();
		values.add(FirstValue);

		int[] colors = new int[] { Color.rgb(240, 102, 0) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = getSeriesRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();

		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		// setChartSettings reads listInfo and maxValue, so it has to run after both are filled
		// above.
		setChartSettings(renderer);
		renderer.setZoomButtonsVisible(false);
		renderer.setFitLegend(true);
		renderer.setMarginsColor(Color.rgb(234, 234, 234));
		XYMultipleSeriesDataset seriesDataset = getSeriesDataset(titles, x, values);

		GraphicalView chartView = ChartFactory.getLineChartView(this, seriesDataset, renderer);
		chartView.setBackgroundColor(Color.rgb(234, 234, 234));
		// onResume cleared aceLl before this call, so the layout holds only the newest chart.
		aceLl.addView(chartView);
		
		try {
			Collections.reverse(listInfo);
		} catch (Exception e) {
		}
	}
	
}
