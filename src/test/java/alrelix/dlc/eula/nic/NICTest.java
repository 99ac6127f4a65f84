/*
 * Tests the NIC and IPV4Address helpers against the machine the tests run on, so the expectations
 * rest on its real interfaces: loopback addresses and the local host name must match, and
 * addresses from an unrelated range must not. The MAC test builds its expected string from the
 * last interface that reports a hardware address, and it skips itself when there is none. The last
 * test swaps System.out for a buffer to capture what the two listing programs print.
 */
package alrelix.dlc.eula.nic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.jupiter.api.Test;

public class NICTest {

	@Test
	public void matchesThisMachinesAddresses() {
		assertTrue(NIC.matchIPV4Address("127.0.0.1", true));
		assertFalse(NIC.matchIPV4Address("198.51.100.1", true));
		assertFalse(NIC.matchIPV4Address("not an address", true));
		// A trailing * stands for the whole last octet. The two-bound form still matches when the
		// bounds are given high before low, as here.
		assertTrue(NIC.inRangeIPV4Address("127.0.0.*", true));
		assertTrue(NIC.inRangeIPV4Address("127.0.0.255", "127.0.0.0", true));
		assertFalse(NIC.inRangeIPV4Address("198.51.100.*", true));
		// loopback is left out without tryall
		assertFalse(NIC.matchIPV4Address("127.0.0.1", false));
	}

	@Test
	public void matchesThisMachinesMacAddress() throws Exception {
		String mac = null;
		for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] bytes = nic.getHardwareAddress();
			if (bytes != null && bytes.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : bytes) {
					// Each byte becomes two uppercase hex digits joined by colons, so bytes 0x0A
					// and 0xFF give 0A:FF. A negative byte still prints as two digits, because %X
					// formats a Byte as its unsigned value.
					sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
				}
				mac = sb.toString();
			}
		}
		// Skips rather than fails when no interface reports a hardware address.
		assumeTrue(mac != null, "no interface with a MAC address");
		assertTrue(NIC.matchMacaddress(mac, true), mac);
		// The lowercase, dash-separated form must match as well, so the comparison is expected to
		// ignore case and separator.
		assertTrue(NIC.matchMacaddress(mac.toLowerCase().replace(':', '-'), false), mac);
		assertFalse(NIC.matchMacaddress("00:00:5E:00:53:01", true));
	}

	@Test
	public void matchesTheLocalHostName() throws Exception {
		String host = InetAddress.getLocalHost().getHostName().toLowerCase();
		// getLocalHost(false) must agree with the JDK's own InetAddress.getLocalHost.
		assertEquals(InetAddress.getLocalHost().getHostAddress(), NIC.getLocalHost(false).getHostAddress());
		// The lowercased name, padded with spaces, must still match.
		assertTrue(NIC.matchHostName(" " + host + " ", false));
		assertFalse(NIC.matchHostName("no-such-host.invalid", true));
	}

	@Test
	public void ipv4AddressHelpers() {
		assertTrue(IPV4Address.validate("10.0.0.1"));
		// Three octets fail validation, and an octet of 256 fails match while toDecimal throws on
		// it.
		assertFalse(IPV4Address.validate("10.0.0"));
		assertFalse(IPV4Address.match("10.0.0.256", "10.0.0.256"));
		assertThrows(IllegalArgumentException.class, () -> IPV4Address.toDecimal("10.0.0.256"));
		assertTrue(IPV4Address.inRange("10.0.0.9", "10.0.0.1", "10.0.0.5"));
		assertFalse(IPV4Address.inRange("10.0.0.1", "10.0.0.9", "10.0.1.5"));
		// Each octet fills one byte of the long, from high to low: 192, 168, 1 and 2 become C0,
		// A8, 01 and 02. format turns the long back into the dotted text.
		assertEquals(0xC0A80102L, IPV4Address.toDecimal("192.168.1.2"));
		assertEquals("192.168.1.2", IPV4Address.format(IPV4Address.toDecimal("192.168.1.2")));
		// Each * is replaced by the given octet text, which gives the low or the high end of a
		// wildcard range.
		assertEquals("10.1.0.0", IPV4Address.wildcardConvert("10.1.*.*", "0"));
		assertEquals("10.1.2.255", IPV4Address.wildcardConvert("10.1.2.*", "255"));
	}

	@Test
	public void listingProgramsPrintTheLoopback() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The autoflushing stream over a buffer captures both programs' output, and the finally
		// block restores the real stream even when an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			NIC.main(new String[0]);
			String nic = printed.toString();
			// reset clears NIC's output, so jdk holds only what JDK.main prints.
			printed.reset();
			JDK.main(new String[0]);
			String jdk = printed.toString();
			assertTrue(nic.contains("[loopback]"), nic);
			assertTrue(jdk.contains("getLocalHost") && jdk.contains("[loopback]"), jdk);
		} finally {
			System.setOut(out);
		}
	}
}
