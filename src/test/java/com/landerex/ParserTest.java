package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page parsers, input checks and local database. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	static final String VEHICLE_PAGE = "<b>车辆基本信息</b><table><tr><td><div id=\"Txt_VehHPHM\">豫C12345</div>"
			+ "<div id=\"Txt_VehHPZL\">02</div><div id=\"Txt_VehCLZT\">正常</div><div id=\"Txt_VehJYYXQ\">2027-06-30</div>"
			+ "<div id=\"Txt_VehBXZZRQ\">2027-05-01</div></td></tr></table><b>车辆违法信息</b><table>"
			+ "<tr><th>序号</th><th>号牌</th><th>时间</th></tr>"
			+ "<tr><td class=\"c\">1</td><td>02</td><td>2026-03-01 08:10</td><td>中州路</td><td>1345</td>"
			+ "<td>洛阳交警</td><td>未处理</td><td>未交款</td><td>有效</td><td>-</td></tr>"
			+ "<tr><td>2</td><td>02</td><td>2026-04-02 09:00</td><td>九都路</td><td>9999</td>"
			+ "<td>洛阳交警</td><td>已处理</td><td>已交款</td><td>有效</td><td>-</td></tr></table>";

	static final String DRIVER_PAGE = "<b>基本信息</b><table><tr><td><div id=\"Txt_DirJZCX\">C1</div>"
			+ "<div id=\"Txt_DirZT\">正常</div><div id=\"Txt_DirJF\">6</div><div id=\"Txt_DirCLRZ\">2010-01-01</div>"
			+ "<div id=\"Txt_DirYXQZ\">2016-01-01</div><div id=\"Txt_DirSYRQ\">2026-01-01</div></td></tr></table>"
			+ "<b>驾驶员违法信息</b><table><tr><th>号牌</th></tr><tr class=\"r\"><td class=\"a\">豫C12345</td>"
			+ "<td>2026-03-01</td><td>中州路</td><td>1625</td><td>200</td><td>6</td><td>洛阳交警</td>"
			+ "<td>2026-03-05</td><td>已交款</td></tr></table>";

	static driver driverOf(http h) throws Exception {
		Field f = http.class.getDeclaredField("driverInfo");
		f.setAccessible(true);
		return (driver) f.get(h);
	}

	@Test
	public void wfdoReadsStatusAndOneRowPerViolation() {
		http h = new http();
		h.getvehicle().号牌号码 = "豫C12345";
		h.wfdo(VEHICLE_PAGE);
		vehicle v = h.getvehicle();
		assertEquals("正常", v.状态);
		assertEquals("2027-06-30", v.检验有效期止);
		assertEquals("2027-05-01", v.保险终止日期);
		List<wfinfo> rows = h.getbswfs();
		assertEquals(2, rows.size());
		wfinfo w = rows.get(0);
		assertEquals("豫C12345", w.hphm);
		assertEquals("2026-03-01 08:10", w.wfsj);
		assertEquals("中州路", w.wfdd);
		assertEquals("1345机动车违反禁令标志指示的", w.wfxw);
		assertEquals("200", w.fk);
		assertEquals("3", w.jf);
		assertEquals("有效", w.jlzt);
		assertEquals("9999", rows.get(1).wfxw);
		assertEquals("", rows.get(1).fk);
	}

	@Test
	public void readdriverAndGetdriverwf() throws Exception {
		http h = new http();
		driver d = driverOf(h);
		h.readdriver(DRIVER_PAGE);
		h.getdriverwf(DRIVER_PAGE);
		assertEquals("C1", d.zjcx);
		assertEquals("正常", d.zt);
		assertEquals("6", d.ljjf);
		assertEquals("2010-01-01", d.lzrq);
		assertEquals("2016-01-01", d.yxzq);
		assertEquals("2026-01-01", d.syrq);
		assertEquals(1, h.getdriverwfs().size());
		driverwfinfo w = h.getdriverwfs().get(0);
		assertEquals("豫C12345", w.hphm);
		assertEquals("1625", w.wfxw);
		assertEquals(" ", w.kb1);
		assertEquals("200", w.fk);
		assertEquals("已交款", w.jkbj);

		h.readdriver("<b>驾驶员违法信息</b>");
		assertEquals(8, d.state);
	}

	@Test
	public void readdriverztJoinsTheSecondAndThirdValues() throws Exception {
		http h = new http();
		h.readdriverzt("a = \"x\" b=\"y\" c=\"z\">");
		assertEquals("yz", driverOf(h).zt);
		h.readdriverzt("a=\"q\" b=\"r\"");
		assertEquals("yz", driverOf(h).zt);
	}

	@Test
	public void databaseKeepsValuesAndCodes() {
		database db = new database();
		String key = "k" + System.nanoTime();
		assertEquals("", db.getValue(key));
		db.setValue(key, "1");
		assertEquals("1", new database().getValue(key));
		wfdm wd = db.getdm("1625");
		assertEquals("驾驶机动车违反道路交通信号灯通行的", wd.xw);
		assertEquals("200", wd.fk);
		assertEquals("6", wd.jf);
		assertEquals("", db.getdm("0000").xw);
	}

	@Test
	public void inputChecks() {
		http h = new http();
		assertTrue(h.IsInt("12"));
		assertFalse(h.IsInt("x"));
		assertTrue(h.IsDateFormat("2013-02-28"));
		assertFalse(h.IsDateFormat("2013-02-30"));
		assertFalse(h.IsDateFormat("2013-02-28x"));
		assertEquals(14989485, h.getBa("中"));
	}
}
