package alrelix.refresh.controller;

import alrelix.refresh.BeanRefreshManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * BeanRefreshController 는 bean refresh를 수행하는 Spring MVC용 Controller.
 * <pre>
 * refresh protocol
 * 성공 - "REFRESH PROTOCOL 200"
 * Warning - "REFRESH PROTOCOL 300" (일부 confirm 또는 rollback 실패)
 * Error - "REFRESH PROTOCOL 400" (모두 rollback)
 *
 * refresh operation의 command 값들
 * prepareRefresh - 지정된 bean XML 문서로 임시 application context를 생성하여 새 bean instance를 준비한다.
 * confirmRefresh - prepare된 새 bean instance로 기존 bean proxy interceptor의 target을 교체한다.
 * rollbackRefresh - prepare된 새 bean instance를 버린다.
 *
 * command 값을 생략하거나 그 외의 값이면 prepareRefresh와 confirmRefresh를 이어서 수행한다.
 * </pre>
 */
public class BeanRefreshController implements Controller {

	/**
	 * refresh 할 bean 이름 요청 매개 변수
	 */
	public static final String BEAN_NAME = "beanName";

	/**
	 * refresh 할 bean이 정의된 XML 문서 경로 요청 매개 변수.
	 * "classpath:"로 시작하지 않으면 웹 애플리케이션 기준 경로로 해석한다.
	 */
	public static final String BEAN_XML_FILE = "beanXmlFile";

	/*
	 * refresh 시작을 위한 command
	 */
	public static final String COMMAND = "command";

	/**
	 * refresh를 준비하는 command
	 */
	public static final String PREPARE_REFRESH = "prepareRefresh";

	/**
	 * refresh를 confirm 하는 명령어
	 */
	public static final String CONFIRM_REFRESH = "confirmRefresh";

	/**
	 * refresh를 prepare 후 이어서 confirm 이 수행될 수 있도록 하는 명령어
	 */
	public static final String PREPARE_AND_CONFIRM = "prepareAndConfirm";

	/**
	 * rollback 실시하기 위한 command
	 */
	public static final String ROLLBACK_REFRESH = "rollbackRefresh";

	/**
	 * 성공적으로 beanRefresh 가 이루어졌음을 보여주는 프로토콜 정보
	 */
	public static final String SUCCESS_CODE = "REFRESH PROTOCOL 200";

	/**
	 * Beanrefresh 시 경고 정보시 리턴되는 프로토콜 정보
	 */
	public static final String WARNING_CODE = "REFRESH PROTOCOL 300";

	/**
	 * Beanrefresh 시 오류 발생시 돌려지는 프로토콜 정보
	 */
	public static final String ERROR_CODE = "REFRESH PROTOCOL 400";

	protected BeanRefreshManager beanRefreshManager;

	public void setBeanRefreshManager(BeanRefreshManager beanRefreshManager) {
		this.beanRefreshManager = beanRefreshManager;
	}

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String[] beanNames = request.getParameterValues(BEAN_NAME);
		String[] beanXmlFiles = request.getParameterValues(BEAN_XML_FILE);

		try {
			ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
			PrintWriter confirmErrors = new PrintWriter(errorStream);

			// startTransction 실시(prepareRefresh, confirmRefresh, rollbackRefresh가 실행됨.)
			this.startTransction(request, request.getParameter(COMMAND), beanNames, beanXmlFiles, confirmErrors);

			if (errorStream.size() == 0) {
				response.getWriter().write(SUCCESS_CODE + "\n");
			} else {
				response.getWriter().write(WARNING_CODE + "\n" + new String(errorStream.toByteArray()));
			}
		} catch (Exception e) {
			handleExceptionAndRollback(beanNames, response, ERROR_CODE + "\n", e);
		}
		return null;
	}

	protected void startTransction(HttpServletRequest request, String command, String[] beanNames, String[] beanXmlFiles, PrintWriter confirmErrors) {
		if (PREPARE_REFRESH.equals(command)) {
			// PrepareRefresh 만 실행
			this.startPrepareLoop(request, beanNames, beanXmlFiles);
		} else if (CONFIRM_REFRESH.equals(command)) {
			// confirmRefresh만 실행
			this.startConfirmLoop(beanNames, confirmErrors);
		} else if (ROLLBACK_REFRESH.equals(command)) {
			// rollbackRefresh 실행
			this.startRollbackLoop(beanNames, confirmErrors);
		} else {
			// prepareRefresh와 confirmRefresh 실행
			this.startPrepareLoop(request, beanNames, beanXmlFiles);
			this.startConfirmLoop(beanNames, confirmErrors);
		}
	}

	protected String resolveServletRealPath(HttpServletRequest request, String beanPath) {
		if (!beanPath.startsWith(BeanRefreshManager.CLASSPATH_PREFIX)) {
			ServletContext servletContext = request.getSession().getServletContext();
			return BeanRefreshManager.FILE_PREFIX + servletContext.getRealPath(beanPath);
		}
		return beanPath;
	}

	protected void handleExceptionAndRollback(String[] beanNames, HttpServletResponse response, String errorProtocol, Exception exception) throws IOException {
		if (beanRefreshManager != null && beanNames != null) {
			for (int i = 0; i < beanNames.length; i++) {
				beanRefreshManager.rollback(beanNames[i]);
			}
		}
		consumeException(response.getWriter(), exception, errorProtocol);
	}

	private void startPrepareLoop(HttpServletRequest request, String[] beanNames, String[] beanXmlFiles) {
		for (int i = 0; i < beanNames.length; i++) {
			String beanName = beanNames[i];
			String beanPath = beanXmlFiles[i];

			beanPath = resolveServletRealPath(request, beanPath);
			// PREPARE만 실시
			beanRefreshManager.prepareRefresh(beanName, beanPath);
		}
	}

	private void startConfirmLoop(String[] beanNames, PrintWriter confirmErrors) {
		for (int i = 0; i < beanNames.length; i++) {
			String beanName = beanNames[i];
			try {
				beanRefreshManager.confirmRefresh(beanName);
			} catch (Exception e) {
				consumeException(confirmErrors, e, "ConfirmRefresh job for bean[" + beanName + "] has failed. But other beans are refreshed.\nCaused by: ");
			}
		}
	}

	private void startRollbackLoop(String[] beanNames, PrintWriter confirmErrors) {
		for (int i = 0; i < beanNames.length; i++) {
			String beanName = beanNames[i];
			try {
				beanRefreshManager.rollback(beanName);
			} catch (Exception e) {
				consumeException(confirmErrors, e, "RollbackRefresh job for bean[" + beanName + "] has failed. But other beans are rollbacked.\nCaused by: ");
			}
		}
	}

	protected void consumeException(PrintWriter confirmErrors, Exception exception, String errorMessage) {
		confirmErrors.write(errorMessage);
		exception.printStackTrace(confirmErrors);
		confirmErrors.flush();
		exception.printStackTrace();
	}
}
