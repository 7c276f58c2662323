/*
 * One share-count data point with date, total and increment stored as strings. It is filled from
 * JSON by create and is Serializable for use in ProductData's share list.
 */
package com.brataza.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareReport implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private String total;
	private String increment;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getIncrement() {
		return increment;
	}

	public void setIncrement(String increment) {
		this.increment = increment;
	}

	/**
	 * Returns null when data is null. Any key that is absent becomes "" rather than null.
	 */
	public static ShareReport create(JSONObject data) throws JSONException {
		ShareReport JSONData;

		if (data == null) {
			JSONData = null;
		} else {
			JSONData = new ShareReport();
			if (data.has("total")) {
				JSONData.setTotal(data.getString("total"));
			} else {
				JSONData.setTotal("");
			}
			if (data.has("date")) {
				JSONData.setDate(data.getString("date"));
			} else {
				JSONData.setDate("");
			}
			if (data.has("increment")) {
				JSONData.setIncrement(data.getString("increment"));
			} else {
				JSONData.setIncrement("");
			}
		}
		return JSONData;
	}
}
