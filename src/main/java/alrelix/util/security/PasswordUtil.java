package alrelix.util.security;

import alrelix.util.NullUtil;

/**
 * 패스워드 검증 유틸<br>
 * (1) validateIncludedCharacter: 지정된 문자체계 모두 포함 여부 검증<br>
 * (2) validateIncludedCharacterLength: 지정된 문자체계를 합하여 지정된 길이 이상 포함하고 있는지 여부 검증<br>
 * (3) validateSequentialCharacterLength: 연속된 문자의 사용 금지에 관한 내용<br>
 * (4) validateKeyboardSequentialCharacterLength: 연속된 키보드 문자의 사용 금지에 관한 내용<br>
 * (5) validateRepeatedCharacterLength: 반복된 문자의 사용 금지에 관한 내용<br>
 * (6) validateDenyStrings: 사용 금지 패턴에 해당되는 문자의 사용여부에 관한 내용<br>
 * (7) validateLength:패스워드의 최소 최대 길이에 관한 내용<br>
 * PASSWORD VALIDATION<br>
 * (1) validateIncludedCharacter: Check the inclusion of predetermined characters availability<br>
 * (2) validateIncludedCharacterLength: Validate whether the password includes applicable characters for the specified length<br>
 * (3) validateDenyStrings: Verification that the password does not include disallowed string.<br>
 * (4) validateRepeatedCharacterLength: Verification of recurrent character.<br>
 * (5) validateSequentialCharacterLength: Does the password includes a sequent string<br>
 * (6) validateKeyboardSequentialCharacterLength: Does the password includes a sequent string based on the keyboard.<br>
 * (7) validateLength: Minimum and maximum length of the password is verified.<br>
 */
public class PasswordUtil
{

    private static final String NUMBER_REGEX = "[0-9]";
    private static final String LOWERCASE_REGEX = "[a-z]";
    private static final String UPPERCASE_REGEX = "[A-Z]";
    /**
     * Java's \p{Punct} covers only ASCII punctuation, so spaces and non-ASCII symbols never count
     * as punctuation. The three ranges above are ASCII too.
     */
    private static final String PUNCTUATION_REGEX = "\\p{Punct}";

