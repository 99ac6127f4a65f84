package alrelix.dlc.eula.nic;

import alrelix.dlc.eula.util.Util;

/**
 * network interface card를 무시하기 위한 default NIC name 필터 - 이름(사용자가 정의한 이름), displayName(os에서 인식하는 이름) X
 * 다양한 VM, VPN card가 존재하고 VM의 경우에는 실재 NIC의 IP/Mac 주소와 동일한 정보를 보이므로
 * candemn에서 필터링을 쉽게 할 수 있다.
 *
 */
public class DefaultNicNameFilter implements INicNameFilter {
	
	/**
	 * Entries must stay lowercase because the display name is lowercased first. Each is matched as
	 * a prefix, so a numbered suffix on the same adapter name is also condemned.
	 */
	private static final String[] CONDEMNS_DISPLAY_NAME = {
		"juniper network connect virtual adapter", // VPN 카드
		"virtualbox host-only ethernet adapter", // VM 카드
		"ms tcp loopback interface", // loopback
		"microsoft virtual wifi miniport adapter" // MS WiFi Simulator
		};
		
	public boolean condemn(String name, String displayName) {
		// A NIC without a display name is never condemned.
		if (Util.isEmpty(displayName)) return false;
		displayName = displayName.toLowerCase();
		
		for (int idx = 0; idx < CONDEMNS_DISPLAY_NAME.length; idx++) {
			if (displayName.startsWith(CONDEMNS_DISPLAY_NAME[idx]))
				return true;
		}
		return false;
	}

}
