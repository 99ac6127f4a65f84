/*
 * Drives BeanRefreshManager through a Spring context loaded from refresh/refresh-context.xml. The
 * context is opened before each test and closed after it, so no refresh carries over into the next
 * test. A refresh has two phases: prepareRefresh loads a replacement bean from an XML resource
 * without changing what callers see, confirmRefresh swaps it in, and rollback drops a prepared
 * bean so that a later confirm changes nothing. The tests also cover callback order, error codes,
 * refusal of a final class and delegation from a child context to the parent's manager.
 */
package alrelix.refresh;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alrelix.configuration.ConfigService;
import alrelix.refresh.exception.BeanRefreshException;

import net.sf.cglib.proxy.Enhancer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

public class BeanRefreshManagerTest {

	private ClassPathXmlApplicationContext context;
	private BeanRefreshManager manager;
	private ConfigService config;

	@BeforeEach
	public void start() {
		context = new ClassPathXmlApplicationContext("refresh/refresh-context.xml");
		manager = context.getBean(BeanRefreshManager.class);
		config = context.getBean("config", ConfigService.class);
	}

	@AfterEach
	public void stop() {
		context.close();
	}

	@Test
	public void prepareConfirmAndRollback() {
		// The config bean handed out is a CGLIB subclass, so the reference taken once in start
		// sees whichever target is current.
		assertTrue(Enhancer.isEnhanced(config.getClass()));
		assertEquals("hello", config.getString("greeting"));

		manager.prepareRefresh("config", "classpath:refresh/greeting-one.xml");
		// The bean is prepared but not yet confirmed, so callers still get the old value.
		assertEquals("hello", config.getString("greeting"));
		manager.confirmRefresh("config");
		assertEquals("one", config.getString("greeting"));

		manager.prepareRefresh("config", "classpath:refresh/greeting-two.xml");
		manager.rollback("config");
		// A confirm after a rollback finds nothing prepared: it throws nothing and leaves "one" in
		// place.
		manager.confirmRefresh("config");
		assertEquals("one", config.getString("greeting"));
	}

	@Test
	public void callbacksSeeTheOldBean() {
		// CALLS is a static list that lives across tests, so it must be cleared first.
		RecordingConfigService.CALLS.clear();
		// interceptorMap is read directly, which works because this test sits in the manager's
		// package. getTargetBean gives the bean currently behind the proxy.
		Object old = manager.interceptorMap.get("config").getTargetBean();
		manager.prepareRefresh("config", "classpath:refresh/callback.xml");
		manager.confirmRefresh("config");
		Object first = manager.interceptorMap.get("config").getTargetBean();
		manager.prepareRefresh("config", "classpath:refresh/callback.xml");
		manager.rollback("config");

		assertEquals("callback", config.getString("greeting"));
		// the confirmed bean stays alive; only the dropped one is destroyed
		assertEquals(5, RecordingConfigService.CALLS.size());
		// Each callback receives the bean that was current when prepare ran: old for the first
		// prepare and confirm, and first for the second prepare and its rollback.
		assertArrayEquals(new Object[] { "prepare", old }, RecordingConfigService.CALLS.get(0));
		assertArrayEquals(new Object[] { "confirm", old }, RecordingConfigService.CALLS.get(1));
		assertArrayEquals(new Object[] { "prepare", first }, RecordingConfigService.CALLS.get(2));
		assertArrayEquals(new Object[] { "rollback", first }, RecordingConfigService.CALLS.get(3));
		assertEquals("destroy", RecordingConfigService.CALLS.get(4)[0]);
	}

	@Test
	public void errors() {
		BeanRefreshException unknown = assertThrows(BeanRefreshException.class,
				() -> manager.prepareRefresh("nosuch", "classpath:refresh/greeting-one.xml"));
		// An unknown bean name gives DSOCOR004, and a file the manager cannot use for that bean
		// gives DSOCOR005. In both cases the live value stays "hello".
		assertEquals("DSOCOR004", unknown.getCode());
		BeanRefreshException undefined = assertThrows(BeanRefreshException.class,
				() -> manager.prepareRefresh("config", "classpath:config/config-context.xml"));
		assertEquals("DSOCOR005", undefined.getCode());
		assertEquals("hello", config.getString("greeting"));
	}

	@Test
	public void refusesABeanItCannotProxy() {
		try (GenericApplicationContext failing = new GenericApplicationContext()) {
			// With a final refreshable bean, refreshing the context fails because CGLIB cannot
			// subclass it, and the most specific cause names the final class.
			failing.registerBean(BeanRefreshManager.class);
			failing.registerBean(FinalBean.class);
			BeanCreationException e = assertThrows(BeanCreationException.class, failing::refresh);
			assertTrue(e.getMostSpecificCause().getMessage().contains("final class"), e.getMostSpecificCause().getMessage());
		}
	}

	/**
	 * Declared final so that no proxy subclass can be made. Implementing BeanRefreshSupport is
	 * what makes the manager try to make one.
	 */
	public static final class FinalBean implements BeanRefreshSupport {
	}

	@Test
	public void childGoesToTheParentManager() {
		// The shared context is the child's parent. The child's manager passes the refresh upward,
		// as the change shows on the parent's config bean.
		try (ClassPathXmlApplicationContext child = new ClassPathXmlApplicationContext(
				new String[] { "refresh/child-context.xml" }, context)) {
			BeanRefreshManager childManager = child.getBean(BeanRefreshManager.class);
			childManager.prepareRefresh("config", "classpath:refresh/greeting-two.xml");
			childManager.confirmRefresh("config");
			assertEquals("two", config.getString("greeting"));
		}
	}
}
