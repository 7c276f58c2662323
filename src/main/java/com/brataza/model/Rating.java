/*
 * Average scores for one id, covering photographer, dresser, result and service, as create reads
 * them from a JSON object. The averages are kept as raw strings with no numeric parsing, so
 * formatting or arithmetic is left to the caller. A missing key becomes "", not zero.
 */
package com.brataza.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Rating {
	private String _id;
	private String avgPhotographer;
	private String avgDresser;
	private String avgResult;
	private String avgService;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getAvgPhotographer() {
		return avgPhotographer;
	}

	public void setAvgPhotographer(String avgPhotographer) {
		this.avgPhotographer = avgPhotographer;
	}

	public String getAvgDresser() {
		return avgDresser;
	}

	public void setAvgDresser(String avgDresser) {
		this.avgDresser = avgDresser;
	}

	public String getAvgResult() {
		return avgResult;
	}

	public void setAvgResult(String avgResult) {
		this.avgResult = avgResult;
	}

	public String getAvgService() {
		return avgService;
	}

	public void setAvgService(String avgService) {
		this.avgService = avgService;
	}

	/**
	 * data must be non-null, because has is called on it without a check. There is no null guard
	 * here, unlike the report classes, so a null object throws instead of returning null.
	 */
	public static Rating create(JSONObject data) throws JSONException {
		Rating JSONData = new Rating();

		if (data.has("_id")) {
			JSONData.set_id(data.getString("_id"));
		} else {
			JSONData.set_id("");
		}
		if (data.has("avgPhotographer")) {
			JSONData.setAvgPhotographer(data.getString("avgPhotographer"));
		} else {
			JSONData.setAvgPhotographer("");
		}
		if (data.has("avgDresser")) {
			JSONData.setAvgDresser(data.getString("avgDresser"));
		} else {
			JSONData.setAvgDresser("");
		}
		if (data.has("avgResult")) {
			JSONData.setAvgResult(data.getString("avgResult"));
		} else {
			JSONData.setAvgResult("");
		}
		if (data.has("avgService")) {
			JSONData.setAvgService(data.getString("avgService"));
		} else {
			JSONData.setAvgService("");
		}
		return JSONData;
	}
}
