package alrelix.util;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 날짜 처리를 도와주는 유틸리티.
 * </p>
 */
public class DateUtil {

	/**
	 * yyyyMMdd, or year, month and day separated by the same '-', '/' or '.'.
	 */
	private static final Pattern DATE_PATTERN = Pattern.compile("(\\d{4})([-/.]?)(\\d{2})\\2(\\d{2})");

	/**
	 * Turns yyyyMMdd, yyyy-MM-dd, yyyy/MM/dd or yyyy.MM.dd into yyyyMMdd.
	 * 
	 * @param date the date text
	 * @return the date as yyyyMMdd
	 * @throws IllegalArgumentException if the text is not a calendar date in one of those forms
	 */
	public static String toYYYYMMDDDate(String date) {
		Matcher matcher = DATE_PATTERN.matcher(date == null ? "" : date.trim());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Could not parse date [" + date + "]");
		}
		try {
			LocalDate.of(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(3)),
					Integer.parseInt(matcher.group(4)));
		} catch (DateTimeException e) {
			throw new IllegalArgumentException("Invalid date [" + date + "]", e);
		}
		return matcher.group(1) + matcher.group(3) + matcher.group(4);
	}

}
