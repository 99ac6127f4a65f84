package alrelix.refresh.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alrelix.configuration.ConfigService;
import alrelix.example.RefreshServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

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
		slave = RefreshServer.start(0);
		System.setProperty("refresh.slaveUrl", url(slave, "/refresh"));
		try {
			master = RefreshServer.start(0);
		} finally {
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
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void refreshesOverHttp() throws Exception {
		String refresh = url(slave, "/refresh");
		assertTrue(post(refresh, "beanName=config&beanXmlFile=classpath:refresh/greeting-one.xml").startsWith("REFRESH PROTOCOL 200"));
		assertEquals("one", greeting(slave));

		assertTrue(post(refresh + "?command=prepareRefresh", "beanName=config&beanXmlFile=classpath:refresh/greeting-two.xml")
				.startsWith("REFRESH PROTOCOL 200"));
		assertEquals("one", greeting(slave));
		assertTrue(post(refresh + "?command=confirmRefresh", "beanName=config").startsWith("REFRESH PROTOCOL 200"));
		assertEquals("two", greeting(slave));

		assertTrue(post(refresh, "beanName=nosuch&beanXmlFile=classpath:refresh/greeting-one.xml").startsWith("REFRESH PROTOCOL 400"));
		assertEquals("two", greeting(slave));
	}

	@Test
	public void refreshesFromAWebRelativePath(@TempDir Path root) throws Exception {
		Path xml = Files.createDirectories(root.resolve("WEB-INF")).resolve("config-web.xml");
		try (InputStream in = RefreshControllerTest.class.getResourceAsStream("/refresh/greeting-one.xml")) {
			Files.writeString(xml, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"one\"", "\"web\""));
		}
		// the example's servlet in a context whose web root is the folder
		DispatcherServlet dispatcher = new DispatcherServlet();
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
			closed = socket.getLocalPort();
		}
		controller.setSlaveUrls(Collections.singletonList("http://localhost:" + closed + "/refresh"));
		try {
			assertTrue(post(url(master, "/master"), body).startsWith("REFRESH PROTOCOL 400"));
			assertEquals("hello", greeting(master));
			assertEquals(slaveBefore, greeting(slave));
		} finally {
			controller.setSlaveUrls(Collections.singletonList(url(slave, "/refresh")));
		}

		assertTrue(post(url(master, "/master"), body).startsWith("REFRESH PROTOCOL 200"));
		assertEquals("refreshed", greeting(master));
		assertEquals("refreshed", greeting(slave));
	}
}
