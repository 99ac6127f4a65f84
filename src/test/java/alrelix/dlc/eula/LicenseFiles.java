/*
 * Builds license files for the tests. An XML document, with a root element carrying the spec
 * version and a product element carrying the fields as attributes, is RSA-encrypted with the
 * public key in 100-byte chunks, Base64-encoded, gzipped and placed after the license header
 * bytes. The private key bytes are handed to the reader so that RSA.decrypt can undo each block.
 */
package alrelix.dlc.eula;

import alrelix.dlc.eula.model.ILConstants;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

/**
 * Writes license files in the reader's layout with a throwaway key pair made at run time, only
 * for licenses that the check rejects.
 */
public class LicenseFiles {

	/**
	 * One day in milliseconds, since ILConstants.HOUR is used as milliseconds.
	 */
	static final long DAY = 24L * ILConstants.HOUR;

	final KeyPair keys;

	LicenseFiles() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit key gives 128-byte blocks. PKCS#1 padding takes 11 bytes, so a chunk can hold
		// at most 117 bytes, and 100 fits.
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	byte[] privateKey() {
		// The encoded RSA private key is in PKCS#8 form, the form RSA.getPrivateKey reads.
		return keys.getPrivate().getEncoded();
	}

	static String date(long offsetMillis) {
		SimpleDateFormat format = new SimpleDateFormat(ILConstants.DATE_FORMAT);
		// A fixed UTC+9 offset makes the date text independent of the machine's default time zone.
		format.setTimeZone(new SimpleTimeZone(9 * ILConstants.HOUR, "KST"));
		return format.format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	/**
	 * Product attributes that pass every rule before the node lock, whose MAC no machine has.
	 */
	static Map<String, String> fields(String... overrides) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(ILConstants.KEY_ID, "devon.frame");
		fields.put(ILConstants.KEY_VERSION, "1.0");
		// Created a day ago and expiring a year from now, so both date rules pass.
		fields.put(ILConstants.KEY_CREATE, date(-DAY));
		fields.put(ILConstants.KEY_EXPIRE, date(365 * DAY));
		fields.put(ILConstants.KEY_CPU_CORE_COUNT, "1024");
		fields.put(ILConstants.KEY_MACADDRESS, "00:00:5E:00:53:01");
		// Overrides are read in pairs, so an odd count throws. Putting a key again replaces its
		// value but keeps its first position in the LinkedHashMap.
		for (int idx = 0; idx < overrides.length; idx += 2) {
			fields.put(overrides[idx], overrides[idx + 1]);
		}
		return fields;
	}

	Path write(Path file, String specVersion, Map<String, String> fields) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<");
		xml.append(ILConstants.KEY_NODE_ROOT).append(" version=\"").append(specVersion).append("\">\n<")
				.append(ILConstants.KEY_NODE_PRODUCT);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			xml.append(' ').append(field.getKey()).append("=\"").append(field.getValue()).append('"');
		}
		xml.append(" />\n</").append(ILConstants.KEY_NODE_ROOT).append('>');

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
		byte[] plain = xml.toString().getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		// Each chunk of up to 100 bytes encrypts to exactly one 128-byte block, so the reader's
		// fixed block size splits it back: 250 bytes become chunks of 100, 100 and 50, which give
		// 384 bytes.
		for (int offset = 0; offset < plain.length; offset += 100) {
			encrypted.writeBytes(cipher.doFinal(plain, offset, Math.min(100, plain.length - offset)));
		}
		// Basic Base64 without line breaks, which the reader's MIME decoder also accepts.
		byte[] text = Base64.getEncoder().encode(encrypted.toByteArray());
		return write(file, gzip(text));
	}

	static byte[] gzip(byte[] bytes) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the gzip stream writes its trailer before toByteArray reads the bytes.
		try (OutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(bytes);
		}
		return out.toByteArray();
	}

	/**
	 * The header bytes, then the body.
	 */
	static Path write(Path file, byte[] body) throws Exception {
		// Parent folders are created, so paths such as license/a.license work.
		Files.createDirectories(file.getParent());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(ILConstants.LICENSE_SPEC_HHEADER);
		out.writeBytes(body);
		return Files.write(file, out.toByteArray());
	}
}
