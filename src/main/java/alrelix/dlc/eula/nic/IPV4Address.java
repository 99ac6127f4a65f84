/*
 * Parses dotted IPv4 strings into 32-bit values held in a long and compares them. validate checks
 * the shape with a regex, split pulls out the four groups, and toDecimal packs them and rejects
 * any part above 255. match and inRange then compare the packed numbers and turn any parse failure
 * into false.
 */
package alrelix.dlc.eula.nic;

import alrelix.dlc.eula.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPV4Address {

	private static final String IP_ADDRESS = "(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})";
	private static final Pattern addressPattern = Pattern.compile(IP_ADDRESS);

	/**
	 * Validate a ipv4 address.
	 * 
	 * @param ipv4
	 * @return true valid ipAddress, false invalid ipv4 address
	 */
	public static boolean validate(final String ipv4) {
		if ((ipv4 == null) || (ipv4.length() == 0))
			return false;
		return addressPattern.matcher(ipv4).matches();
	}

	/**
	 * @param fromIPV4
	 * @param toIPV4
	 * @return true = 일치, fasle = 불일치
	 */
	public static boolean match(String fromIPV4, String toIPV4) {
		if (!validate(fromIPV4) || !validate(toIPV4))
			return false;

		// toDecimal can still throw for parts above 255 that passed the regex, and that case
		// counts as no match.
		try {
			return toDecimal(fromIPV4) == toDecimal(toIPV4);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * @param fromIPV4
	 * @param toIPV4
	 * @param ipv4
	 * @return true = 범위안(포함), fasle = 범위 바깥
	 */
	public static boolean inRange(String fromIPV4, String toIPV4, String ipv4) {
		if (!validate(fromIPV4) || !validate(toIPV4) || !validate(ipv4))
			return false;

		try {
			return inRange(toDecimal(fromIPV4), toDecimal(toIPV4), toDecimal(ipv4));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	
	/**
	 * @param fromIPV4 the number from base
	 * @param toIPV4 the number to base
	 * @param value the number to check 
	 * @return 범위안(포함) 여부  
	 */
	public static boolean inRange(long fromIPV4, long toIPV4, long value) {
		return value >= Math.min(fromIPV4, toIPV4) && value <= Math.max(fromIPV4, toIPV4);
	}
	
	public static String[] split(String ipv4) {
		
		if (!validate(ipv4)) {
			throw new IllegalArgumentException("Could not parse [" + ipv4 + "]");
		}
		
		Matcher matcher = addressPattern.matcher(ipv4);
		String[] splited = new String[4];
		
		if (matcher.matches()) {			
			for (int i=0; i < 4; i++) {
				splited[i] = matcher.group(i+1);
			}
		} else {
			throw new IllegalArgumentException("Could not parse [" + ipv4 + "]");
		}
		
		return splited;
	}

	public static long toDecimal(String ipv4) {		
		return (Util.isEmpty(ipv4)) ? -1 : toDecimal(split(ipv4));
	}
	
	public static long toDecimal(String[] splited) {
		if (splited == null || splited.length != 4) {
			throw new IllegalArgumentException("splited ip array length is " + splited.length + " not 4. ");
		}

		long result = 0;
		long ip;

		for (int i = 3; i >= 0; i--) {
			ip = Long.parseLong(splited[3 - i]);

			if (ip < 0 || ip > 255) {
				throw new IllegalArgumentException("ip entry is [" + ip + "] not in range (0-255).");
			}

			result |= (ip << (i * 8));
		}

		return result;
	}

	/**
	 * Inverse of toDecimal: 3232235786 prints as 192.168.1.10.
	 */
	public static String format(long ip) {
		return ((ip >> 24) & 0xFF) + "." +
				((ip >> 16) & 0xFF) + "." +
				((ip >> 8) & 0xFF) + "." +
				((ip >> 0) & 0xFF);
	}
	
	public static String wildcardConvert(String wildcard, String number) {
		String[] entries = wildcard.split("\\.");
		
		if (entries == null || entries.length != 4) {
			throw new IllegalArgumentException("splited ip array length is " + entries.length + " not 4. ");
		}
		
		int index = -1;
		for (int idx=0; idx < entries.length; idx++) {
			if ("*".equals(entries[idx])) {
				index = idx;
				break;
			}
		}
		
		// no wildcard
		if (index == -1) return wildcard;

		StringBuilder converted = new StringBuilder();
		for (int idx=0; idx < entries.length; idx++) {
			converted.append((idx == 0) ? "" : ".");
			converted.append((idx < index) ? entries[idx] : number);
		}
		
		return converted.toString();
	}

}
