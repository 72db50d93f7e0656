package com.landerex;

/** Prints a line of the pages read, for following a query. */
public class system {
	public void p(String line) {
		System.out.println(line);
	}
}
