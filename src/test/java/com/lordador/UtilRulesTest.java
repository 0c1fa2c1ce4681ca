/*
 * Pins down utility rules the screens rest on. It covers which icon a weather word gets, the empty
 * fallback when a start marker is missing, rewriting a URL through an operator's gateway, and
 * week-day numbering. It runs as plain JUnit with no Android runner.
 */
package com.lordador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The rules the screens rest on: weather words to icons, the wap gateway, week days. */
public class UtilRulesTest {

	@Test
	public void weatherWordsPickTheirIconsInPriorityOrder() {
		// getImageInt's second argument picks among icons for the same kind of weather, and a word
		// with no rule, such as 冰雹, gets other.
		assertEquals(R.drawable.yujiaxue, Util.getImageInt("雨夹雪", 0));
		assertEquals(R.drawable.leizhenyu_wan, Util.getImageInt("雷阵雨", 1));
		assertEquals(R.drawable.cloudy_big, Util.getImageInt("多云转晴", 2));
		assertEquals(R.drawable.other, Util.getImageInt("冰雹", 0));
		// the list icons check both texts, snow before rain
		assertEquals(R.drawable.xue, Util.getWeatherLogo("雨夹雪", ""));
		assertEquals(R.drawable.xiaoyu, Util.getWeatherLogo("晴", "小雨"));
		assertEquals(R.drawable.ying, Util.getWeatherLogo(" null", " null"));
	}

	@Test
	public void aMissingStartMarkerGivesTheEmptyFallback() {
		String reply = "{\"n\":\"x\",\"t\":1}";
		// With the start marker absent, the result is an empty string plus the given start index
		// as text, so 3 gives "3".
		assertArrayEquals(new String[] { "", "3" }, Util.getMiddleContent(reply, 3, "\"i\":\"", "\",\"t\""));
		assertArrayEquals(new String[] { "", "0" }, GetWeatherAreaCodeFromSelf.getMiddleContent("多云转晴</b>", 0, "<b>", "</b>"));
	}

	@Test
	public void wapUrlsGoThroughTheOperatorsGateway() {
		// The gateway address chosen by the operator name replaces the host. The original host,
		// and its port if given, move to after a "~" at the end, while the path and query stay in
		// place.
		assertEquals("http://10.0.0.200/weather/x.jsp?a=1~www.a.com:8080",
				Util.transWapUrl("http://www.a.com:8080/weather/x.jsp?a=1", "中国电信"));
		assertEquals("http://10.0.0.172/weather/x.jsp~www.a.com",
				Util.transWapUrl("http://www.a.com/weather/x.jsp", "中国移动"));
	}

	@Test
	public void weekDaysRunFromMondayOneToSundaySeven() {
		// Calendar.set keeps the current time of day, and only the date affects the week day.
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.DECEMBER, 14);
		assertEquals(1, Util.getWeekDay(day.getTimeInMillis()));
		day.set(2026, Calendar.DECEMBER, 20);
		assertEquals(7, Util.getWeekDay(day.getTimeInMillis()));
	}
}
