/*
 * Checks MathUtil's up, down and half-up rounding for double and float at a given number of
 * decimal places. The cases include negative values, a comma-decimal default locale and null
 * input.
 */
package alrelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

public class MathUtilTest {

	@Test
	public void roundsDoubles() {
		assertEquals(5.13, MathUtil.roundUp(5.121, 2));
		assertEquals(5.12, MathUtil.roundDown(5.129, 2));
		assertEquals(5.13, MathUtil.roundHalfUp(5.125, 2));
		// As a double, 2.675 is stored slightly below 2.675, yet 2.68 is expected, so the rounding
		// follows the value's decimal digits and not its binary value.
		assertEquals(2.68, MathUtil.roundHalfUp(2.675, 2));
		// away from zero and toward zero for a negative value
		assertEquals(-5.55, MathUtil.roundUp(-5.541, 2));
		assertEquals(-5.54, MathUtil.roundDown(-5.549, 2));
		assertEquals(-5.55, MathUtil.roundHalfUp(-5.545, 2));
	}

	@Test
	public void roundsFloats() {
		assertEquals(1.3f, MathUtil.roundUp(1.21f, 1));
		assertEquals(1.2f, MathUtil.roundDown(1.29f, 1));
		assertEquals(1.3f, MathUtil.roundHalfUp(1.25f, 1));
		// the float's own decimal digits are rounded, not those of its widened double
		assertEquals(0.1f, MathUtil.roundUp(0.1f, 1));
		assertEquals(0.7f, MathUtil.roundDown(0.7f, 1));
	}

	@Test
	public void roundsUnderACommaLocale() {
		Locale saved = Locale.getDefault();
		// The results must not change under a locale that writes a comma. The saved default is
		// restored in finally so that other tests keep it.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(5.13, MathUtil.roundHalfUp(5.125, 2));
			assertEquals(1.3f, MathUtil.roundUp(1.21f, 1));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void refusesNull() {
		// The casts select the boxed overloads. Null must give IllegalArgumentException rather
		// than a failure from unboxing.
		assertThrows(IllegalArgumentException.class, () -> MathUtil.roundUp((Double) null, 1));
		assertThrows(IllegalArgumentException.class, () -> MathUtil.roundHalfUp((Float) null, 1));
	}
}
