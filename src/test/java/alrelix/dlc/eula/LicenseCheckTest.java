/*
 * Tests the license check: the trial that ValidDurationHolder grants when no license file is
 * found, the status codes AlreLixLicenseStatus reports for broken files and for each rule a
 * license can fail, and EULA's choice between several rejected files. License files come from
 * LicenseFiles, whose key pair is made once for the class, while each test gets its own temporary
 * folder. The test that turns the trial clock back through reflection puts the singleton's state
 * back, so the other tests see it unchanged.
 */
package alrelix.dlc.eula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alrelix.configuration.duration.ValidDurationHolder;
import alrelix.dlc.eula.model.ILConstants;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResource;

public class LicenseCheckTest {

	/**
	 * Created once before all the tests; its private key bytes are passed to every status under
	 * test.
	 */
	private static LicenseFiles files;

	@TempDir
	Path dir;

	@BeforeAll
	public static void keys() throws Exception {
		files = new LicenseFiles();
	}

	@Test
	public void noLicenseGivesALimitedTrial() throws Exception {
		ValidDurationHolder holder = ValidDurationHolder.getInstance();
		// The holder is a singleton; with no license file on the class path, its first validation
		// starts a trial.
		holder.initialValidation();

		assertFalse(holder.isValid());
		String info = holder.getLicenseInfo();
		assertTrue(info.contains("/_____/"), info);
		assertTrue(info.contains("[Warning]"), info);
		assertTrue(info.contains("License File not Found (320)"), info);
		// Captures the two 19-character timestamps from the trial message.
		Matcher times = Pattern.compile("Started time: (.{19}), Expire time: (.{19})").matcher(info);
		assertTrue(times.find(), info);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long start = format.parse(times.group(1)).getTime();
		// The trial runs 72 hours from its start, checked within a two-hour margin.
		assertEquals(72L * ILConstants.HOUR, format.parse(times.group(2)).getTime() - start, 2 * ILConstants.HOUR);

		// Inside the trial period, queries are allowed.
		assertTrue(holder.beforeQueryValidation());
		// startTime is private, so reflection moves it four days back, past the 72-hour trial;
		// finally restores it.
		Field startTime = ValidDurationHolder.class.getDeclaredField("startTime");
		startTime.setAccessible(true);
		Date started = (Date) startTime.get(holder);
		try {
			// an afternoon start, four days back, shows on the 24-hour clock
			Calendar afternoon = Calendar.getInstance();
			afternoon.add(Calendar.DATE, -4);
			afternoon.set(Calendar.HOUR_OF_DAY, 20);
			afternoon.set(Calendar.MINUTE, 40);
			startTime.set(holder, afternoon.getTime());
			assertFalse(holder.beforeQueryValidation());
			String limited = holder.getLimitedErrorMessage();
			// The start time appears as yyyy:MM:dd-HH:mm, and 20:40 rather than 08:40 shows the
			// 24-hour clock is used.
			assertTrue(limited.contains("(" + new SimpleDateFormat("yyyy:MM:dd-").format(afternoon.getTime()) + "20:40)"), limited);
		} finally {
			startTime.set(holder, started);
		}
	}

	/**
	 * Checks a file with the test's private key in place of the built-in one.
	 */
	private int status(Path file) {
		return new EULA.AlreLixLicenseStatus(new FileSystemResource(file), files.privateKey()).getStatusCode();
	}

	/**
	 * overrides are key/value pairs laid over the default fields, written with spec version 1.0.
	 */
	private int status(String... overrides) throws Exception {
		return status(files.write(dir.resolve("test.license"), "1.0", LicenseFiles.fields(overrides)));
	}

	@Test
	public void brokenFilesAndKeys() throws Exception {
		Path good = files.write(dir.resolve("good.license"), "1.0", LicenseFiles.fields());
		// the default placeholder keys cannot be read
		assertEquals(300, new EULA.AlreLixLicenseStatus(new FileSystemResource(good)).getStatusCode());

		Path wrongHeader = Files.write(dir.resolve("header.license"), "NOTLICENSE".getBytes());
		// A file without the license header gives 410; a correct header followed by a body that is
		// not gzip, or by gzipped text that is not Base64, gives 500.
		assertEquals(410, status(wrongHeader));
		assertEquals(500, status(LicenseFiles.write(dir.resolve("plain.license"), "not gzip".getBytes())));
		assertEquals(500, status(LicenseFiles.write(dir.resolve("text.license"), LicenseFiles.gzip("!!".getBytes()))));
	}

	@Test
	public void rulesInOrder() throws Exception {
		// Each case breaks one rule, and some break two to show which rule is checked first: spec
		// version 0.9 gives 600; an expired license with a wrong id gives 700, so expiry comes
		// before the id; a creation date in the future gives 610; a wrong id with a wrong version
		// gives 810, so the id comes before the version.
		assertEquals(600, status(files.write(dir.resolve("spec.license"), "0.9", LicenseFiles.fields())));
		assertEquals(700, status(ILConstants.KEY_EXPIRE, LicenseFiles.date(-LicenseFiles.DAY), ILConstants.KEY_ID, "other"));
		assertEquals(610, status(ILConstants.KEY_CREATE, LicenseFiles.date(LicenseFiles.DAY)));
		assertEquals(810, status(ILConstants.KEY_ID, "other.product", ILConstants.KEY_VERSION, "2.0"));
		assertEquals(820, status(ILConstants.KEY_VERSION, "2.0"));
		// One core fewer than this machine has, so the license allows too few cores.
		String fewer = Integer.toString(Runtime.getRuntime().availableProcessors() - 1);
		assertEquals(910, status(ILConstants.KEY_CPU_CORE_COUNT, fewer));
		assertEquals(800, status(ILConstants.KEY_MACADDRESS, ""));

		EULA.AlreLixLicenseStatus status = new EULA.AlreLixLicenseStatus(new FileSystemResource(
				files.write(dir.resolve("mac.license"), "1.0", LicenseFiles.fields())), files.privateKey());
		assertEquals(800, status.getStatusCode());
		// With the default fields only the MAC rule fails, since no machine has that address; the
		// status condemns the license and names the licensed MAC.
		assertTrue(status.condemn());
		assertTrue(status.getDescription().contains("00:00:5E:00:53:01"), status.getDescription());
	}

	@Test
	public void electsTheNewestWhenAllAreRejected() throws Exception {
		// The older file fails on its version (820), the newer on its id (810); the explicit
		// modification times fix which one is newer.
		Path older = files.write(dir.resolve("license/a.license"), "1.0", LicenseFiles.fields(ILConstants.KEY_VERSION, "2.0"));
		Path newer = files.write(dir.resolve("license/b.license"), "1.0", LicenseFiles.fields(ILConstants.KEY_ID, "other"));
		Files.setLastModifiedTime(older, FileTime.fromMillis(System.currentTimeMillis() - LicenseFiles.DAY));
		Files.setLastModifiedTime(newer, FileTime.fromMillis(System.currentTimeMillis()));

		Thread thread = Thread.currentThread();
		ClassLoader original = thread.getContextClassLoader();
		// Putting the temp folder on the context class loader makes the files under license/
		// visible as class path resources; finally restores the loader.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, original)) {
			thread.setContextClassLoader(loader);
			EULA.initialize(files.privateKey());
			// 810 is the newer file's code, so the newest rejected file is the one kept.
			assertEquals(810, EULA.getCurrentStatus().getStatusCode());
			assertTrue(EULA.condemn());
		} finally {
			thread.setContextClassLoader(original);
		}
	}
}
