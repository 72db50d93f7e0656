package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landerex.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flows that talk to the sites, against the replacements in stubs/ (jobs 1 to 8). */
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
}
