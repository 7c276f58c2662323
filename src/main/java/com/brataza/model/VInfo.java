/*
 * Describes one release entry as four strings, platform, project, version code and description,
 * read from a JSON array by createInfo.
 */
package com.brataza.model;

import com.brataza.util.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VInfo {
	private String platform;
	private String project;
	private String version_code;
	private String description;

	public String getPlatform() {
		return platform;
	}

	public String getProject() {
		return project;
	}

	public String getVersion_code() {
		return version_code;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Builds one VInfo per array element, in array order. optString turns an absent key into "",
	 * and an empty array yields an empty list. An element that is not an object makes
	 * getJSONObject throw, and then no list is returned.
	 */
	public static ArrayList<VInfo> createInfo(JSONArray array) throws JSONException {
		ArrayList<VInfo> list = new ArrayList<VInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject data = array.getJSONObject(i);
			VInfo info = new VInfo();
			info.platform = data.optString(Constant.UpdateClient.PLATFORM);
			info.project = data.optString(Constant.UpdateClient.PROJECT);
			info.version_code = data.optString(Constant.UpdateClient.VERSIONCODE);
			info.description = data.optString(Constant.UpdateClient.DESCRIPTION);
			list.add(info);
		}
		return list;
	}
}
