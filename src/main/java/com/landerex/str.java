package com.landerex;

import java.util.ArrayList;
import java.util.List;

/** Cuts pieces out of page text. */
public class str {
	/** The text between the first begin and the next end after it, "" when either is missing. */
	public String getStr(String text, String begin, String end) {
		List<String> all = getArrayStr(text, begin, end);
		return all.isEmpty() ? "" : all.get(0);
	}

	/** Every piece between begin and the next end, in order. */
	public List<String> getArrayStr(String text, String begin, String end) {
		List<String> pieces = new ArrayList<String>();
		int from = text.indexOf(begin);
		while (from > -1) {
			from += begin.length();
			int to = text.indexOf(end, from);
			if (to < 0) break;
			pieces.add(text.substring(from, to));
			from = text.indexOf(begin, to + end.length());
		}
		return pieces;
	}

	/** Drops each tag's attributes: <td class="a"> becomes <td>. */
	public String getSimpleStr(String html) {
		return html.replaceAll("<(\\w+)\\s[^>]*>", "<$1>");
	}
}
