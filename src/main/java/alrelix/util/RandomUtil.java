package alrelix.util;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * <b> RandomUtil </b>
 * <p>
 * RandomUtil는 각 상황별 Random Function을 모아놓은 Util이다.
 * </p>
 * 
 * @see 아래는 각 Random Function별 설명 
 *      <p>
 *      getRandomDate(String startDate, String endDate) String startDate와
 *      String endDate로 지정되어진 날자사이의 Date 값을 얻을 수 있음.
 *      자세한 설명은 함수설명참고.
 *      </p>
 * 
 *      <p>
 *      getRandomDate(Calendar startDate, Calendar endDate) Calendar의 Random Date 값을
 *      얻을 수 있음 내부에서 getRandomDate(Calendar startDate, Calendar endDate, DateFormat
 *      format)을 호출하고 있으므로 자세한 설명은 함수설명참고.
 *      </p>
 * 
 *      <p>
 *      getRandomDate(Calendar startDate, Calendar endDate,DateFormat format) 각기 다른
 *      포맷의 Date Format을 이용하여 Random한 Date 값을 추출할 수 있다. 자세한 설명은 함수설명참고.
 *      </p>
 * 
 *      <p>
 *      getRandomStr(char startChar, char endChar) 지정되어진 사이의 문자형태값을
 *      얻을수 있다. 자세한 설명은 함수설명참고.
 *      </p>
 * 
 *      <p>
 *      getRandomNum(int startNum, int endNum) 지정되어진 숫자 값중에 임의의 값을 얻을 수 있다.
 *      SecureRandom을 사용한다.
 *      </p>
 */

public class RandomUtil {
	/**
	 * String값으로 Date를 지정하여 그사이의 날자형식의 임의의 값을 얻을 수 있다.
	 * 
	 * @param startDate
	 *            : 날자형식의 값 자리수는 yyyyMMdd 까지 8자리의 값
	 * @param endDate
	 *            : 날자형식의 값 자리수는 yyyyMMdd 까지 8자리의 값
	 * @return String값으로 래핑되어진 Date값이 return 된다.
	 */
	public static String getRandomDate(String startDate, String endDate) {

		// Both inputs are normalised to yyyyMMdd first, since the fixed substrings below assume
		// that 8-character layout.
		startDate = DateUtil.toYYYYMMDDDate(startDate);
		endDate = DateUtil.toYYYYMMDDDate(endDate);

		int sYear = Integer.parseInt(startDate.substring(0, 4));
		int sMonth = Integer.parseInt(startDate.substring(4, 6));
		int sDay = Integer.parseInt(startDate.substring(6, 8));

		int eYear = Integer.parseInt(endDate.substring(0, 4));
		int eMonth = Integer.parseInt(endDate.substring(4, 6));
		int eDay = Integer.parseInt(endDate.substring(6, 8));

		GregorianCalendar sDate = new GregorianCalendar(sYear, sMonth - 1,
				sDay, 0, 0);
		// Months are zero-based here, hence -1. The end is set to 23:59 so any minute of the end
		// day can be drawn.
		GregorianCalendar eDate = new GregorianCalendar(eYear, eMonth - 1,
				eDay, 23, 59);

		SimpleDateFormat calformat = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());

		return getRandomDate(sDate, eDate, calformat);

	}

	/**
	 * Calendar값으로 Date를 지정하여 그사이의 날자형식의 임의의 값을 얻을 수 있다.
	 * 
	 * @param startDate
	 *            : 시작 날짜의 Calendar
	 * @param endDate
	 *            : 종료 날짜의 Calendar
	 * @return yyyyMMdd 형식의 String값으로 래핑되어진 Date값이 return 된다.
	 */
	public static String getRandomDate(Calendar startDate, Calendar endDate) {

		return getRandomDate(startDate, endDate, new SimpleDateFormat(
				"yyyyMMdd", Locale.getDefault()));
	}

	/**
	 * Calendar값으로 Date를 지정하여 그사이의 format식형태의 임의의 값을 얻을 수 있다.
	 * 
	 * @param startDate
	 *            : 시작 날짜의 Calendar
	 * @param endDate
	 *            : 종료 날짜의 Calendar
	 * @param format
	 *            :
	 *            ex.SimpleDateFormat("yyyyMMdd",Locale.getDefault())) 등과
	 *            같은 여러형태의 날자 형식을 쓸수 있다.
	 * @return String값으로 래핑되어진 Date값이 return 된다.
	 */
	public static String getRandomDate(Calendar startDate, Calendar endDate,
			DateFormat format) {

		// Equal start and end are allowed and always return that instant.
		if (endDate.getTimeInMillis() < startDate.getTimeInMillis()) {
			throw new IllegalArgumentException("The start date "
					+ startDate.getTime() + " is later than the end date "
					+ endDate.getTime() + ".");
		}

		SecureRandom srand = new SecureRandom();

		// The unsigned shift clears the sign bit so the remainder is never negative, and the +1
		// makes the end instant reachable; the result lies in start..end inclusive.
		long rand = (srand.nextLong() >>> 1)
				% ((endDate.getTimeInMillis() - startDate.getTimeInMillis()) + 1)
				+ startDate.getTimeInMillis();

		// The new calendar uses the default time zone; the given format decides how the instant is
		// printed.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(rand);

		return format.format(cal.getTime());
	}

	/**
	 * 시작 문자와 종료 문자 사이에서 임의의 문자 하나를 얻을 수 있다.
	 * 
	 * @param startChar
	 *            : 시작할 문자값을 한자리수로 쓰면 된다.ex) Random str( ac)
	 * @param endChar
	 *            : 종료할 문자값을 한자리수로 쓰면 된다.ex) Random str( ac)
	 * @return 입력되어진 시작과 끝사이에 string형태로 임의 값 하나를 리턴.
	 */
	public static String getRandomStr(char startChar, char endChar) {

		int startInt = startChar;
		int endInt = endChar;

		if(startInt > endInt)
			throw new IllegalArgumentException("The start char " + startChar
                    + " is bigger than the end char " + endChar + ".");			
		
		SecureRandom rnd = new SecureRandom();
		// random 이 생성될 range

		int randomInt;

		do {
			// Draws from 0..endInt and retries until the value reaches startInt, so each char in
			// range is equally likely; a narrow range at high code points may take many draws.
			randomInt = rnd.nextInt(endInt + 1);
		} while (randomInt < startInt);

		return (char) randomInt + "";
	}

	/**
	 * 입력 값 사이의 숫자값 에서 임의의 값을 얻는다.
	 * 
	 * @param startNum
	 *            : int형 숫자
	 * @param endNum
	 *            : int형 숫자
	 * @return 입력 값 사이의 숫자값 에서 임의의 값을 얻는다.
	 */
	public static int getRandomNum(int startNum, int endNum) {

		if(startNum > endNum)
			throw new IllegalArgumentException("The start number " + startNum
                    + " is bigger than the end number " + endNum + ".");			
		
		// Negative starts are rejected because the draw only yields values from zero up.
		if(startNum < 0 ) throw new IllegalArgumentException("Input parameter must be bigger than 0.");

		SecureRandom rnd = new SecureRandom();
		// random 이 생성될 range

		int randomNum;

		do {
			// Same retry loop as getRandomStr: uniform over startNum..endNum inclusive.
			randomNum = (int) rnd.nextLong(endNum + 1L);
		} while (randomNum < startNum);

		return randomNum;

	}

}
