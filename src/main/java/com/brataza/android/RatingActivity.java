/*
 * Shows the average rating in a list header and the user comments below it, fetching both over the
 * network and refreshing them on pull-down. asyncGetRatingData starts two worker threads, one for
 * the average and one for the comments, and each reports back through handler by message code.
 * Code 0 carries the parsed comment list, code 2 means the rating field is ready for the header,
 * code 3 means no rating exists, and code 1 means a failure.
 */
package com.brataza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.brataza.GlobalApplication;
import com.brataza.R;
import com.brataza.model.Comment;
import com.brataza.model.Rating;
import com.brataza.model.Result;
import com.brataza.protocol.IGetAverage;
import com.brataza.protocol.IGetComment;
import com.brataza.protocol.impl.GetAverage;
import com.brataza.protocol.impl.GetComment;
import com.brataza.ui.PullToRefreshListView;
import com.brataza.ui.RatingAdapter;
import com.brataza.ui.RatingHeaderView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends Activity {

	/**
	 * Wraps the comments list itself, so the list must be changed only on the UI thread and
	 * followed by notifyDataSetChanged.
	 */
	private RatingAdapter adapter = null;
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private PullToRefreshListView listView;
	private RatingHeaderView headerView = null;
	/**
	 * Written by the average thread before it sends code 2, then read on the UI thread when that
	 * message is handled.
	 */
	private Rating rating;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalApplication application = GlobalApplication.getInstance();
		application.addActivity(this);
		
		setContentView(R.layout.rating_layout);
		
		initLayout();
		asyncGetRatingData();
		
	}

	private void initLayout() {
		listView = (PullToRefreshListView) findViewById(R.id.rating_list);
		
		findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RatingActivity.this, SettingActivity.class));
			}
		});
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		headerView = new RatingHeaderView(this);
		View view = headerView.setDataView();
		// The header is added before setAdapter, so it sits above the comment rows.
		listView.addHeaderView(view);
		
		adapter = new RatingAdapter(this, comments);
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				asyncGetRatingData();
			}
		});
	}
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only codes 0 and 1 end the pull-to-refresh state; the average thread's codes 2 and 3
			// do not.
			switch(msg.what) {
			case 0:
				comments.clear();
				// Replaces the whole list with the one built on the worker thread rather than
				// appending to it.
				comments.addAll((ArrayList<Comment>) msg.obj);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case 1:
				Toast.makeText(RatingActivity.this, "网络异常，请尝试重新连接", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
				break;
			case 2:
				headerView.RefData(rating);
				break;
			case 3:
				Toast.makeText(RatingActivity.this, "未有用户评价", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void asyncGetRatingData() {
		// Empties the list first, so the screen shows no comments while a reload is in flight.
		comments.clear();
		adapter.notifyDataSetChanged();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				IGetAverage average = new GetAverage();
				Result result = average.getResult(RatingActivity.this);
				try {
					JSONArray ja = new JSONArray(result.getData());
					// An empty array means no rating yet, reported with code 3 rather than as an
					// error.
					if(ja != null && ja.length()>0){
						JSONObject jo = ja.getJSONObject(0);
						rating = Rating.create(jo);
						handler.sendEmptyMessage(2);
					}
					else{
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (Exception e) {
					// Failures in parsing or building a Rating are all reported as code 1; the two
					// threads can each send one, giving two toasts.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				IGetComment gc = new GetComment();
				Result result = gc.getResult(RatingActivity.this);
				try {
					JSONArray ja = new JSONArray(result.getData());
					// Filled here, handed to the list on the UI thread
					ArrayList<Comment> loaded = new ArrayList<Comment>();
					for(int i=0;i<ja.length();i++){
						JSONObject jo = ja.getJSONObject(i);
						Comment comment = Comment.create(jo);
						loaded.add(comment);
					}
					// The server's order is reversed before display, so its last entry becomes the
					// first row.
					Collections.reverse(loaded);
					handler.obtainMessage(0, loaded).sendToTarget();
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
}
