/*
 * Holds one shared string constant, the key weiwanfa_url.
 */
package com.brataza.util;

public class Common {

	public static final String EXTRA_WEIWANFA_URL = "weiwanfa_url"; 
}
