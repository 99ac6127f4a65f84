package alrelix.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <p>
 * 수학적인 연산을 도와주는 유틸리티.
 * </p>
 */
public class MathUtil {

	/**
	 * Returns a Float whose value is the specified value rounded away from zero
	 * to the specified scale.
	 * 
	 * @param value
	 * 		a float value
	 * @param scale
	 * 		any positive or zero value
	 * @return 
	 * 		the result of the operation
	 * 
	 * @throws RuntimeException
	 * 		if any error occured
	 * @throws IllegalArgumentException
	 * 		if the specified value is null
	 */
	public static Float roundUp(Float value, int scale) {
		assertNotNull(value, "roundUp"); //$NON-NLS-1$
		
		BigDecimal b = new BigDecimal(toString(value));
		// The result is parsed back into a Float, so digits beyond float precision are lost again.
		return new Float(b.setScale(scale, BigDecimal.ROUND_UP).toString());
	} 
	
	/**
	 * Returns a Float whose value is the specified value truncated toward zero
	 * to the specified scale.
	 * 
	 * @param value
	 * 		a float value
	 * @param scale
	 * 		any positive or zero value
	 * @return 
	 * 		the result of the operation
	 * 
	 * @throws RuntimeException
	 * 		if any error occured
	 * @throws IllegalArgumentException
	 * 		if the specified value is null
	 * 
	 * @see #roundUp(Float, int)
	 */
	public static Float roundDown(Float value, int scale) {
		assertNotNull(value, "roundDown"); //$NON-NLS-1$
		
		BigDecimal b = new BigDecimal(toString(value));
		return new Float(b.setScale(scale, BigDecimal.ROUND_DOWN).toString());
	} 
	
	/**
	 * Returns a Float whose value is the specified value rounded half up with the specified scale.
	 * 
	 * @param value
	 * 		a float value
	 * @param scale
	 * 		any positive or zero value
	 * @return 
	 * 		the result of the operation
	 * 
	 * @throws RuntimeException
	 * 		if any error occured
	 * @throws IllegalArgumentException
	 * 		if the specified value is null
	 * 
	 * @see #roundUp(Float, int)
	 */
	public static Float roundHalfUp(Float value, int scale) {
		assertNotNull(value, "roundHalfUp"); //$NON-NLS-1$
		
		BigDecimal b = new BigDecimal(toString(value));
		return new Float(b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString());
	} 
	
	/**
	 * Returns a Double whose value is the specified value rounded away from zero
	 * to the specified scale.
	 * 
	 * @param value
	 * 		a double value
	 * @param scale
	 * 		any positive or zero value
	 * @return 
	 * 		the result of the operation
	 * 
	 * @throws RuntimeException
	 * 		if any error occured
	 * @throws IllegalArgumentException
	 * 		if the specified value is null
	 */
	public static Double roundUp(Double value, int scale) {
		assertNotNull(value, "roundUp"); //$NON-NLS-1$
		
		BigDecimal b = new BigDecimal(toString(value));
		// ROUND_UP moves away from zero: -5.541 at scale 2 becomes -5.55.
		return new Double(b.setScale(scale, BigDecimal.ROUND_UP).toString());
	} 
	
	/**
	 * Returns a Double whose value is the specified value truncated toward zero
	 * to the specified scale.
	 * 
	 * @param value
	 * 		a double value
	 * @param scale
	 * 		any positive or zero value
	 * @return 
	 * 		the result of the operation
	 * 
	 * @throws RuntimeException
	 * 		if any error occured
	 * @throws IllegalArgumentException
	 * 		if the specified value is null
	 * 
	 * @see #roundUp(Double, int)
	 */
	public static Double roundDown(Double value, int scale) {
		assertNotNull(value, "roundDown"); //$NON-NLS-1$
		
		BigDecimal b = new BigDecimal(toString(value));
		// ROUND_DOWN truncates toward zero: -5.549 at scale 2 becomes -5.54.
		return new Double(b.setScale(scale, BigDecimal.ROUND_DOWN).toString());
	} 
	
	/**
	 * Returns a Double whose value is the specified value rounded half up with the specified scale.
	 * <p>
	 * For example:<br>
	 * <ul>
	 * <li>5.125 MathUtil.roundHalfUp to scale-1 equal to 5.1, to scale-2 equal to 5.13</li>
	 * <li>-5.545 MathUtil.roundHalfUp to scale-1 equal to -5.5, to scale-2 equal to -5.55</li>
	 * <li>-5.184 MathUtil.roundHalfUp to scale-1 equal to -5.2, to scale-2 equal to -5.18</li>
	 * </ul>
	 * </p>
	 * 
	 * @param value
	 * 		a double value
	 * @param scale
	 * 		any positive or zero value
	 * @return 
	 * 		the result of the operation
	 * 
	 * @throws RuntimeException
	 * 		if any error occured
	 * @throws IllegalArgumentException
	 * 		if the specified value is null
	 * 
	 * @see #roundUp(Double, int)
	 */
	public static Double roundHalfUp(Double value, int scale) {
		assertNotNull(value, "roundHalfUp"); //$NON-NLS-1$
		
		// The value goes through a decimal string rather than new BigDecimal(double), so 2.675 at
		// scale 2 becomes 2.68; the exact binary value 2.67499999... would give 2.67.
		BigDecimal b = new BigDecimal(toString(value));
		// A negative scale rounds left of the point: 1234.5 at -2 gives "1.2E+3", which parses
		// back as 1200.0.
		return new Double(b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString());
	} 
	
	protected static String toString(Float f) {
		// The pattern keeps at least one digit on each side of the point and at most 18 fraction
		// digits; 5.0 prints "5.0". NaN and infinities print as symbols the BigDecimal constructor
		// rejects with NumberFormatException.
		DecimalFormat df = new DecimalFormat("#0.0#################", DecimalFormatSymbols.getInstance(Locale.ROOT)); //$NON-NLS-1$
		// The float's own decimal digits are formatted, so 0.1f prints "0.1" rather than the
		// widened double's "0.10000000149011612".
		return df.format(new BigDecimal(f.toString()));
	}
	
	protected static String toString(Double d) {
		DecimalFormat df = new DecimalFormat("#0.0#################", DecimalFormatSymbols.getInstance(Locale.ROOT)); //$NON-NLS-1$
		return df.format(d.doubleValue());
	}
	
	/**
	 * Check an input parameter is none. The None means that the specified value is null.
	 * 
	 * @param value the input value
	 * @return true if the input value is none. Otherwise, false
	 */
	public static boolean isNone(Number value) {
		return value == null;
	}
	
	/**
	 * Every rounding method calls this first, so null raises IllegalArgumentException naming the
	 * method before toString is reached.
	 */
	private static void assertNotNull(Object value, String methodName) {
		if(value == null)
			throw new IllegalArgumentException(methodName + "() doesn't support null value."); //$NON-NLS-1$
	}

}
