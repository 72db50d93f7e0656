package com.landerex;

/** One violation row of a driver, as getdriverwf joins it with "<#>"; kb1 and kb2 are its two blanks. */
public class driverwfinfo {
	public String hphm = "", wfsj = "", wfdd = "", wfxw = "", kb1 = "", kb2 = "", fk = "", jf = "", cljg = "", clsj = "", jkbj = "";

	public void setvalue(String value) {
		String[] v = value.split("<#>", -1);
		hphm = v[0];
		wfsj = v[1];
		wfdd = v[2];
		wfxw = v[3];
		kb1 = v[4];
		kb2 = v[5];
		fk = v[6];
		jf = v[7];
		cljg = v[8];
		clsj = v[9];
		jkbj = v[10];
	}
}
