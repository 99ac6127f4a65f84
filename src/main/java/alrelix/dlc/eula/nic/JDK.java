/*
 * Reads the host's network interfaces through java.net and turns them into NicInfo entries.
 * getNetworkInfos walks the interfaces and drops any that the name filter condemns. Depending on
 * the filter bits, it then emits one entry per surviving address (through the per-interface
 * overload) or one entry for the interface itself. createNicInfo fills the interface fields, and
 * setNicInfo then adds the address fields to that same object. A SocketException is absorbed into
 * an empty list, false or null.
 */
package alrelix.dlc.eula.nic;

import alrelix.dlc.eula.util.Util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * JDK (java.net package) 기반의 network 정보 제공
 */
public class JDK implements IFilterConstants {
	
	// InetAddress.getLocalHost 를 사용하여 ipv4/v6 모두에 대하여 canonical 이름을 얻을수 있다.
	public static NicInfo getLocalHost(boolean needCanonicalHostName) {
		// Fills only the host address and name fields; the interface name and MAC stay unset, and
		// a failed local host lookup yields an empty NicInfo.
		try {
			return setNicInfo(new NicInfo(), InetAddress.getLocalHost(), 
					(needCanonicalHostName) ? INCLUDE_HOSTNAME | INCLUDE_CANONICAL_HOSTNAME : INCLUDE_HOSTNAME);
		} catch (UnknownHostException e) {
			return new NicInfo();
		}		
	}
	
	public static List<NicInfo> getNetworkInfosForDefault() {
		return getNetworkInfos(FILTER_SET_DEFALUT, INicNameFilter.DEFAULT_NAMEFILTER); 
	}
	
	public static List<NicInfo> getNetworkInfosForMacAddress() {
		return getNetworkInfos(FILTER_SET_MACADDRESS, INicNameFilter.DEFAULT_NAMEFILTER); 
	}
	
	public static List<NicInfo> getNetworkInfoForIPV4() {
		return getNetworkInfos(FILTER_SET_IPV4, INicNameFilter.DEFAULT_NAMEFILTER); 
	}
	
	public static List<NicInfo> getNetworkInfoForMacHostnameIPV4() {
		return getNetworkInfos(FILTER_SET_MAC_IPV4_HOSTNAME, INicNameFilter.DEFAULT_NAMEFILTER); 
	}
		
	public static List<NicInfo> getNetworkInfos(int filter) {
		return getNetworkInfos(filter, INicNameFilter.DEFAULT_NAMEFILTER); 
	}

	/**
	 * Reports everything, including placeholder entries with no MAC or address, and applies no
	 * name filter.
	 */
	public static List<NicInfo> getNetworkInfos() {
		return getNetworkInfos(FILTER_SET_ALL, INicNameFilter.NULL_NAMEFILTER); 
	}
	
	public static List<NicInfo> getNetworkInfos(int filter, INicNameFilter nameFilter) {
		List<NicInfo> list = new ArrayList<NicInfo>();
		
		Enumeration<NetworkInterface> nics = null;
		try { 
			nics = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			return list;
		}
		
		while (nics.hasMoreElements()) {
			NetworkInterface nic = nics.nextElement();
			// A null nameFilter skips name filtering altogether.
			if (nameFilter != null &&
					nameFilter.condemn(nic.getName(), Util.nvl(nic.getDisplayName()))) continue; 
			
			List<NicInfo> inetInfos = null;
			
			// With both IP and MAC requested, an interface yields its address entries. If none
			// survive, it is still reported once without an address when it has a hardware
			// address, or as a placeholder only under INCLUDE_DUMMY.
			if (Util.hasFilter(filter, INCLUDE_IPADDRESS) &&
					Util.hasFilter(filter, INCLUDE_MACADDRESS)) {
				inetInfos = getNetworkInfos(nic, filter);
				if (inetInfos.isEmpty()) {
					if (getHardwareAddress(nic) != null) {
						NicInfo info = createNicInfo(nic, filter);
						if (Util.hasFilter(filter, EXCLUDE_LOOPBACK) && info.isLoopback()) continue;
						list.add(info);
					} else if (Util.hasFilter(filter, INCLUDE_DUMMY)) {
						list.add(createNicInfo(nic, filter));
					}
				} else {
					list.addAll(inetInfos);
				}
				
			} else if (Util.hasFilter(filter, INCLUDE_IPADDRESS)) {
				// IP only: a placeholder entry stands in for an interface with no surviving
				// addresses only when INCLUDE_DUMMY is set.
				inetInfos = getNetworkInfos(nic, filter);
				if (inetInfos.isEmpty() && Util.hasFilter(filter, INCLUDE_DUMMY)) 
					list.add(createNicInfo(nic, filter));
				list.addAll(inetInfos);
				
			} else if (Util.hasFilter(filter, INCLUDE_MACADDRESS) && getHardwareAddress(nic) == null) {
				// MAC requested but the interface has none: it is dropped unless INCLUDE_DUMMY
				// asks for a placeholder.
				if (Util.hasFilter(filter, INCLUDE_DUMMY)) 
					list.add(createNicInfo(nic, filter));
				continue;
			} else {
				// Reached when MAC is requested and present, or when neither IP nor MAC is
				// requested; either way the interface gives one entry with no address fields.
				NicInfo info = createNicInfo(nic, filter);
				if (Util.hasFilter(filter, EXCLUDE_LOOPBACK) && info.isLoopback()) continue;
				list.add(info);
			} 
		}
		
		return list;
	}
	
