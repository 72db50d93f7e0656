package com.landerex;

/**
 * A vehicle to query, and what the queries found. Each flow fills and reads its own fields:
 * 号牌号码 for the www.lycgs.com search, sf and hphm for the Fujian one.
 */
public class vehicle {
	public int state = 0;
	public String Qid = "", imageNoid = "", cookie = "", imageID = "", info = "", cols = "";
	public String yzm = "", querycode = "", VIEWSTATE = "", VIEWSTATEGENERATOR = "", EVENTVALIDATION = "";
	public String 更新时间 = "", hpzl = "", 号牌号码 = "", engine = "", 状态 = "", 检验有效期止 = "", 保险终止日期 = "";
	public String sf = "", hphm = "";
}
