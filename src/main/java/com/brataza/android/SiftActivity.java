/*
 * Lets the user pick how many days back a data view should cover: 7, 15 or 30 days, or a custom
 * start date. The pending choice is held in curCheck and is copied into the static
 * DataDetailActivity.curType only when the finish button is pressed. The back button leaves
 * curType unchanged. The shared Calendar cal and the formatter sdf hold the start date, and that
 * date is shown as text in typeTv4. onCreate first derives the start date from the current
 * curType, then wires up the views, then ticks the checkbox that matches.
 */
package com.brataza.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brataza.GlobalApplication;
import com.brataza.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SiftActivity extends Activity {

	private RelativeLayout typeRl1 = null;
	private RelativeLayout typeRl2 = null;
	private RelativeLayout typeRl3 = null;
	private RelativeLayout typeRl4 = null;

	private CheckBox typeCb1 = null;
	private CheckBox typeCb2 = null;
	private CheckBox typeCb3 = null;
	private TextView typeTv4 = null;
	
	private String chooseDay = "";
	/**
	 * Starts at the current curType, so pressing finish without changing anything writes back the
	 * same value.
	 */
	private int curCheck = DataDetailActivity.curType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().addActivity(this);
		setContentView(R.layout.sift_layout);
		// Counts today as one of the days: a curType of 7 puts the start at today minus 6. This
		// must run before initLayout, because initLayout displays chooseDay.
		setChooseDayInfo(DataDetailActivity.curType - 1);
		initLayout();
		initData();
	}

	private void initLayout() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		typeRl1 = (RelativeLayout) findViewById(R.id.type1_rl);
		typeRl2 = (RelativeLayout) findViewById(R.id.type2_rl);
		typeRl3 = (RelativeLayout) findViewById(R.id.type3_rl);
		typeRl4 = (RelativeLayout) findViewById(R.id.type4_rl);
		typeCb1 = (CheckBox) findViewById(R.id.type1_cb);
		typeCb2 = (CheckBox) findViewById(R.id.type2_cb);
		typeCb3 = (CheckBox) findViewById(R.id.type3_cb);
		typeTv4 = (TextView) findViewById(R.id.type4_tv);

		typeRl1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeCb1.setChecked(true);
				typeCb2.setChecked(false);
				typeCb3.setChecked(false);
				// Preset choices do not move cal or change typeTv4, so the custom-date text keeps
				// its last value.
				curCheck = 7;
			}
		});

		typeRl2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeCb1.setChecked(false);
				typeCb2.setChecked(true);
				typeCb3.setChecked(false);
				curCheck = 15;
			}
		});

		typeRl3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeCb1.setChecked(false);
				typeCb2.setChecked(false);
				typeCb3.setChecked(true);
				curCheck = 30;
			}
		});
		
		typeRl4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on cal's date, which is the start date currently shown or the
				// last one picked.
				new DatePickerDialog(SiftActivity.this, 
						listener, 
						cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), 
						cal.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		findViewById(R.id.finish_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This is the only place where the static curType is changed.
						DataDetailActivity.curType = curCheck;
						finish();
					}
				});
		
		typeTv4.setText(chooseDay);
	}

	private void initData() {
		// Any curType other than 7, 15 or 30, such as a custom count like 12, falls to default and
		// ticks the first box. curCheck still keeps that custom value until the user taps
		// something.
		switch (DataDetailActivity.curType) {
		case 7:
			typeCb1.setChecked(true);
			typeCb2.setChecked(false);
			typeCb3.setChecked(false);
			break;

		case 15:
			typeCb1.setChecked(false);
			typeCb2.setChecked(true);
			typeCb3.setChecked(false);
			break;
			
		case 30:
			typeCb1.setChecked(false);
			typeCb2.setChecked(false);
			typeCb3.setChecked(true);
			break;
			
		default:
			typeCb1.setChecked(true);
			typeCb2.setChecked(false);
			typeCb3.setChecked(false);
			break;
		}
	}
	
	/**
	 * Subtracts from whatever cal currently holds, not from a fresh "now". Callers must make sure
	 * cal holds today first: it does at creation, and the listener sets cal = calC before calling.
	 */
	private void setChooseDayInfo(int day){
		cal.add(Calendar.DAY_OF_MONTH, day*(-1));
		chooseDay = sdf.format(cal.getTime()); 
	}
	
	/**
	 * Shared, mutable start date. setChooseDayInfo moves it back and the date listener overwrites
	 * it, so after a pick it holds the chosen day.
	 */
	Calendar cal = Calendar.getInstance(); //创建该日历对象
	/**
	 * Month and day are not zero-padded, so single-digit values appear as one digit.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private OnDateSetListener listener = new OnDateSetListener() { 
			
		@Override 
		public void onDateSet(DatePicker view, int year, int monthOfYear, 
				int dayOfMonth) { 
			// Only year, month and day change. cal keeps its earlier time of day, so the later
			// difference from calC is a whole number of days plus a small surplus of time.
			cal.set(Calendar.YEAR, year); 
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
			chooseDay = sdf.format(cal.getTime());
			
			Calendar calC = Calendar.getInstance();
			
			Date startDate = cal.getTime();
			Date endDate = calC.getTime();
			
			long begins = cal.getTimeInMillis();
			long ends = calC.getTimeInMillis();
			System.out.println(begins+"<>"+ends);
			
			System.out.println(startDate+"<>"+endDate);

			long diff = ends - begins;
		    
		    // Integer division truncates. Picking the date three days ago gives a diff a little
		    // over 3 days, so day is 3 and curCheck becomes 4, with today included.
		    int day = (int) (diff / (24 * 60 * 60 * 1000));  
		    System.out.println(day);
		    // Ranges longer than 30 days are clamped: the count becomes 30 and the start resets to
		    // today minus 29.
		    if(day > 29){
		    	curCheck = 30;
		    	cal = calC;
		    	setChooseDayInfo(29);
		    	Toast.makeText(SiftActivity.this, "选择范围最长为1个月", 1000).show();
		    }else if(calC.getTimeInMillis()-cal.getTimeInMillis() < 0){
		    	curCheck = 1;
		    	cal = calC;
		    	setChooseDayInfo(0);
		    	Toast.makeText(SiftActivity.this, "选择范围不能超过今天", 1000).show();
		    }else{
		    	// The +1 matches the curType - 1 subtraction used in onCreate, so reopening the
		    	// screen shows the same start date.
		    	curCheck = day+1;
		    }
			typeTv4.setText(chooseDay);
		} 
	}; 
}
