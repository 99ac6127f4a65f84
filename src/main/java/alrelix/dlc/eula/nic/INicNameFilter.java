package alrelix.dlc.eula.nic;

/**
 * network interface card를 무시하기 위한 NIC name 필터 표준 인터페이스.
 */
public interface INicNameFilter {
	
	/**
	 * One shared instance; the filter keeps no state.
	 */
	public static final INicNameFilter DEFAULT_NAMEFILTER = new DefaultNicNameFilter();
	
	/**
	 * Keeps every NIC. JDK.getNetworkInfos() pairs it with FILTER_SET_ALL.
	 */
	public static final INicNameFilter NULL_NAMEFILTER = new INicNameFilter() {
		public boolean condemn(String name, String displayName) {
			return false;
		}
	};
	
	/**
	 * 지정된 nic 를 무시할 것인지를 판단.
	 * @param name
	 * @param displayName
	 * @return 무시할 경우 true
	 */
	public boolean condemn(String name, String displayName);

}
