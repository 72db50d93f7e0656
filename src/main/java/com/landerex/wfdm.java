package com.landerex;

/** A violation code's description xw, fine fk and points jf. */
public class wfdm {
	public String xw = "", fk = "", jf = "";
}
