/*
 * Performs blocking HTTP GET and POST requests with Apache HttpClient, parses a successful body
 * into a JSONObject, and returns null on any failure. The Context overloads first check
 * connectivity with isConnected and then delegate to the URL-only overloads, which build the
 * request and hand it to getResponse. getResponse shares the static cookieStore across calls. It
 * attaches the stored cookies to each request and, after a 200 reply, replaces them with the
 * client's cookies, except for hosts containing app.statsvendor. A 401 reply calls
 * GlobalApplication exit and starts the activity for the com.brataza.LOGIN_VIEW action.
 */
package com.brataza.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brataza.GlobalApplication;
import com.brataza.model.Result;
import com.brataza.protocol.IGetLoginInfo;
import com.brataza.protocol.impl.GetLoginInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	private static final String TAG = "NetUtil";

	// 判断是否有网络连接
	public static boolean isConnected(Context context) {
		// Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED; a missing
		// service or an empty list gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		}
		return false;
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Gives the active network's type constant, such as ConnectivityManager.TYPE_WIFI, or -1
		// when there is no connected active network.
		return (activeNetInfo != null && activeNetInfo.isConnected()) ? activeNetInfo.getType() : -1;
	}
	
	/**
	 * Static so that session cookies from one request are reused by later ones; stays null until
	 * the first 200 reply from a host whose name lacks app.statsvendor.
	 */
	public  static  CookieStore cookieStore = null;
	
	/**
	 * 通过 get 请求 获取 Json String
	 * 
	 * @param market_uri
	 * @param context
	 * @return
	 */
	public static JSONObject getResponseForGet(String market_uri, Context context) {
		JSONObject json = null;
		// Without a connection no request is made and null comes back, the same value a failed
		// request gives, so callers cannot tell the two cases apart.
		if(isConnected(context)){
			json = getResponseForGet(market_uri);
		}
		return json;
	}
	
	/**
	 * 通过 get 请求 获取 Json String
	 * 
	 * @param market_uri
	 * @return
	 */
	public static JSONObject getResponseForGet(String market_uri) {
		HttpGet httpRequest = new HttpGet(market_uri);
		return getResponse(httpRequest);
	}
	
	/**
	 * 通过 post 请求 获取 Json String
	 * 
	 * @param market_uri
	 * @param nameValuePairs
	 * @param context
	 * @return
	 */
	public static JSONObject getResponseForPost(String market_uri,	List<NameValuePair> nameValuePairs,Context context) {
		JSONObject json = null;
		if(isConnected(context)){
			json = getResponseForPost(market_uri,	nameValuePairs);
		}
		return json;
	}

	/**
	 * 通过 post 请求 获取 Json String
	 * 
	 * @param market_uri
	 * @param nameValuePairs
	 * @return
	 */
	public static JSONObject getResponseForPost(String market_uri,

	List<NameValuePair> nameValuePairs) {
		// A null or empty URL returns null before any client is created.
		if (market_uri == null || market_uri.length() == 0)
			return null;
		JSONObject json = null;
		HttpPost httpRequest = new HttpPost(market_uri);
		try {
			// Form-encodes the pairs as UTF-8 into the body; if that encoding were unsupported,
			// the exception is printed and null is returned.
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			json = getResponse(httpRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 请求 获取 Json String
	 * 
	 * @param httpRequest
	 * @return
	 */
	public static JSONObject getResponse(HttpUriRequest httpRequest) {
		WebHelperResponse m_response = new WebHelperResponse();
		m_response.IsOk = false;
		m_response.IsError = false;
		String host = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// Both the connect timeout and the socket read timeout are 10000 ms, so a read that
			// stalls for 10 seconds raises SocketTimeoutException.
			httpClient.getParams().setParameter( HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
			host = httpRequest.getURI().getHost();
			// For example, a request to 3g.statsvendor.example carries the stored cookies, while
			// one to app.statsvendor.example goes without them.
			if (cookieStore != null &&  !host.contains("app.statsvendor")) {
				httpClient.setCookieStore(cookieStore);
			}
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			int responsestatuscode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == responsestatuscode) {
				if (!host.contains("app.statsvendor")) {
					// Saving the client's store after each 200 lets the next request carry any
					// cookies the server just set; the same host check keeps app.statsvendor
					// replies from replacing the store.
					cookieStore = httpClient.getCookieStore();
				}
				m_response.IsError = false;
				m_response.IsOk = true;
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// A body that is not a JSON object raises JSONException, and a failure while
				// reading the body raises IOException; both end in null.
				return new JSONObject(strResult);
			} else if (responsestatuscode == HttpStatus.SC_UNAUTHORIZED) {
				m_response.IsError = true;
				m_response.IsOk = false;
				// A 401 ends the session through relogin and falls through to return null without
				// retrying the request.
				relogin();
			} else if (responsestatuscode == HttpStatus.SC_NOT_FOUND) {
				m_response.IsError = true;
				m_response.IsOk = false;
				System.out.println("404:page not found.");
				m_response.ErrMsg = "不存在此服务,请检查服务器地址配置";
			}
			else {
				m_response.IsError = true;
				m_response.IsOk = false;
				System.out.println("error,responsestatuscode:" + responsestatuscode);
				m_response.ErrMsg = "服务出错";
			}
		} catch (SocketTimeoutException e) {
			System.out.println("ClientProtocolException:" + e.toString());
			e.printStackTrace();
			m_response.IsError = true;
			m_response.IsOk = false;
			m_response.ErrMsg = "连接错误:未能连接到服务器!";
		}
		catch (IOException e) {
			System.out.println("ClientProtocolException:" + e.toString());
			e.printStackTrace();
			m_response.IsError = true;
			m_response.IsOk = false;
			m_response.ErrMsg = "错误:服务器未能提供服务!";
		} catch (JSONException e) {
			System.out.println("ClientProtocolException:" + e.toString());
			e.printStackTrace();
			m_response.IsError = true;
			m_response.IsOk = false;
			m_response.ErrMsg = "错误:JSON解析异常!";
		} finally {
			// Runs on every path, including the early return of parsed JSON, so each per-call
			// client releases its connections.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Logs in again with the usr and pwd values stored in the wxb preferences and repeats the
	 * request if the result's success field is the string true. Otherwise, including a null
	 * result, it ends the session and starts the login activity, and it returns null.
	 */
	private static JSONObject reload(HttpUriRequest httpRequest) {
		IGetLoginInfo userinfo = new GetLoginInfo();
		SharedPreferences config = GlobalApplication.getInstance().getSharedPreferences("wxb", Context.MODE_PRIVATE);
		String usr = config.getString("usr", "");
		String pwd = config.getString("pwd", "");
		Result result = userinfo.getResult(GlobalApplication.getInstance(), usr, pwd);
		if (result != null){
			if(result.getSuccess().equals("true")){
				return getResponse(httpRequest);
			}else{
				GlobalApplication.getInstance().exit();
				Intent intent = new Intent("com.brataza.LOGIN_VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GlobalApplication.getInstance().startActivity(intent);
			}
		}else{
			GlobalApplication.getInstance().exit();
			Intent intent = new Intent("com.brataza.LOGIN_VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GlobalApplication.getInstance().startActivity(intent);
		}
		
		return null;
	}

	/**
	 * Ends the session through GlobalApplication exit, then starts whatever activity handles the
	 * com.brataza.LOGIN_VIEW action.
	 */
	private static void relogin() {
		GlobalApplication.getInstance().exit();
		Intent intent = new Intent("com.brataza.LOGIN_VIEW");
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalApplication.getInstance().startActivity(intent);
	}

}
