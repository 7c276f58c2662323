/*
 * Carries a server reply as three strings, success, data and msg, which create fills from a
 * JSONObject.
 */
package com.brataza.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	private String success;
	private String data;
	private String msg;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Null input gives null. Otherwise any of the three keys missing from the object becomes "",
	 * so a created Result never returns null from its getters; e.g. {"success":"true"} gives
	 * success "true", data "" and msg "".
	 */
	public static Result create(JSONObject data) throws JSONException {
		Result JSONData;

		if (data == null) {
			JSONData = null;
		} else {
			JSONData = new Result();
			if (data.has("success")) {
				JSONData.setSuccess(data.getString("success"));
			} else {
				JSONData.setSuccess("");
			}
			if (data.has("data")) {
				JSONData.setData(data.getString("data"));
			} else {
				JSONData.setData("");
			}
			if (data.has("msg")) {
				JSONData.setMsg(data.getString("msg"));
			} else {
				JSONData.setMsg("");
			}
		}
		return JSONData;
	}
}
