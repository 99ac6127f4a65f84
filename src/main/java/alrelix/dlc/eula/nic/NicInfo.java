/*
 * Holds one reported network entry. JDK.createNicInfo sets the interface fields (name, display
 * names, MAC, loopback), and for address entries JDK.setNicInfo then sets the address fields on
 * the same object. Entries for an interface without an address leave the address fields null, and
 * toString prints them in a shorter form.
 */
package alrelix.dlc.eula.nic;

import alrelix.dlc.eula.util.Util;

public class NicInfo {
	private String name;
	/**
	 * Copy of rawDisplayName passed through Util.eraseIllegalCharacters; the name filter sees the
	 * raw value instead.
	 */
	private String displayName;
	private String rawDisplayName;
	/**
	 * Hex form of the MAC from Util.toHex, set only when INCLUDE_MACADDRESS was requested.
	 */
	private String hardwareAddress;
	
	private String hostAddress;
	private String hostName;
	private String canonicalHostName;
	
	private boolean isIPV4;
	private boolean isIPV6;
	/**
	 * True if the interface is loopback or, for address entries, if the address is.
	 */
	private boolean isLoopback;
	private boolean isSiteLocal;
	/**
	 * Scope after the % of an IPv6 address, for example eth0 from fe80::1%eth0; the host address
	 * is stored without it.
	 */
	private String IPV6Zone;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getRawDisplayName() {
		return rawDisplayName;
	}
	public void setRawDisplayName(String rawDisplayName) {
		this.rawDisplayName = rawDisplayName;
	}
	public String getHardwareAddress() {
		return hardwareAddress;
	}
	public void setHardwareAddress(String hardwareAddress) {
		this.hardwareAddress = hardwareAddress;
	}
	public String getHostAddress() {
		return hostAddress;
	}
	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getCanonicalHostName() {
		return canonicalHostName;
	}
	public void setCanonicalHostName(String canonicalHostName) {
		this.canonicalHostName = canonicalHostName;
	}
	public boolean isIPV4() {
		return isIPV4;
	}
	public void setIPV4(boolean isIPV4) {
		this.isIPV4 = isIPV4;
	}
	public boolean isIPV6() {
		return isIPV6;
	}
	public void setIPV6(boolean isIPV6) {
		this.isIPV6 = isIPV6;
	}
	public boolean isLoopback() {
		return isLoopback;
	}
	public void setLoopback(boolean isLoopback) {
		this.isLoopback = isLoopback;
	}
	public boolean isSiteLocal() {
		return isSiteLocal;
	}
	public void setSiteLocal(boolean isSiteLocal) {
		this.isSiteLocal = isSiteLocal;
	}
	
	public String getIPV6Zone() {
		return IPV6Zone;
	}
	public void setIPV6Zone(String iPV6Zone) {
		IPV6Zone = iPV6Zone;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[name:").append(Util.nvl(name)).append("], \t");
		sb.append("[displayName:").append(Util.nvl(displayName)).append("]");
		if (!Util.isEmpty(hardwareAddress)) {
			sb.append(", [mac:").append(Util.nvl(hardwareAddress)).append("]");
		}
		
		// Interface-only entries stop here, printing only name, display name and MAC.
		if (Util.isEmpty(hostAddress) && Util.isEmpty(hostName) && Util.isEmpty(canonicalHostName)) 
			return sb.toString();
		
		sb.append(", [IP:").append(Util.nvl(hostAddress)).append("], ");
		sb.append("[hostname:").append(Util.nvl(hostName)).append("], ");
		sb.append("[canonical:").append(Util.nvl(canonicalHostName)).append("]");
		
		if (isIPV4) {
			sb.append(", [IPV4]");
		}
		
		if (isIPV6) {
			// The zone is appended after a colon, as in [IPV6:eth0].
			sb.append(", [IPV6").append((Util.notEmpty(IPV6Zone)) ? ":" + IPV6Zone : "").append("]");
		}
		
		if (isLoopback) sb.append(", [loopback]"); 
		if (isSiteLocal) sb.append(", [siteLocal]"); 
		
		return sb.toString();
	}
	
}
