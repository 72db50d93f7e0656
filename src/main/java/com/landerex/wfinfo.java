package com.landerex;

/** One violation row of a vehicle, as getoneinfo joins it with "<#>". */
public class wfinfo {
	public String hphm = "", wfsj = "", wfdd = "", wfxw = "", fk = "", jf = "", cjjg = "", clbj = "", jkbj = "", jlzt = "";

	public void setvalue(String value) {
		String[] v = value.split("<#>", -1);
		hphm = v[0];
		wfsj = v[1];
		wfdd = v[2];
		wfxw = v[3];
		fk = v[4];
		jf = v[5];
		cjjg = v[6];
		clbj = v[7];
		jkbj = v[8];
		jlzt = v[9];
	}
}
