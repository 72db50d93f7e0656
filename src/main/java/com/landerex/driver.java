package com.landerex;

/** A driver to query (licence number jszh, file number dabh), and what the query found. */
public class driver {
	public int state = 0;
	public String jszh = "", dabh = "", yzm = "", cookie = "", info = "";
	public String zjcx = "", zt = "", ljjf = "", lzrq = "", yxzq = "", syrq = "";
}
