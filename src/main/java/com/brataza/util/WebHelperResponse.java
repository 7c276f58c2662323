/*
 * Mutable holder for response text, success and error flags, and an error message.
 */
package com.brataza.util;

public class WebHelperResponse {

	public String ResponseText = "";
	public boolean IsOk = false;
	public boolean IsError = false;
	public String ErrMsg = "";

	public WebHelperResponse() {

	}
};
