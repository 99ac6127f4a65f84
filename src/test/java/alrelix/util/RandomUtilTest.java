/*
 * Checks RandomUtil's random date, character and number draws. Each draw repeats 50 times and is
 * checked against its bounds, and reversed or malformed input must be refused.
 */
package alrelix.util;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

public class RandomUtilTest {

	@Test
	public void drawsADateInRange() {
		for (int idx = 0; idx < 50; idx++) {
			// The two arguments may use different separators. The result is yyyyMMdd, so plain
			// string comparison orders it correctly.
			String date = RandomUtil.getRandomDate("2024-01-01", "2024/01/31");
			assertTrue(date.compareTo("20240101") >= 0 && date.compareTo("20240131") <= 0, date);
		}
		// Calendar months count from 0, so 11 is December, and both end days can be drawn.
		String date = RandomUtil.getRandomDate(new GregorianCalendar(2023, 11, 30), new GregorianCalendar(2023, 11, 31));
		assertTrue(date.equals("20231230") || date.equals("20231231"), date);
	}

	@Test
	public void refusesReversedOrInvalidDates() {
		assertThrows(IllegalArgumentException.class, () -> RandomUtil.getRandomDate("20240131", "20240101"));
		// February 30 is refused rather than rolled into March, and a date that mixes two
		// separators is refused too.
		assertThrows(IllegalArgumentException.class, () -> RandomUtil.getRandomDate("2024-02-30", "2024-03-01"));
		assertThrows(IllegalArgumentException.class, () -> RandomUtil.getRandomDate("2024-01/01", "2024-03-01"));
	}

	@Test
	public void drawsACharAndANumberInRange() {
		for (int idx = 0; idx < 50; idx++) {
			char c = RandomUtil.getRandomStr('c', 'f').charAt(0);
			assertTrue(c >= 'c' && c <= 'f');
			int n = RandomUtil.getRandomNum(3, 6);
			assertTrue(n >= 3 && n <= 6);
		}
		assertThrows(IllegalArgumentException.class, () -> RandomUtil.getRandomStr('f', 'c'));
		assertThrows(IllegalArgumentException.class, () -> RandomUtil.getRandomNum(6, 3));
		// A negative lower bound is refused, as is a reversed range.
		assertThrows(IllegalArgumentException.class, () -> RandomUtil.getRandomNum(-1, 3));
	}
}
