/*
 * Tests the ConfigService beans from config/config-context.xml: typed getters, defaults, key
 * listing and error codes for properties files, nested keys from xml and yml, the composite
 * service choosing a reader by file extension, reloading after a file changes, and profile
 * placeholders. A single Spring context is built before all the tests and closed after them. The
 * reload and profile tests build their own services, so they do not depend on the shared beans.
 */
package alrelix.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alrelix.configuration.composite.CompositeConfigService;
import alrelix.configuration.exception.ConfigServiceException;
import alrelix.configuration.properties.PropertiesConfigService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class ConfigServiceTest {

	/**
	 * Shared by every test: start creates it once and stop closes it.
	 */
	private static ClassPathXmlApplicationContext context;

	@BeforeAll
	public static void start() {
		context = new ClassPathXmlApplicationContext("config/config-context.xml");
	}

	@AfterAll
	public static void stop() {
		context.close();
	}

	private static ConfigService service(String name) {
		return context.getBean(name, ConfigService.class);
	}

	@Test
	public void propertiesLookups() {
		ConfigService config = service("properties");
		// a map entry beats the files, an earlier file beats a later one
		assertEquals("from-map", config.getString("app.name"));
		assertEquals("first", config.getString("shared"));
		assertEquals(2, config.getInt("second.only"));
		assertEquals(42, config.getInt("app.count"));
		assertEquals(42L, config.getLong("app.count"));
		assertEquals((short) 42, config.getShort("app.count"));
		assertEquals((byte) 42, config.getByte("app.count"));
		assertEquals(12.5f, config.getFloat("app.price"));
		assertEquals(12.5d, config.getDouble("app.price"));
		assertEquals(BigInteger.valueOf(42), config.getBigInteger("app.count"));
		assertTrue(config.getBoolean("app.enabled"));
		// BigDecimal.equals also compares scale, so this passes only if the getter keeps the two
		// decimal places rather than giving 12.5.
		assertEquals(new BigDecimal("12.50"), config.getBigDecimal("app.price"));
		assertEquals(Arrays.asList("a", "b"), config.getList("app.list"));
		// The two-argument getters return the given default for a missing key instead of throwing.
		assertEquals("none", config.getString("absent", "none"));
		assertEquals(7, config.getInt("absent", 7));
		assertFalse(config.getBoolean("absent", Boolean.FALSE));
		// getKeys with a prefix returns only the keys under it; sorting makes the check
		// independent of the order they come in.
		assertEquals(Arrays.asList("app.count", "app.enabled", "app.list", "app.name", "app.price"),
				config.getKeys("app").stream().sorted().toList());
		assertTrue(config.getKeys().containsAll(Arrays.asList("shared", "second.only")));

		// A missing key without a default throws, and both numeric and string getters report the
		// same code.
		assertEquals("DSOCOR008", assertThrows(ConfigServiceException.class, () -> config.getInt("absent")).getCode());
		assertEquals("DSOCOR008", assertThrows(ConfigServiceException.class, () -> config.getString("absent")).getCode());
	}

	@Test
	public void xmlAndYmlNestedKeys() {
		assertEquals("jdbc:xml", service("xml").getString("db.url"));
		// Dotted keys reach nested elements, in the xml and yml files alike.
		assertEquals(5, service("xml").getInt("db.pool.size"));
		assertEquals("jdbc:yml", service("yml").getString("yml.url"));
		assertEquals(7, service("yml").getInt("yml.pool.size"));
	}

	@Test
	public void compositeReadsByExtension() throws Exception {
		ConfigService config = service("composite");
		assertEquals("file-one", config.getString("app.name"));
		assertEquals("jdbc:xml", config.getString("db.url"));
		assertEquals(7, config.getInt("yml.pool.size"));

		CompositeConfigService bad = new CompositeConfigService();
		bad.setLocation(new ClassPathResource("config/app.txt"));
		// Loading happens in afterPropertiesSet. A .txt location has no reader, so the outer error
		// DSOCOR007 wraps a cause that carries DSOCOR010.
		ConfigServiceException e = assertThrows(ConfigServiceException.class, bad::afterPropertiesSet);
		assertEquals("DSOCOR007", e.getCode());
		assertEquals("DSOCOR010", ((ConfigServiceException) e.getCause()).getCode());
	}

	@Test
	public void reloadReachesTheGetters(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("reload.properties"), "value=old\n");
		PropertiesConfigService config = new PropertiesConfigService();
		config.setLocations(new Resource[] { new FileSystemResource(file.toFile()) });
		// A one-second cache lets the service pick up a changed file soon after it is written.
		config.setCacheSeconds(1);
		config.afterPropertiesSet();
		assertEquals("old", config.getString("value"));

		// Two rounds show that reloading keeps working and does not happen only once.
		for (String value : new String[] { "new", "newer" }) {
			// Waiting past one second lets the cache expire and gives the file a new modification
			// time even where the file system stores times in whole seconds.
			Thread.sleep(1100);
			Files.writeString(file, "value=" + value + "\n");
			// Polls every 200 ms for up to 20 seconds instead of asserting once, so the test does
			// not depend on the exact moment the new value appears. The null default keeps an
			// absent key from throwing while polling.
			long end = System.currentTimeMillis() + 20000;
			while (!value.equals(config.getString("value", null)) && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertEquals(value, config.getString("value", null));
		}
	}

	@Test
	public void profilePlaceholders() {
		// The profile is read when the context starts; clearing it in finally keeps later contexts
		// and tests free of it.
		System.setProperty("alrelix.profile", "dev");
		try (ClassPathXmlApplicationContext profiled = new ClassPathXmlApplicationContext("config/profile-context.xml")) {
			assertEquals("dev-name", profiled.getBean(ConfigService.class).getString("name"));
		} finally {
			System.clearProperty("alrelix.profile");
		}
		// Without the property the placeholder falls back to the plain file, which gives file-one.
		try (ClassPathXmlApplicationContext plain = new ClassPathXmlApplicationContext("config/profile-context.xml")) {
			assertEquals("file-one", plain.getBean(ConfigService.class).getString("name"));
		}
	}
}
