package com.landerex.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Replacement for jjcx.fjgat.gov.cn:800, sessions keyed by the Cookie header: a captcha id and code
 * (the picture is a plain placeholder; the code is printed instead), its check, a query code for a
 * vehicle of the data, and the GBK result page for that code.
 */
public class Fjgat {
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private static final Map<String, String[]> results = new HashMap<String, String[]>();
	private static final Random random = new Random();

	/** The code that the picture of a captcha id stands for. */
	public static synchronized String code(String id) {
		for (String[] s : sessions.values()) if (s[0].equals(id)) return s[1];
		return null;
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = Stubs.form(ex.getRequestURI().getRawQuery(), "UTF-8");
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		String[] session = sessions.get(cookie);
		boolean right = session != null && session[1].equals(q.get("code"));
		String path = ex.getRequestURI().getPath();
		String answer;
		if (path.equals("/image.aspx") && session != null && session[0].equals(q.get("id"))) {
			System.out.println("fjgat: the captcha " + session[0] + " shows " + session[1]);
			BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			Stubs.send(ex, png.toByteArray());
			return;
		} else if (path.equals("/validateCheck.aspx")) {
			answer = right ? "1" : "0";
		} else if (path.equals("/submit.aspx") && "6".equals(q.get("q_tty"))) {
			session = new String[] { Stubs.token(), String.valueOf(1000 + random.nextInt(9000)) };
			sessions.put(cookie, session);
			answer = session[0];
		} else if (path.equals("/submit.aspx") && "5".equals(q.get("q_tty"))) {
			List<String[]> v = Stubs.rows("V", q.get("q_hphm"), q.get("q_hpzl"), q.get("q_dn"));
			answer = !right ? "验证码错误" : v.isEmpty() ? "没有找到该车辆" : Stubs.token();
			if (right && !v.isEmpty()) results.put(answer, v.get(0));
		} else if (path.equals("/result.aspx") && results.containsKey(q.get("id"))) {
			Stubs.send(ex, Stubs.vehiclePage("福建省机动车违法查询结果", results.get(q.get("id"))), "GBK");
			return;
		} else {
			answer = "error";
		}
		Stubs.send(ex, answer, "UTF-8");
	}
}
