/*
 * Checks PasswordUtil's rules on which kinds of character a password holds, on runs of sequential,
 * keyboard-adjacent or repeated characters, on deny strings and on length limits. Each validate
 * method returns true when the password passes its rule.
 */
package alrelix.util.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class PasswordUtilTest {

	@Test
	public void includedCharacters() {
		// With all four kinds required, leaving out the special character fails.
		assertTrue(PasswordUtil.validateIncludedCharacter("aB3!", true, true, true, true));
		assertFalse(PasswordUtil.validateIncludedCharacter("aB3", true, true, true, true));
		// abc1 has both flagged kinds and passes, while abcd has only one and fails. Flagging four
		// kinds with a limit of 3 is rejected as an argument error.
		assertTrue(PasswordUtil.validateIncludedCharacterLength("abc1", true, false, true, false, 3));
		assertFalse(PasswordUtil.validateIncludedCharacterLength("abcd", true, false, true, false, 3));
		assertThrows(IllegalArgumentException.class,
				() -> PasswordUtil.validateIncludedCharacterLength("aB3!", true, true, true, true, 3));
	}

	@Test
	public void sequences() {
		// Four digits that climb or fall one step at a time fail wherever they occur. 1213 never
		// takes three steps in one direction, so it passes.
		assertFalse(PasswordUtil.validateSequentialCharacterLength("a1234", 4));
		assertFalse(PasswordUtil.validateSequentialCharacterLength("x4321", 4));
		assertTrue(PasswordUtil.validateSequentialCharacterLength("1213", 4));
		// a run that starts at the character where the direction turns
		assertFalse(PasswordUtil.validateSequentialCharacterLength("34321", 4));
		// Keyboard runs follow row neighbours in either direction. QWER passes, so uppercase
		// letters are not matched against the row.
		assertFalse(PasswordUtil.validateKeyboardSequentialCharacterLength("xasdf", 4));
		assertFalse(PasswordUtil.validateKeyboardSequentialCharacterLength("fdsa", 4));
		assertTrue(PasswordUtil.validateKeyboardSequentialCharacterLength("QWER", 4));
		// dfdsa holds the run fdsa after the direction turns.
		assertFalse(PasswordUtil.validateKeyboardSequentialCharacterLength("dfdsa", 4));
		// Three equal characters in a row fail, while two pass.
		assertFalse(PasswordUtil.validateRepeatedCharacterLength("xaaa", 3));
		assertTrue(PasswordUtil.validateRepeatedCharacterLength("xaab", 3));
	}

	@Test
	public void denyStringsAndLength() {
		// Deny strings are split on ; and matched with case: pass is found and PASS is not, and a
		// blank list denies nothing.
		assertFalse(PasswordUtil.validateDenyStrings("mypassword", "abc;pass"));
		assertTrue(PasswordUtil.validateDenyStrings("mypassword", "abc;PASS"));
		assertTrue(PasswordUtil.validateDenyStrings("mypassword", "  "));
		assertTrue(PasswordUtil.validateLength("12345678", 8, 16));
		assertFalse(PasswordUtil.validateLength("1234567", 8, 16));
		// A maximum of 0 means there is no upper limit, and a maximum below the minimum is an
		// argument error.
		assertTrue(PasswordUtil.validateLength("1234567890", 8, 0));
		assertThrows(IllegalArgumentException.class, () -> PasswordUtil.validateLength("1234567", 8, 6));
	}
}
