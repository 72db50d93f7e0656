package com.landerex;

import com.landerex.stubs.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a vehicle search and a driver search against the replacement servers.
 * mvn -q test -Dtest=Example [-Dhpzl=02 -Dhphm=豫C12345 -Dengine=612345 -Djszh=... -Ddabh=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		Stubs.start();
		vehicle v = new vehicle();
		v.hpzl = System.getProperty("hpzl", "02");
		v.号牌号码 = System.getProperty("hphm", "豫C12345");
		v.engine = System.getProperty("engine", "612345");
		http h = new http();
		h.getwfinfo(v);
		System.out.println("vehicle " + v.号牌号码 + ": state " + v.state + " " + v.info + " 状态=" + v.状态 + " 检验有效期止="
				+ v.检验有效期止 + " 保险终止日期=" + v.保险终止日期 + " 更新时间=" + v.更新时间);
		for (wfinfo w : h.getbswfs()) {
			System.out.println("  " + String.join(" | ", w.hphm, w.wfsj, w.wfdd, w.wfxw, w.fk, w.jf, w.cjjg, w.clbj, w.jkbj, w.jlzt));
		}
		driver d = new driver();
		d.jszh = System.getProperty("jszh", "410302199001011234");
		d.dabh = System.getProperty("dabh", "410300123456");
		h.getdriverinfo(d);
		System.out.println("driver " + d.jszh + ": state " + d.state + " " + d.info + " 准驾车型=" + d.zjcx + " 状态=" + d.zt
				+ " 累积记分=" + d.ljjf + " 初领日期=" + d.lzrq + " 有效期止=" + d.yxzq + " 审验日期=" + d.syrq);
		for (driverwfinfo w : h.getdriverwfs()) {
			System.out.println("  " + String.join(" | ", w.hphm, w.wfsj, w.wfdd, w.wfxw, w.fk, w.jf, w.cljg, w.clsj, w.jkbj));
		}
	}
}
