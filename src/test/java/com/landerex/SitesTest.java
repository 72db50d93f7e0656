package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.landerex.stubs.Fjgat;
import com.landerex.stubs.Jxhld;
import com.landerex.stubs.Stubs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flows that talk to the sites, against the replacements in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {
	@Before
	public void start() throws Exception {
		Stubs.start();
	}

	static vehicle car(String plate) {
		vehicle v = new vehicle();
		v.hpzl = "02";
		v.号牌号码 = plate;
		v.engine = plate.equals("豫C12345") ? "612345" : "000000";
		return v;
	}

	@Test
	public void vehicleSearch() {
		http h = new http();
		vehicle v = car("豫C12345");
		h.getwfinfo(v);
		assertEquals(0, v.state);
		assertEquals("正常", v.状态);
		assertEquals("2027-06-30", v.检验有效期止);
		assertEquals("2027-05-01", v.保险终止日期);
		assertEquals("：2026-12-01", v.更新时间);
		assertEquals(3, h.getbswfs().size());
		wfinfo w = h.getbswfs().get(1);
		assertEquals("豫C12345", w.hphm);
		assertEquals("1625驾驶机动车违反道路交通信号灯通行的", w.wfxw);
		assertEquals("6", w.jf);

		vehicle unknown = car("豫C00000");
		new http().getwfinfo(unknown);
		assertEquals(8, unknown.state);
		assertEquals("未找到相关的车辆信息,请核对输入的车辆信息.", unknown.info);
	}

	@Test
	public void driverSearch() {
		http h = new http();
		driver d = new driver();
		d.jszh = "410302199001011234";
		d.dabh = "410300123456";
		h.getdriverinfo(d);
		assertEquals(0, d.state);
		assertEquals("C1", d.zjcx);
		assertEquals("9", d.ljjf);
		assertEquals("2030-01-01", d.yxzq);
		assertEquals(2, h.getdriverwfs().size());
		assertEquals("1352", h.getdriverwfs().get(1).wfxw);

		d.dabh = "0";
		new http().getdriverinfo(d);
		assertEquals(8, d.state);
		assertTrue(d.info.startsWith("没有找到驾驶员信息"));
	}

	@Test
	public void fujianQueryWithCaptcha() throws Exception {
		http h = new http();
		vehicle v = h.getvehicle();
		v.cookie = "ASP.NET_SessionId=" + System.nanoTime();
		v.imageID = "02";
		v.Qid = h.getQid(v);
		Bitmap picture = h.loadRmoteImage(v);
		assertEquals(60, picture.getWidth());
		assertEquals(20, picture.getHeight());
		v.yzm = "0000";
		assertEquals("0", h.validatecheck(v));
		assertEquals("验证码错误", h.getquerycode(v));
		v.yzm = Fjgat.code(v.Qid);
		assertEquals("1", h.validatecheck(v));
		v.sf = URLEncoder.encode("豫", "UTF-8");
		v.hphm = "C12345";
		v.hpzl = "02";
		v.engine = "612345";
		v.querycode = h.getquerycode(v);
		String page = h.getResult(v);
		assertTrue(page, page.startsWith("<html><head><title>福建省机动车违法查询结果</title>"));
		assertEquals("2027-05-01", v.保险终止日期);
		assertEquals(3, h.getbswfs().size());
		assertEquals("中州路与九都路交叉口", h.getbswfs().get(0).wfdd);
	}

	@Test
	public void jiangxiSession() {
		http h = new http();
		vehicle v = new vehicle();
		h.getCookie(v);
		assertTrue(v.cookie, v.cookie.matches("JSESSIONID=\\w+;"));
		String session = v.cookie.replace(";", "");
		assertEquals(Jxhld.sessions.get(session), v.cols);
		assertEquals(32, v.cols.length());
		long start = System.currentTimeMillis();
		h.geturl(v);
		new http().post6(v);
		// The site keeps a connection open when asked to; the calls must not wait for it to drop.
		assertTrue(System.currentTimeMillis() - start < Jxhld.IDLE);
		assertEquals(0, v.state);
		assertTrue(Jxhld.seen.contains("GET " + session));
		assertTrue(Jxhld.seen.contains("POST " + session));
	}

	@Test
	public void ordosQueryAndPlainPost() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("hpzl", "02"));
		form.add(new BasicNameValuePair("hphm", "豫C12345"));
		form.add(new BasicNameValuePair("fdjh", "612345"));
		http h = new http();
		String page = h.post(form, "JSESSIONID=1");
		assertTrue(page, page.startsWith("<html><head><title>鄂尔多斯"));
		assertEquals(3, h.getbswfs().size());
		assertEquals("1039机动车违反规定停放、临时停车且驾驶人不在现场，妨碍其他车辆、行人通行的", h.getbswfs().get(2).wfxw);
		form.set(1, new BasicNameValuePair("hphm", "豫C54321"));
		http unknown = new http();
		assertTrue(unknown.post(form, "").contains("没有找到该车辆"));
		assertEquals(0, unknown.getbswfs().size());

		assertTrue(h.post("http://www.lycgs.com/service/SearchPage.aspx", "").contains("<div id=\"ErrorBar\">页面已过期"));
		assertEquals("", h.post("http://127.0.0.1:1/", ""));
	}

	@Test
	public void appServerCodeAndLogOnce() throws Exception {
		http h = new http();
		assertEquals("1352 机动车违反规定使用专用车道的 200 3", h.getdm("dm=1352"));

		String message = "log " + System.nanoTime();
		h.saveLog(message);
		for (int i = 0; i < 100 && !Stubs.messages.contains(message); i++) Thread.sleep(100);
		h.saveLog(message);
		Thread.sleep(1000);
		assertEquals(1, Collections.frequency(Stubs.messages, message));
	}
}
