/*
 * Pairs a display label, name, with its value text, data.
 */
package com.brataza.model;

public class Info {
	public String name;
	public String data;

	public Info(String name, String data) {
		this.name = name;
		this.data = data;
	}
}