    /**
     * 사용 금지 패턴 포함 여부 검증 <br>
     * Verification that the password does not include disallowed string.
     * @param password 검증대상 비밀번호 <br>
     *                 password to be tested
     * @param denies 사용 금지 패턴(세미콜론으로 구분한다.) <br>
     *               Disallowed string (Separated by semicolon)
     * @return <code>true</code>: 문제없음 (not contain) <br>
     *         <code>false</code>: 문제있음 (contain)
     */
    public static boolean validateDenyStrings( String password, String denies )
    {
        boolean ret = true;
        // When NullUtil.isNone(denies) holds, nothing is checked and every password passes.
        if ( !NullUtil.isNone( denies ) )
        {
            String split[] = denies.split( "\\;" );
            for ( int inx = 0; inx < split.length; inx ++ )
            {
                // Plain case-sensitive substring match; the first denied pattern found ends the
                // search.
                if ( password.indexOf( split[inx] ) > -1 )
                {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 패스워드 길이 검증 <br>
     * Minimum and maximum length of the password is verified.
     * @param password 검증대상 비밀번호 <br>
     *                 password to be tested
     * @param minLength 최소길이 <br>
     *                  Minimum Length
     * @param maxLength 최대길이 <br>
     *                  Maximum Length
     * @return <code>true</code>: 문제없음 (in-range) <br>
     *         <code>false</code>: 문제있음 (out of range)
     */
    public static boolean validateLength(String password, int minLength, int maxLength)
    {
        boolean ret = false;

        // A bound of zero or less means no limit on that side, so both non-positive accepts any
        // length.
        if (minLength <=0 && maxLength <= 0)
        {
            ret = true;
        }
        else if (minLength <=0)
        {
            if(password.length() <= maxLength)
            {
                ret = true;
            }
        }
        else if (maxLength <= 0)
        {
            if(password.length() >= minLength)
            {
                ret = true;
            }
        }
        else
        {
            // Only checked when both bounds are positive: min 8, max 6 throws, but min 8, max 0
            // just means "at least 8".
            if(maxLength < minLength)
            {
                throw new IllegalArgumentException("Maxlength should be greater than minlength.");
            }

            // Both bounds are inclusive: min 8, max 16 accepts lengths 8 through 16.
            if(password.length() >= minLength && password.length() <= maxLength)
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 반복된 문자사용 금지에 관한 내용 <br>
     * Verification of recurrent character.
     * Validate the password contains repeated patterns. For example, aaa or 222 pattern.
     * @param password 검증대상 비밀번호 <br>
     *                 password to be tested
     * @param length   제한을 위한 문자수 <br>
     *                 the number of characters for validation
     * @return <code>true</code>: 문제없음 (not contain) <br>
     *         <code>false</code>: 문제있음 (contained)
     */
    public static boolean validateRepeatedCharacterLength(String password, int length)
    {
        boolean ret = true;
        int endIndex = password.length();

        // A length of zero or less switches the check off and the result stays true.
        if (length > 0)
        {
            for (int inx = 0; inx < endIndex; inx ++)
            {
                char cha = password.charAt(inx);
                // Only windows of `length` characters that fit inside the password are tested.
                if (inx + length <= endIndex)
                {
                    int count = 0;
                    // Every following character in the window is compared with the window's first
                    // character.
                    for (int jnx = inx + 1; jnx < inx + length; jnx ++)
                    {
                        if ( cha == password.charAt( jnx ) ) {
                            count ++;
                            continue;
                        }
                        // After the outer ++ the scan resumes at the mismatching character, since
                        // no run can start earlier.
                        inx = jnx - 1;
                        break;
                    }
                    // All `length` characters matched. With length 3, "xaaa" fails at index 1.
                    // With length 1 the inner loop never runs, so any non-empty password fails.
                    if (count == length - 1)
                    {
                        ret = false;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 연속된 문자 사용 금지에 관한 내용 <br>
     * Does the password includes a sequent string.
     * In the case of both ascending and descending order, validation value is returned as 'false'.
     * Ex) 4 character is sequent continuously: 1234->fail, 2345->fail, 4321->fail
     * @param password 검증대상 비밀번호 <br>
     *                 password to be tested
     * @param length   제한을 위한 문자수 <br>
     *                 the number of characters for validation
     * @return <code>true</code>: 문제없음 (not contain) <br>
     *         <code>false</code>: 문제있음 (contained)
     */
    public static boolean validateSequentialCharacterLength(String password, int length)
    {
        boolean ret = true;
        // 0: 방향 미정, 1: 오름차순, 2: 내림차순
        int direction = 0;
        int endIndex = password.length();

        if (length > 0)
        {
            for (int inx = 0; inx < endIndex; inx ++)
            {
                char cha = password.charAt(inx);
                // Only the window's first character must be a digit or ASCII letter. Later ones
                // are compared by char code alone, so a run can cross class edges.
                boolean isNumber = (cha + "").matches(NUMBER_REGEX);
                boolean isLowercase = (cha + "").matches(LOWERCASE_REGEX);
                boolean isUppercase = (cha + "").matches(UPPERCASE_REGEX);
                if (isNumber || isLowercase || isUppercase)
                {
                    if (inx + length <= endIndex)
                    {
                        int count = 0;
                        // The direction is reset for every window start, so "1213" never counts as
                        // a run.
                        direction = 0;
                        for (int jnx = inx + 1; jnx < inx + length; jnx ++)
                        {
                            if (direction == 0)
                            {
                                // The first step fixes the direction: next code one higher means
                                // ascending, one lower means descending.
                                if (cha == (password.charAt(jnx) -1))
                                {
                                    direction = 1;
                                    count ++;
                                }
                                else if (cha == (password.charAt(jnx) + 1))
                                {
                                    direction = 2;
                                    count ++;
                                }
                                else
                                {
                                    // After the outer ++ the scan resumes at the character that
                                    // broke the run.
                                    inx = jnx - 1;
                                    break;
                                }
                            }
                            else if (direction == 1)
                            {
                                // A run the other way may start at the turning character, so the
                                // scan resumes there.
                                if (cha != (password.charAt(jnx) -1))
                                {
                                    inx = jnx - 2;
                                    break;
                                }
                                count ++;
                            }
                            else
                            {
                                if (cha != (password.charAt(jnx) + 1))
                                {
                                    inx = jnx - 2;
                                    break;
                                }
                                count ++;
                            }

                            // Each step compares neighbours, not the window start, so "1234" is
                            // three single steps.
                            cha = password.charAt(jnx);
                        }
                        // With length 4, "a1234" fails at index 1 and "4321" fails at index 0.
                        if (count == length - 1)
                        {
                            ret = false;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 키보드 기준 연속된 문자의 사용 금지 내용 <br>
     * Does the password includes a sequent string based on the keyboard.
     * Ex) length 4: "qwer, asdf" -> fail
     * @param password 검증대상 비밀번호 <br>
     *                 password to be tested
     * @param length   제한을 위한 문자수 <br>
     *                 the number of characters for validation
     * @return <code>true</code>: 문제없음 (not contain) <br>
     *         <code>false</code>: 문제있음 (contained)
     */
    public static boolean validateKeyboardSequentialCharacterLength(String password, int length)
    {
        // Rows are joined by a space so the last key of one row and the first key of the next are
        // not neighbours; e.g. "=q" is not a step. Only unshifted keys appear, so "QWER" is not
        // found and passes.
        String keyboardStr = "`1234567890-= qwertyuiop[]\\ asdfghjkl;' zxcvbnm,./"; //space add
        boolean ret = true;
        // 0: 방향 미정, 1: 정방향, 2: 역방향
        int direction = 0;
        int endIndex = password.length();

        if (length > 0)
        {
            for (int inx = 0; inx < endIndex; inx ++)
            {
                char cha = password.charAt(inx);
                boolean isInKeyboard = keyboardStr.indexOf(cha) > -1;
                if (isInKeyboard)
                {
                    if (inx + length <= endIndex)
                    {
                        int count = 0;
                        direction = 0;
                        for (int jnx = inx + 1; jnx < inx + length; jnx ++)
                        {
                            int offset = keyboardStr.indexOf(cha);
                            // A forward run ends at the final '/', which has no right neighbour; a
                            // reverse run may still start there.
                            if (direction == 1 && keyboardStr.length() == (offset + 1))
                            {
                                ret = true;
                                break;
                            }

                            // The first step fixes the direction: right neighbour means forward,
                            // left neighbour means reverse.
                            if (direction == 0)
                            {
                                if (offset + 1 < keyboardStr.length() && keyboardStr.charAt(offset + 1) == password.charAt(jnx))
                                {
                                    direction = 1;
                                    count ++;
                                }
                                else if (offset - 1 > -1 && (keyboardStr.charAt(offset - 1) == password.charAt(jnx)) )
                                {
                                    direction = 2;
                                    count ++;
                                }
                                else
                                {
                                    inx = jnx - 1;
                                    break;
                                }
                            }
                            else if (direction == 1)
                            {
                                // A reverse run may start at the turning character, so the scan
                                // resumes there.
                                if ( keyboardStr.charAt( offset + 1 ) !=  password.charAt( jnx ) )
                                {
                                    inx = jnx - 2;
                                    break;
                                }
                                count ++;
                            }
                            else if (direction == 2)
                            {
                                // A reverse run ends at the first key, which has no left neighbour.
                                if (offset - 1 < 0 || keyboardStr.charAt(offset - 1) != password.charAt(jnx))
                                {
                                    inx = jnx - 2;
                                    break;
                                }
                                count ++;
                            }

                            // Later steps compare against the previous password character, not the
                            // window start.
                            cha = password.charAt(jnx);
                        }
                        // With length 4, both "xasdf" and "fdsa" fail.
                        if (count == length - 1)
                        {
                            ret = false;
                            break;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 특정 문자체계 포함 여부 검증<br>
     * (1) 암호에 숫자 사용 여부<br>
     * (2) 암호에 소문자 사용 여부<br>
     * (3) 암호에 대문자 사용 여부<br>
     * (4) 암호에 특수문자 사용 여부<br>
     * Check the inclusion of predetermined characters availability.
     * @param password 검증대상 비밀번호 <br>
     *                 password to be tested
     * @param lowercase 소문자 포함 여부 <br>
     *                  lowercase
     * @param uppercase 대문자 포함 여부 <br>
     *                  uppercase
     * @param number 숫자 포함 여부 <br>
     *               number
     * @param punctuation 특수문자 포함 여부 <br>
     *                    punctuation
     * @return <code>true</code>: 조건에 맞음 (included) <br>
     *         <code>false</code>: 조건에 맞는 문자없음 (not included)
     */
    public static boolean validateIncludedCharacter( String password,
                                                     boolean lowercase, boolean uppercase,
                                                     boolean number, boolean punctuation )
    {
        boolean ret = false;
        boolean hasLow = false, hasUpp = false, hasNum = false, hasPun = false;
        // The else-if chain lets a character count for only one class, which does no harm here
        // because the four classes never overlap.
        for ( int inx = 0; inx < password.length(); inx ++ )
        {
            char cha = password.charAt( inx );
            if ( ! hasLow && lowercase && (cha + "").matches( LOWERCASE_REGEX ) )
            {
                hasLow = true;
            }
            else if ( ! hasUpp && uppercase && (cha + "").matches( UPPERCASE_REGEX ) )
            {
                hasUpp = true;
            }
            else if ( !hasNum && number && (cha + "").matches( NUMBER_REGEX ) )
            {
                hasNum = true;
            }
            else if ( !hasPun && punctuation && (cha + "").matches( PUNCTUATION_REGEX ) )
            {
                hasPun = true;
            }
        }

        // Classes that were not requested stay true, so with all four flags false any password,
        // even an empty one, passes.
        boolean checkLow = true, checkUpp = true, checkNum = true, checkPun = true;
        if ( lowercase && ! hasLow )
        {
            checkLow = false;
        }
        if ( uppercase && ! hasUpp )
        {
            checkUpp = false;
        }
        if ( number && ! hasNum )
        {
            checkNum = false;
        }
        if ( punctuation && ! hasPun )
        {
            checkPun = false;
        }

        if (checkLow && checkUpp && checkNum && checkPun)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * 지정된 문자체계를 합하여 지정된 길이 이상 포함하고, 각 문자체계를 하나 이상 포함하는지 여부 검증<br>
     * Validate whether the password includes applicable characters for the specified length.
     * @param password 검증대상 비밀번호 <br>
     *                 password to be tested
     * @param lowercase 소문자 포함 여부 <br>
     *                  lowercase
     * @param uppercase 대문자 포함 여부 <br>
     *                  uppercase
     * @param number 숫자 포함 여부 <br>
     *               number
     * @param punctuation 특수문자 포함 여부 <br>
     *                    punctuation
     * @param length 검증대상 문자수 <br>
     *               Number of characters to be verified
     * @return <code>true</code>: 조건에 맞음 (included) <br>
     *         <code>false</code>: 조건에 맞는 문자없음 (not included)
     */
    public static boolean validateIncludedCharacterLength( String password,
                                                           boolean lowercase, boolean uppercase,
                                                           boolean number, boolean punctuation, int length )
    {
        boolean ret = false;
        int countTot = 0, countLow = 0, countUpp = 0, countNum = 0, countPun = 0;
        int unionLength = 0;
        if ( lowercase )
        {
            unionLength++;
        }
        if ( uppercase )
        {
            unionLength++;
        }
        if ( number )
        {
            unionLength++;
        }
        if ( punctuation )
        {
            unionLength++;
        }
        // Each requested class needs at least one character, so the total cannot be below their
        // count; e.g. all four classes with length 3 throws.
        if ( length < unionLength )
        {
            throw new IllegalArgumentException("The value of includedCharacterLength parameter should be equal to or greater than " + unionLength + "." );
        }
        for ( int inx = 0; inx < password.length(); inx ++ )
        {
            char cha = password.charAt( inx );
            // Characters outside the requested classes are skipped and never add to countTot.
            if ( lowercase && (cha + "").matches( LOWERCASE_REGEX ) )
            {
                countTot ++;
                countLow ++;
            }
            else if ( uppercase && (cha + "").matches( UPPERCASE_REGEX ) )
            {
                countTot ++;
                countUpp ++;
            }
            else if ( number && (cha + "").matches( NUMBER_REGEX ) )
            {
                countTot ++;
                countNum ++;
            }
            else if ( punctuation && (cha + "").matches( PUNCTUATION_REGEX ) )
            {
                countTot ++;
                countPun ++;
            }

            // The check runs as soon as the total reaches `length` and repeats on each later
            // counted character. For lowercase and number with length 3, "abc1" fails after 'c'
            // but passes after '1'. An empty password always returns false.
            if ( countTot >= length )
            {
                boolean checkLow = true, checkUpp = true, checkNum = true, checkPun = true;
                if ( lowercase && countLow == 0 )
                {
                    checkLow = false;
                }
                if ( uppercase && countUpp == 0 )
                {
                    checkUpp = false;
                }
                if ( number && countNum == 0 )
                {
                    checkNum = false;
                }
                if ( punctuation && countPun == 0 )
                {
                    checkPun = false;
                }
                if ( checkLow && checkUpp && checkNum && checkPun )
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

}