	public static List<NicInfo> getNetworkInfos(NetworkInterface nic, int filter) {
		List<NicInfo> list = new ArrayList<NicInfo>();
				
		Enumeration<InetAddress> inets = nic.getInetAddresses();
		while (inets.hasMoreElements()) {
			InetAddress inet = inets.nextElement();
			// The null host address check is skipped under INCLUDE_DUMMY, and EXCLUDE_IPV4 and
			// EXCLUDE_IPV6 drop addresses by their class.
			if (
					(Util.hasFilter(filter, INCLUDE_IPADDRESS)
							&& !Util.hasFilter(filter, INCLUDE_DUMMY)
							&& inet.getHostAddress() == null)
					||
					(Util.hasFilter(filter, EXCLUDE_IPV4)
							&& inet instanceof Inet4Address)
					|| 
					(Util.hasFilter(filter, EXCLUDE_IPV6)
							&& inet instanceof Inet6Address)
					)
				continue;
			
			// A new NicInfo is made for each address, so each entry repeats the interface name,
			// display name and MAC next to its own address.
			NicInfo info = createNicInfo(nic, filter);
			// Loopback is excluded if either the interface or the address reports it;
			// EXCLUDE_SITELOCAL drops private ranges such as 10.x.x.x and 192.168.x.x.
			if (
				(Util.hasFilter(filter, EXCLUDE_LOOPBACK)
						&& (info.isLoopback() || inet.isLoopbackAddress())) 
				||	 
					(Util.hasFilter(filter, EXCLUDE_SITELOCAL)
							&& inet.isSiteLocalAddress())
					)
				continue;
			list.add(setNicInfo(info, inet, filter));
		}	
		
		return list;
	}
	
	// hostInfo 가 set 되지 않음 (setNicInfo 에서 set)
	private static NicInfo createNicInfo(NetworkInterface nic, int filter) {
		NicInfo info = new NicInfo();
		if (nic == null) return info;
		
		info.setName(nic.getName());
		
		info.setRawDisplayName(nic.getDisplayName());
		// displayName holds the raw name after Util.eraseIllegalCharacters, while rawDisplayName
		// keeps the value as returned.
		info.setDisplayName(
				Util.eraseIllegalCharacters( 
						Util.nvl(info.getRawDisplayName())));
		
		// MAC is filled only when requested, so entries built without INCLUDE_MACADDRESS have no
		// hardware address.
		if (Util.hasFilter(filter, INCLUDE_MACADDRESS))
			info.setHardwareAddress(Util.toHex(
						getHardwareAddress(nic)));
		info.setLoopback(isLoopback(nic));
		
		return info;
	}
	
