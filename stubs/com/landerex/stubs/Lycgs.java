package com.landerex.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for www.lycgs.com/service/SearchPage.aspx: GET gives the search form with fresh hidden
 * fields; POST takes them back and searches a vehicle (Search2) or a driver (Search1) in the data.
 */
class Lycgs {
	private static final Set<String> issued = new HashSet<String>();

	static void handle(HttpExchange ex) throws IOException {
		StringBuilder page = new StringBuilder("<html><head><title>机动车及驾驶人信息查询</title></head><body>\n");
		if (ex.getRequestMethod().equals("GET")) {
			String state = Stubs.token();
			synchronized (issued) {
				issued.add(state);
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie == null || cookie.isEmpty()) ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + Stubs.token() + "; path=/");
			page.append("<form method=\"post\" action=\"SearchPage.aspx\">\n");
			page.append("<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"" + state + "\" />\n");
			page.append("<input type=\"hidden\" name=\"__VIEWSTATEGENERATOR\" id=\"__VIEWSTATEGENERATOR\" value=\"" + Stubs.token().substring(0, 8) + "\" />\n");
			page.append("<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"" + Stubs.token() + "\" />\n");
			page.append("<b>数据最后更新日期：" + Stubs.rows("D").get(0)[1] + "</b>\n</form></body></html>\n");
			Stubs.send(ex, page.toString(), "UTF-8");
			return;
		}
		Map<String, String> form = Stubs.body(ex, "UTF-8");
		boolean known;
		synchronized (issued) {
			known = issued.contains(form.get("__VIEWSTATE"));
		}
		if (!known) {
			page.append("<div id=\"ErrorBar\">页面已过期，请刷新后重新查询</div>\n</body></html>\n");
		} else if ("Search2".equals(form.get("__EVENTTARGET"))) {
			List<String[]> v = Stubs.rows("V", form.get("Slt_cllx"), form.get("Tbx_HPHM"), form.get("Tbx_FDJH"));
			if (v.isEmpty()) page.append("<div id=\"ErrorBar\">未找到相关的车辆信息</div>\n</body></html>\n");
			else page = new StringBuilder(Stubs.vehiclePage("机动车信息查询", v.get(0)));
		} else {
			List<String[]> d = Stubs.rows("R", form.get("Tbx_DirverL"), form.get("Tbx_DirverD"));
			if (d.isEmpty()) {
				page.append("<div id=\"ErrorBar\">没有找到驾驶员信息</div>\n</body></html>\n");
			} else {
				String[] r = d.get(0);
				String[] ids = { "JZCX", "ZT", "JF", "CLRZ", "YXQZ", "SYRQ" };
				page.append("<b>基本信息</b><table><tr>");
				for (int i = 0; i < ids.length; i++) page.append("<td><div id=\"Txt_Dir" + ids[i] + "\">" + r[i + 3] + "</div></td>");
				page.append("</tr></table>\n<b>驾驶员违法信息</b><table>\n<tr><th>号牌号码</th><th>违法时间</th><th>违法地点</th>"
						+ "<th>违法行为</th><th>罚款金额</th><th>记分</th><th>处理机关</th><th>处理时间</th><th>交款标记</th></tr>\n");
				for (String[] w : Stubs.rows("RW", r[1])) {
					page.append("<tr class=\"row\">");
					for (int i = 2; i < w.length; i++) page.append("<td class=\"cell\" align=\"center\">" + w[i] + "</td>");
					page.append("</tr>\n");
				}
				page.append("</table>\n</body></html>\n");
			}
		}
		Stubs.send(ex, page.toString(), "UTF-8");
	}
}
