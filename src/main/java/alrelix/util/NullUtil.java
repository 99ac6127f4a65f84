package alrelix.util;

/**
 * <p>
 * null 여부 검사를 도와주는 유틸리티.
 * </p>
 */
public class NullUtil {

	/**
	 * Check an input parameter is none. The None means that the specified value is null, empty or
	 * blank.
	 * 
	 * @param value the input value
	 * @return true if the input value is none. Otherwise, false
	 */
	public static boolean isNone(String value) {
		return value == null || value.trim().length() == 0;
	}

}
