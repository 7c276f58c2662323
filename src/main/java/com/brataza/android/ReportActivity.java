/*
 * Shows four report tables for a 30-day window ending today plus a total user count, and opens a
 * detail screen for a tapped row. onCreate builds the views, computes the start date, then starts
 * four worker threads, each fetching one report kind and storing it into the shared productData
 * that the adapter reads. Each thread signals handler: code 0 refreshes the list, code 2 also
 * shows the user count, and code 1 shows a network error toast. Rows appear as each report
 * arrives, in whatever order the threads finish.
 */
package com.brataza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brataza.GlobalApplication;
import com.brataza.R;
import com.brataza.model.CustomerReport;
import com.brataza.model.OpenReport;
import com.brataza.model.ProductData;
import com.brataza.model.SetupReport;
import com.brataza.model.ShareReport;
import com.brataza.protocol.IGetReportForCustomer;
import com.brataza.protocol.IGetReportForOpen;
import com.brataza.protocol.IGetReportForSetup;
import com.brataza.protocol.IGetReportForShare;
import com.brataza.protocol.impl.GetReportForCustomer;
import com.brataza.protocol.impl.GetReportForOpen;
import com.brataza.protocol.impl.GetReportForSetup;
import com.brataza.protocol.impl.GetReportForShare;
import com.brataza.ui.ProductAdapter;
import com.brataza.util.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ReportActivity extends Activity{

	private ProductAdapter adapter = null;
	private ListView listView;
	private TextView allUserCountTv;
	/**
	 * One object shared by the four fetch threads, the adapter and the detail screen; each thread
	 * fills only its own report list.
	 */
	private ProductData productData = new ProductData();
	/**
	 * Kept as text because it is copied straight into the count view when code 2 arrives.
	 */
	private String allUserCount = "0";
	private String startDateStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GlobalApplication application = GlobalApplication.getInstance();
		application.addActivity(this);
		
		setContentView(R.layout.activity_main);
		
		initLayout();
		// Must run before asyncGetReportData, since every fetch thread reads startDateStr.
		setStartDateInfo();
		asyncGetReportData(); 
		
	}

	
	private void initLayout() {
		
		TextView titleTv = (TextView) findViewById(R.id.titleTV);
		// Uses the name stored under "name" in the "wxb" preferences, with a fixed default title
		// when none is stored.
		titleTv.setText(getSharedPreferences("wxb", MODE_PRIVATE).getString("name", "产品目录"));
		
		listView = (ListView) findViewById(R.id.product_list);
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		allUserCountTv = (TextView) findViewById(R.id.product_usercount_tv);
		allUserCountTv.setText("0");
		adapter = new ProductAdapter(this, productData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ReportActivity.this, DataDetailActivity.class);
				// The detail screen gets the tapped position plus the whole productData as a
				// Serializable under the key "data".
				intent.putExtra(Constant.POSITION, position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", productData);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setStartDateInfo() {
	        Calendar cal1 = Calendar.getInstance();  
	        // Going back 29 days from today gives a 30-day window that includes today.
	        cal1.add(Calendar.DATE,-29);   // 29天前
	        
	        // Month and day are written without leading zeros, for example year-3-5 rather than
	        // year-03-05.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
			startDateStr = sdf.format(cal1.getTime());
	}
	
	private void asyncGetReportData() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				IGetReportForSetup getInfo = new GetReportForSetup();
				ArrayList<SetupReport> result = getInfo.getSetupReport(ReportActivity.this,startDateStr);
				// A null result means the request failed; an empty list still counts as success
				// but leaves the count at its old value.
				if(result != null){
					productData.setSetupReports(result);
					if(!result.isEmpty()){
						// The total user count is taken from the first setup row only.
						allUserCount = result.get(0).getTotal();
					}
					// Code 2 rather than 0, so the count text is updated along with the list.
					handler.sendEmptyMessage(2);
				}
				else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				IGetReportForShare getInfo = new GetReportForShare();
				ArrayList<ShareReport> result = getInfo.getShareReport(ReportActivity.this,startDateStr);
				if(result != null){
					productData.setShareReports(result);
					handler.sendEmptyMessage(0);
				}
				else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				IGetReportForCustomer getInfo = new GetReportForCustomer();
				ArrayList<CustomerReport> result = getInfo.getCustomerReport(ReportActivity.this, startDateStr);
				if(result != null){
					productData.setCustomerReports(result);
					handler.sendEmptyMessage(0);
				}
				else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				IGetReportForOpen getInfo = new GetReportForOpen();
				ArrayList<OpenReport> result = getInfo.getOpenReport(ReportActivity.this, startDateStr);
				if(result != null){
					productData.setOpenReports(result);
					handler.sendEmptyMessage(0);
				}
				else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
	}
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler runs on the main thread, so view updates happen only here while data
			// arrives from the worker threads.
			switch(msg.what)
			{
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				Toast.makeText(ReportActivity.this, "网络异常，请尝试重新连接", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				allUserCountTv.setText(allUserCount);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
}