	private static NicInfo setNicInfo(NicInfo info, InetAddress inet, int filter) {
		if (inet == null) return info;
		
		info.setHostAddress(inet.getHostAddress());
		if (Util.hasFilter(filter, INCLUDE_HOSTNAME))
			info.setHostName(inet.getHostName());
		// The canonical lookup runs only when requested; otherwise the field is set back to null.
		info.setCanonicalHostName((Util.hasFilter(filter, INCLUDE_CANONICAL_HOSTNAME)) ? inet.getCanonicalHostName() : null);
		info.setSiteLocal(inet.isSiteLocalAddress());
		// OR keeps a loopback flag already set from the interface in createNicInfo.
		info.setLoopback(info.isLoopback() ||inet.isLoopbackAddress());
		info.setIPV4(inet instanceof Inet4Address);
		info.setIPV6(inet instanceof Inet6Address);
		
		// Splits a scoped IPv6 address at the %: fe80::1%eth0 becomes host address fe80::1 with
		// zone eth0.
		if (info.isIPV6() && info.getHostAddress().indexOf("%") > -1) {
			String ip = info.getHostAddress();
			info.setHostAddress(ip.substring(0, ip.indexOf("%")));
			info.setIPV6Zone(ip.substring(ip.indexOf("%") + 1));
		} 
		
		return info;
	}
	
	public static void print(List<NicInfo> infos, String title) {
		System.out.println("============ " + title + " ================ ");
		for (NicInfo info : infos) {
			System.out.println(info);
		}
		System.out.println();
	}
	
	protected static boolean isLoopback(NetworkInterface nic) {
		try {
			return nic.isLoopback();
		} catch (SocketException e) {
			return  false;
		}
	}
	
	/**
	 * A null return, whether from the interface or from a SocketException, is what getNetworkInfos
	 * treats as having no MAC.
	 */
	protected static byte[] getHardwareAddress(NetworkInterface nic) {
		try {
			return nic.getHardwareAddress();
		} catch (SocketException e) {
			return  null;
		}
	}
	
	/**
	 * Prints the local host and the result of each preset filter, for checking the output on a
	 * given machine.
	 */
	public static void main(String[] args) throws UnknownHostException, SocketException {
		System.out.println("=======================================================================================================================");
		System.out.println("JDK v" + System.getProperty("java.version"));
		
		List<NicInfo> local = new ArrayList<NicInfo>();
		local.add(getLocalHost(true));
		print(local, "getLocalHost");
		print(getNetworkInfosForDefault(), "FILTER_SET_DEFALUT (INCLUDE_MACADDRESS | INCLUDE_IPADDRESS | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK) & DEFAULT_NAMEFILTER ");
		print(getNetworkInfos(FILTER_SET_MACADDRESS), "FILTER_SET_MACADDRESS (INCLUDE_MACADDRESS | EXCLUDE_LOOPBACK) & DEFAULT_NAMEFILTER ");
		print(getNetworkInfos(FILTER_SET_IPV4), "FILTER_SET_IPV4 (INCLUDE_IPADDRESS | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK) & DEFAULT_NAMEFILTER ");
		print(getNetworkInfos(FILTER_SET_MAC_IPV4_HOSTNAME), "FILTER_SET_MAC_IPV4_HOSTNAME (INCLUDE_MACADDRESS | INCLUDE_IPADDRESS | INCLUDE_HOSTNAME | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK) & DEFAULT_NAMEFILTER ");
		print(getNetworkInfos(FILTER_SET_IPV4_HOSTNAME_CANONICALHOSTNAME), "FILTER_SET_IPV4_HOSTNAME_CANONICALHOSTNAME (INCLUDE_IPADDRESS | INCLUDE_HOSTNAME | INCLUDE_CANONICAL_HOSTNAME | EXCLUDE_IPV6 | EXCLUDE_LOOPBACK) & DEFAULT_NAMEFILTER ");
		print(getNetworkInfos(FILTER_SET_ALL, INicNameFilter.DEFAULT_NAMEFILTER), "FILTER_SET_ALL (INCLUDE_MACADDRESS | INCLUDE_IPADDRESS | INCLUDE_HOSTNAME | INCLUDE_CANONICAL_HOSTNAME | INCLUDE_DUMMY) & DEFAULT_NAMEFILTER ");
		print(getNetworkInfos(FILTER_SET_ALL, null), "FILTER_SET_ALL (INCLUDE_MACADDRESS | INCLUDE_IPADDRESS | INCLUDE_HOSTNAME | INCLUDE_CANONICAL_HOSTNAME | INCLUDE_DUMMY) & No NameFilter");
	}
	
	
}
