package alrelix.dlc.eula.util;

import alrelix.dlc.eula.model.ILConstants;
import alrelix.util.NullUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small null, text and date helpers for the license check and the NIC listing.
 */
public class Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isEmpty(Object value) {
        return value == null;
    }

    /**
     * Null or blank text is empty.
     */
    public static boolean isEmpty(String value) {
        return NullUtil.isNone(value);
    }

    public static boolean isEmpty(Object[] values) {
        return values == null || values.length == 0;
    }

    public static boolean notEmpty(String value) {
        return !isEmpty(value);
    }

    public static String nvl(String value) {
        return nvl(value, "");
    }

    public static String nvl(String value, String whenNull) {
        return value == null ? whenNull : value;
    }

    public static String nvl(Object value, String whenSet, String whenNull) {
        return value == null ? whenNull : whenSet;
    }

    /**
     * Formats in ILConstants.DATE_FORMAT_SIMPLE; null gives null.
     */
    public static String format(Date date) {
        return date == null ? null : new SimpleDateFormat(ILConstants.DATE_FORMAT_SIMPLE).format(date);
    }

    /**
     * Whole days from now to the date, negative once it has passed.
     */
    public static int getTimeInDays(Date date) {
        return (int) ((date.getTime() - System.currentTimeMillis()) / (24L * ILConstants.HOUR));
    }

    /**
     * True when every bit of flag is set in filter.
     */
    public static boolean hasFilter(int filter, int flag) {
        return (filter & flag) == flag;
    }

    /**
     * Drops control and unprintable characters.
     */
    public static String eraseIllegalCharacters(String text) {
        return text == null ? null : text.replaceAll("\\p{C}", "");
    }

    /**
     * Drops punctuation, so "00:1A-2B" gives "001A2B".
     */
    public static String erasePunctCharacters(String text) {
        return text == null ? null : text.replaceAll("\\p{Punct}", "");
    }

    public static String getTrimmedLowercase(String text) {
        return text == null ? null : text.trim().toLowerCase();
    }

    /**
     * Two hex digits a byte; null gives null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
