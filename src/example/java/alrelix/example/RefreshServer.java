package alrelix.example;

import alrelix.configuration.duration.ValidDurationHolder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Example host: embedded Jetty with one DispatcherServlet serving /refresh and /master from
 * classpath:example/refresh-servlet.xml. The port is the system property refresh.port (8080 when
 * absent); the master's slave URL is refresh.slaveUrl (http://localhost:8081/refresh when absent).
 */
public class RefreshServer {

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("refresh.port", 8080)).join();
	}

	/**
	 * Starts the server; port 0 takes a free one.
	 */
	public static Server start(int port) throws Exception {
		// An application of this framework runs the license check once at start.
		ValidDurationHolder.getInstance().initialValidation();

		DispatcherServlet dispatcher = new DispatcherServlet();
		dispatcher.setContextConfigLocation("classpath:example/refresh-servlet.xml");
		ServletHolder holder = new ServletHolder(dispatcher);
		holder.setInitOrder(1);

		// The controller asks the request for its session.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.addServlet(holder, "/");

		Server server = new Server(port);
		server.setHandler(context);
		server.start();
		return server;
	}
}
