/*
 * Wraps a version-list response: the success flag and total as strings, plus the "data" array
 * turned into a VInfo list by VInfo.createInfo.
 */
package com.brataza.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
	private String success;
	private ArrayList<VInfo> infoList;
	private String total;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public ArrayList<VInfo> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<VInfo> infoList) {
		this.infoList = infoList;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Always returns an object, but JSON errors are only printed. Fields set before a failure keep
	 * their values and later ones stay null: if "data" is not an array, success is set while
	 * infoList and total remain null. A missing "data" key passes an empty array to createInfo.
	 */
	public static VersionInfo create(JSONObject data) {
		VersionInfo info = new VersionInfo();
		try {
			if (data.has("success")) {
				info.setSuccess(data.getString("success"));
			} else {
				info.setSuccess("");
			}
			if (data.has("data")) {
				info.setInfoList(VInfo.createInfo(data.getJSONArray("data")));
			} else {
				info.setInfoList(VInfo.createInfo(new JSONArray()));
			}

			if (data.has("total")) {
				info.setTotal(data.getString("total"));
			} else {
				info.setTotal("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
