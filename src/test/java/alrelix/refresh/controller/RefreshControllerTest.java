/*
 * Runs the example RefreshServer on free ports in embedded Jetty to test the refresh protocol over
 * HTTP, where each reply begins with a REFRESH PROTOCOL status line. The slave starts first, and
 * its URL reaches the master through the refresh.slaveUrl system property, which is cleared as
 * soon as the master is up. Helpers dig the Spring web context out of the DispatcherServlet so
 * tests can read the config bean directly. The master test checks that one failing slave leaves
 * the master and every slave unchanged, and that the same request succeeds once only working
 * slaves remain.
 */
package alrelix.refresh.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alrelix.configuration.ConfigService;
import alrelix.example.RefreshServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class RefreshControllerTest {

	private static Server slave;
	private static Server master;

	@BeforeAll
	public static void start() throws Exception {
		// Port 0 lets Jetty choose a free port, and url() reads back the real one.
		slave = RefreshServer.start(0);
		System.setProperty("refresh.slaveUrl", url(slave, "/refresh"));
		try {
			master = RefreshServer.start(0);
		} finally {
			// Clearing the property in finally keeps it from leaking even when the master fails to
			// start.
			System.clearProperty("refresh.slaveUrl");
		}
	}

	@AfterAll
	public static void stop() throws Exception {
		master.stop();
		slave.stop();
	}

	private static String url(Server server, String path) {
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
	}

	private static WebApplicationContext context(Server server) throws Exception {
		ServletContextHandler handler = (ServletContextHandler) server.getHandler();
		// Takes the handler's first servlet, which must be the DispatcherServlet or the cast
		// fails, and returns the context it built.
		return ((DispatcherServlet) handler.getServletHandler().getServlets()[0].getServlet()).getWebApplicationContext();
	}

	private static String greeting(Server server) throws Exception {
		return context(server).getBean("config", ConfigService.class).getString("greeting");
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws on an HTTP error status, so the protocol's own 400 must come
		// inside a successful HTTP response for the prefix checks to work.
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void refreshesOverHttp() throws Exception {
		String refresh = url(slave, "/refresh");
		// A POST without a command applies the refresh at once.
		assertTrue(post(refresh, "beanName=config&beanXmlFile=classpath:refresh/greeting-one.xml").startsWith("REFRESH PROTOCOL 200"));
		assertEquals("one", greeting(slave));

		assertTrue(post(refresh + "?command=prepareRefresh", "beanName=config&beanXmlFile=classpath:refresh/greeting-two.xml")
				.startsWith("REFRESH PROTOCOL 200"));
		// Between prepare and confirm the slave still answers with the old value.
		assertEquals("one", greeting(slave));
		assertTrue(post(refresh + "?command=confirmRefresh", "beanName=config").startsWith("REFRESH PROTOCOL 200"));
		assertEquals("two", greeting(slave));

		// An unknown bean name answers 400 and leaves the confirmed value alone.
		assertTrue(post(refresh, "beanName=nosuch&beanXmlFile=classpath:refresh/greeting-one.xml").startsWith("REFRESH PROTOCOL 400"));
		assertEquals("two", greeting(slave));
	}

	@Test
	public void refreshesFromAWebRelativePath(@TempDir Path root) throws Exception {
		// Copies greeting-one.xml into WEB-INF with its value changed to web, so the result proves
		// the file was read from the web root and not from the classpath.
		Path xml = Files.createDirectories(root.resolve("WEB-INF")).resolve("config-web.xml");
		try (InputStream in = RefreshControllerTest.class.getResourceAsStream("/refresh/greeting-one.xml")) {
			Files.writeString(xml, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"one\"", "\"web\""));
		}
		// the example's servlet in a context whose web root is the folder
		DispatcherServlet dispatcher = new DispatcherServlet();
		// Only the servlet's own XML is loaded here. A bare path such as /WEB-INF/config-web.xml
		// then resolves against the resource base set below.
		dispatcher.setContextConfigLocation("classpath:example/refresh-servlet.xml");
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase(root.toString());
		context.addServlet(new ServletHolder(dispatcher), "/");
		Server web = new Server(0);
		web.setHandler(context);
		web.start();
		try {
			assertTrue(post(url(web, "/refresh"), "beanName=config&beanXmlFile=/WEB-INF/config-web.xml").startsWith("REFRESH PROTOCOL 200"));
			assertEquals("web", greeting(web));
		} finally {
			web.stop();
		}
	}

	@Test
	public void masterRefreshesItsSlaves() throws Exception {
		String body = "beanName=config&beanXmlFile=classpath:example/config-refresh.xml";
		String slaveBefore = greeting(slave);
		BeanRefreshMasterController controller = context(master).getBean("/master", BeanRefreshMasterController.class);
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			// Binds a free port and closes it at once, so the third slave URL most likely has no
			// listener and the master gets a ConnectException.
			closed = socket.getLocalPort();
		}
		// a slave that prepares but cannot roll back comes first
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
				// Any command other than prepareRefresh, including none at all, gets 400.
				response.getWriter().write("prepareRefresh".equals(request.getParameter("command")) ? "REFRESH PROTOCOL 200\n" : "REFRESH PROTOCOL 400\n");
			}
		}), "/refresh");
		Server flaky = new Server(0);
		flaky.setHandler(handler);
		flaky.start();
		// The order matters: the real slave has already prepared before the dead port fails, so
		// the master must undo that slave too.
		controller.setSlaveUrls(Arrays.asList(url(flaky, "/refresh"), url(slave, "/refresh"), "http://localhost:" + closed + "/refresh"));
		try {
			String answer = post(url(master, "/master"), body);
			assertTrue(answer.startsWith("REFRESH PROTOCOL 400"));
			// The failure's cause chain is written into the answer text.
			assertTrue(answer.contains("Caused by: java.net.ConnectException"), answer);
			assertEquals("hello", greeting(master));
			// the slave after the flaky one was rolled back too, so a confirm changes nothing
			post(url(slave, "/refresh?command=confirmRefresh"), "beanName=config");
			assertEquals(slaveBefore, greeting(slave));
		} finally {
			// Puts back the single real slave so that the final part of the test sees the normal
			// setup.
			controller.setSlaveUrls(Collections.singletonList(url(slave, "/refresh")));
			flaky.stop();
		}

		// With only working slaves, the same body now refreshes both master and slave.
		assertTrue(post(url(master, "/master"), body).startsWith("REFRESH PROTOCOL 200"));
		assertEquals("refreshed", greeting(master));
		assertEquals("refreshed", greeting(slave));
	}
}
