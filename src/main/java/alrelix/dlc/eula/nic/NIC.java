/*
 * Answers whether this machine owns a given host name, IPv4 address, address range or MAC address.
 * It fetches NicInfo entries from JDK and compares them in turn until one matches. The tryall flag
 * picks the source of entries: false uses the narrower preset with the default name filter, and
 * true uses every entry with no name filter. The remaining static methods forward to JDK
 * unchanged.
 */
package alrelix.dlc.eula.nic;

import alrelix.dlc.eula.util.Util;

import java.util.List;

/**
 * network interface card 정보 제공
 */
public class NIC {
	
	////////////////////////////////////
	// Shortcut Method 
	////////////////////////////////////
	public static NicInfo getLocalHost(boolean needCanonicalHostName) {
		return JDK.getLocalHost(needCanonicalHostName);
	}
	
	public static boolean matchHostName(String hostname, boolean needCanonicalHostName) {
		NicInfo info = getLocalHost(needCanonicalHostName);
		
		// Only the argument is trimmed here, while the local names are also lowercased, so the
		// argument must be passed in lowercase to match.
		hostname = Util.nvl(hostname).trim();
		
		if (Util.isEmpty(hostname)) return false;
		
		if (hostname.equals(Util.getTrimmedLowercase(info.getHostName())))  return true;
		// The canonical name is compared only when requested, because it is only looked up then.
		if (needCanonicalHostName && hostname.equals(Util.getTrimmedLowercase(info.getCanonicalHostName()))) return true;
		
		return false;
	}
	
	/**
	 * @param ipv4
	 * @param tryall try to get all nic IPs
	 * @return true = 일치, fasle = 불일치
	 */
	public static boolean matchIPV4Address(String ipv4, boolean tryall) {
		
		String base = Util.nvl(ipv4).trim();
		
		if (!IPV4Address.validate(base))
			return false;
		
		if (!tryall) {
			for (NicInfo info : getNetworkInfoForIPV4()) {
				// Entries with no address or with an IPv6 address fail validation inside
				// IPV4Address.match and are skipped without error.
				if (IPV4Address.match(base, info.getHostAddress())) {
					return true;
				}
			}
		} else {
			for (NicInfo info : getNetworkInfos()) {
				if (IPV4Address.match(base, info.getHostAddress())) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * @param fromIPV4
	 * @param toIPV4
	 * @return true = 범위안(포함), fasle = 범위 바깥
	 */
	public static boolean inRangeIPV4Address(String fromIPV4, String toIPV4, boolean tryall) {
		fromIPV4 = Util.nvl(fromIPV4).trim();
		toIPV4 = Util.nvl(toIPV4).trim();
	
		if (!IPV4Address.validate(fromIPV4) || !IPV4Address.validate(toIPV4))
			return false;
		
		if (!tryall) {
			for (NicInfo info : getNetworkInfoForIPV4()) {		
				// A range given in reverse order still works, because IPV4Address.inRange orders
				// the bounds.
				if (IPV4Address.inRange(fromIPV4, toIPV4, info.getHostAddress())) {
					return true;
				}
			}
		} else {
			for (NicInfo info : getNetworkInfos()) {		
				if (IPV4Address.inRange(fromIPV4, toIPV4, info.getHostAddress())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * wildcard(*) IP를 입력받아, * 부분을 제외하고 from ~ to 범위 지정
	 * @param wildcardIPV4 Convention : "*" 는 1개이거나, 연속 두개로 가능하도록
	 * @param tryall
	 */
	public static boolean inRangeIPV4Address(String wildcardIPV4, boolean tryall) {		
		String fromIPV4 = IPV4Address.wildcardConvert(wildcardIPV4, "0");
		String toIPV4 = IPV4Address.wildcardConvert(wildcardIPV4, "255");
		
		return inRangeIPV4Address(fromIPV4, toIPV4, tryall);
	}
		
	public static boolean matchMacaddress(String macaddress, boolean tryall) {
		// The input and each interface's MAC go through the same steps (Util.erasePunctCharacters,
		// then lowercase), so only differences that survive those steps affect the match.
		String base = Util.erasePunctCharacters(macaddress).toLowerCase().trim();
		
		if (!tryall) {
			for (NicInfo info : getNetworkInfosForMacAddress()) {
				if (match(base, info.getHardwareAddress())) {
					return true;
				}
			}
		} else {
			for (NicInfo info : getNetworkInfos()) {
				if (match(base, info.getHardwareAddress())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	protected static boolean match(String base, String value) {
		// Entries without a MAC, such as placeholders, never match.
		if ((value == null) || (value.length() == 0))
			return false;
		return base.equals(Util.erasePunctCharacters(value).toLowerCase());
	}
	
	public static List<NicInfo> getNetworkInfoForIPV4() {
		return JDK.getNetworkInfoForIPV4();
	}
	
	public static List<NicInfo> getNetworkInfos() {
		return JDK.getNetworkInfos();
	}
	
	public static List<NicInfo> getNetworkInfos(int filter) {
		return JDK.getNetworkInfos(filter); 
	}
	
	// NicNameFilter 대입 가능함.
	public static List<NicInfo> getNetworkInfos(int filter, INicNameFilter nameFilter) {
		return JDK.getNetworkInfos(filter, nameFilter); 
	}
	
	public static List<NicInfo> getNetworkInfosForDefault() {
		return JDK.getNetworkInfosForDefault(); 
	}
	
	public static List<NicInfo> getNetworkInfosForMacAddress() {
		return JDK.getNetworkInfosForMacAddress(); 
	}
	
	public static void main(String[] args) {
		for (NicInfo info : getNetworkInfos()) {
			System.out.println("* JDK : " + info);
		}
	}

}
