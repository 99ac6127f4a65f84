/*
 * Bit flags that JDK.getNetworkInfos tests to choose which network interfaces and addresses to
 * report and which fields to fill. INCLUDE_ flags add data, EXCLUDE_ flags drop addresses, and the
 * FILTER_SET_ values are ready-made combinations OR'd from them.
 */
package alrelix.dlc.eula.nic;

public interface IFilterConstants {
	
	////////////////////////////////////
	// Base Filter
	////////////////////////////////////
	
	public static final int NONE =					0x00000000;

	/**
	 * Each flag is its own single bit, so any mix can be OR'd together and tested one by one with
	 * Util.hasFilter; a new flag needs an unused bit.
	 */
	public static final int INCLUDE_MACADDRESS =	0x00000004;
	public static final int INCLUDE_IPADDRESS =		0x00000008;
	public static final int INCLUDE_HOSTNAME =		0x00000010;
	public static final int INCLUDE_CANONICAL_HOSTNAME = 0x00000020;
	public static final int INCLUDE_DUMMY = 		0x00000040;	// Mac 주소가 없을 경우 출력 Nic들이 결과로 나오게 한다.
	
	/**
	 * Exclusions act on each address separately, so an interface whose addresses are all excluded
	 * can still be reported as one entry without an address.
	 */
	public static final int EXCLUDE_IPV4 = 			0x00000400;
	public static final int EXCLUDE_IPV6 =			0x00000800;
	public static final int EXCLUDE_SITELOCAL =		0x00001000;
	public static final int EXCLUDE_LOOPBACK = 		0x00002000;
	
		
	////////////////////////////////////
	// Convenience Filter
	////////////////////////////////////
	public static final int FILTER_SET_DEFALUT = INCLUDE_MACADDRESS | INCLUDE_IPADDRESS | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK;
	public static final int FILTER_SET_MAC_IPV4_HOSTNAME = INCLUDE_MACADDRESS | INCLUDE_IPADDRESS | INCLUDE_HOSTNAME | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK;
	public static final int FILTER_SET_MACADDRESS = INCLUDE_MACADDRESS | EXCLUDE_LOOPBACK;
	public static final int FILTER_SET_IPV4 = INCLUDE_IPADDRESS | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK;
	public static final int FILTER_SET_IPV4_HOSTNAME_CANONICALHOSTNAME = INCLUDE_IPADDRESS | INCLUDE_HOSTNAME | INCLUDE_CANONICAL_HOSTNAME | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK;
	public static final int FILTER_SET_ALL = INCLUDE_MACADDRESS | INCLUDE_IPADDRESS | INCLUDE_HOSTNAME | INCLUDE_CANONICAL_HOSTNAME | INCLUDE_DUMMY;

}
