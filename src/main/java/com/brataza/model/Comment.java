/*
 * Holds one customer comment built from a server JSON object through create. Each plain string
 * field becomes "" when its key is missing. The reviewer's name comes from a nested customer
 * object, and the creation timestamp is cut down to its first ten characters.
 */
package com.brataza.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	private String _id;
	private String photographer;
	private String dresser;
	private String result;
	private String service;
	private String content;
	private String contact;
	/**
	 * create never fills this field; it only copies the name out of the customer object.
	 */
	private JSONObject customer;
	private String name;
	private String created;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getPhotographer() {
		return photographer;
	}

	public void setPhotographer(String photographer) {
		this.photographer = photographer;
	}

	public String getDresser() {
		return dresser;
	}

	public void setDresser(String dresser) {
		this.dresser = dresser;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public JSONObject getCustomer() {
		return customer;
	}

	public void setCustomer(JSONObject customer) {
		this.customer = customer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * data must not be null, since has is called on it directly. Missing keys become empty
	 * strings, except name and created, which have their own rules below.
	 */
	public static Comment create(JSONObject data) throws JSONException {
		Comment JSONData = new Comment();

		if (data.has("_id")) {
			JSONData.set_id(data.getString("_id"));
		} else {
			JSONData.set_id("");
		}
		if (data.has("photographer")) {
			JSONData.setPhotographer(data.getString("photographer"));
		} else {
			JSONData.setPhotographer("");
		}
		if (data.has("dresser")) {
			JSONData.setDresser(data.getString("dresser"));
		} else {
			JSONData.setDresser("");
		}
		if (data.has("result")) {
			JSONData.setResult(data.getString("result"));
		} else {
			JSONData.setResult("");
		}
		if (data.has("service")) {
			JSONData.setService(data.getString("service"));
		} else {
			JSONData.setService("");
		}
		if (data.has("content")) {
			JSONData.setContent(data.getString("content"));
		} else {
			JSONData.setContent("");
		}
		if (data.has("contact")) {
			JSONData.setContact(data.getString("contact"));
		} else {
			JSONData.setContact("");
		}

		// The name falls back to a fixed anonymous-customer label if customer is missing, is not
		// an object, or has no name.
		if (data.has("customer")) {
			JSONObject obj = data.optJSONObject("customer");
			if (obj != null && obj.has("name")) {
				JSONData.setName(obj.getString("name"));
			} else {
				JSONData.setName("匿名客户");
			}
		} else {
			JSONData.setName("匿名客户");
		}
		// A value such as "YYYY-MM-DDThh:mm:ss" keeps "YYYY-MM-DD". A value shorter than ten
		// characters makes substring throw; the exception is caught and created stays null, not
		// "".
		if (data.has("created")) {
			try {
				JSONData.setCreated(data.getString("created").substring(0, 10));
			} catch (Exception e) {
			}
		} else {
			JSONData.setCreated("");
		}
		return JSONData;
	}
}
