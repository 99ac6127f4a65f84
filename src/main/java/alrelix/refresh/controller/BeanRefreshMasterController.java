/*
 * Coordinates one refresh across this master and its slave servers over HTTP. handleRequest first
 * asks every slave to prepare, and rolls back all slaves and fails if any slave does not answer
 * with the success code. It then prepares and confirms locally when refreshMaster is set, and
 * finally asks each slave to confirm, keeping confirm failures as warnings. Slave traffic is
 * form-encoded POSTs, and the reply reuses the slaves' protocol codes.
 */
package alrelix.refresh.controller;

import alrelix.refresh.exception.BeanRefreshException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Network refresh를 위한 Master 서버와 Slave 서버간 구성을 위한 Master controller
 */
public class BeanRefreshMasterController extends BeanRefreshController {

	private static final Logger LOGGER = LoggerFactory.getLogger(BeanRefreshMasterController.class);

	private List<String> slaveUrls = new ArrayList<String>();

	/**
	 * refresh 이벤트가 요청이 들어올때 master 시스템도 prepare를 할것인지 / 아닌지를 결정하는 flag
	 */
	private boolean refreshMaster = true;

	/**
	 * slave 서버들의 refresh URL 목록을 설정한다.
	 * @param slaveUrls : Slave's Refresh주소
	 */
	public void setSlaveUrls(List<String> slaveUrls) {
		this.slaveUrls = slaveUrls;
	}

	/**
	 * master 서버도 refresh를 수행할지 설정한다.
	 */
	public void setRefreshMaster(boolean refreshMaster) {
		this.refreshMaster = refreshMaster;
	}

	@Override
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Both arrays come from repeated request parameters and are paired by index;
		// writePrepareParam reads fileParams[i] for each bean name, so the file list must be at
		// least as long as the name list.
		String[] beanNames = request.getParameterValues(BEAN_NAME);
		String[] beanXmlFiles = request.getParameterValues(BEAN_XML_FILE);

		LOGGER.info("request refresh ( beanName: " + Arrays.toString(beanNames) + ", beanXmlFile: " + Arrays.toString(beanXmlFiles) + ")");

		try {
			ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
			PrintWriter confirmErrors = new PrintWriter(errorStream);

			// Slaves prepare before the master does, so a failed slave prepare throws before the
			// master prepares anything and lands in the catch below.
			this.sendPrepareRequestToSlave(beanNames, beanXmlFiles);

			if (refreshMaster) {
				// prepare and confirm 를 수행함.
				super.startTransction(request, PREPARE_AND_CONFIRM, beanNames, beanXmlFiles, confirmErrors);
			}

			// Slave confirm failures are written to confirmErrors instead of being thrown, so
			// after the master has confirmed, the request ends with the warning code rather than a
			// rollback.
			this.sendConfirmRequestToSlave(beanNames, confirmErrors);

			if (errorStream.size() == 0) {
				response.getWriter().write(SUCCESS_CODE + "\n");
			} else {
				response.getWriter().write(WARNING_CODE + "\n" + new String(errorStream.toByteArray()));
			}
		} catch (Exception e) {
			handleExceptionAndRollback(beanNames, response, ERROR_CODE + "\nRefresh job on master server has failed.\nCaused by: ", e);
		}
		return null;
	}

	/**
	 * prepareRefresh 요청을 slave 서버들에게 보낸다. 한 slave라도 실패하면 모든 slave에 rollbackRefresh 요청을 보낸 뒤
	 * 예외를 다시 던진다.
	 * @param beanNameParams : bean name parameter
	 * @param fileParams : bean file location parameter
	 * @throws Exception : refresh시 발생한 Exception 객체입니다.
	 */
	private void sendPrepareRequestToSlave(String[] beanNameParams, String[] fileParams) throws Exception {
		try {
			for (int i = 0; i < slaveUrls.size(); i++) {
				// The command travels in the query string, while the bean names and files go in
				// the POST body.
				HttpURLConnection connection = (HttpURLConnection) new URL(slaveUrls.get(i) + "?command=" + PREPARE_REFRESH).openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				writePrepareParam(connection.getOutputStream(), beanNameParams, fileParams);

				String body = readBody(connection.getInputStream());

				// Any reply that does not start with the success code, the warning code included,
				// counts as a failed prepare; the text after the first line is the slave's error
				// detail.
				if (!body.startsWith(SUCCESS_CODE)) {
					throw new BeanRefreshException("DSOCOR001", "PrepareRefresh job on slave[" + slaveUrls.get(i) + "] has failed.\nCaused by: " + body.substring(body.indexOf("\n") + 1));
				}
			}
		} catch (Exception e) {

			// Rollback is sent to every slave, including any after the one that failed, which
			// receive a rollback for a prepare they never got.
			for (int i = 0; i < slaveUrls.size(); i++) {
				// Every slave gets its rollback; a failed one is kept beside the prepare error.
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(slaveUrls.get(i) + "?command=" + ROLLBACK_REFRESH).openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					writeConfirmParam(connection.getOutputStream(), beanNameParams);

					String body = readBody(connection.getInputStream());

					if (!body.startsWith(SUCCESS_CODE)) {
						throw new BeanRefreshException("DSOCOR002", "RollbackRefresh job on slave[" + slaveUrls.get(i) + "] has failed.\nCaused by: " + body.substring(body.indexOf("\n") + 1));
					}
				} catch (Exception rollbackError) {
					// Rollback failures are attached as suppressed exceptions, so the original
					// prepare error is still the one rethrown.
					e.addSuppressed(rollbackError);
				}
			}
			throw e;
		}
	}

	/**
	 * confirmRefresh 요청을 slave 서버들에게 보낸다. 한 slave에서 오류가 발생하더라도 나머지 slave에는 계속 요청하며,
	 * 오류 내용은 confirmError에 기록한다.
	 * @param beanNameParams : bean name parameter
	 * @param confirmError : exception error
	 */
	private void sendConfirmRequestToSlave(String[] beanNameParams, PrintWriter confirmError) {
		for (int i = 0; i < slaveUrls.size(); i++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(slaveUrls.get(i) + "?command=" + CONFIRM_REFRESH).openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				writeConfirmParam(connection.getOutputStream(), beanNameParams);

				String body = readBody(connection.getInputStream());
				// A warning reply means the slave confirmed some beans, so the extra sentence
				// marks that only part failed there.
				if (!body.startsWith(SUCCESS_CODE)) {
					confirmError.write("ConfirmRefresh job on slave[" + slaveUrls.get(i) + "] has failed.");
					if (body.startsWith(WARNING_CODE)) {
						confirmError.write(" But other slave servers and beans are refreshed.");
					}
					confirmError.write("\nCaused by: " + body.substring(body.indexOf("\n") + 1) + "\n");
					confirmError.flush();
				}
			} catch (Exception e) {
				// Connection or read errors go into the same writer, so one unreachable slave does
				// not stop the confirms to the rest.
				consumeException(confirmError, e, "ConfirmRefresh job on slave[" + slaveUrls.get(i) + "] has failed.\nCaused by: ");
			}
		}
	}

	/**
	 * Produces for example beanName=a&beanXmlFile=x.xml&beanName=b&beanXmlFile=y.xml, repeating
	 * both parameters per bean so that the slave's getParameterValues returns aligned arrays.
	 */
	private void writePrepareParam(OutputStream outputStream, String[] beanNameParams, String[] fileParams) throws IOException {
		for (int i = 0; i < beanNameParams.length; i++) {
			if (i != 0) {
				outputStream.write("&".getBytes());
			}
			outputStream.write(BEAN_NAME.getBytes());
			outputStream.write("=".getBytes());
			outputStream.write(URLEncoder.encode(beanNameParams[i], "UTF-8").getBytes());
			outputStream.write("&".getBytes());
			outputStream.write(BEAN_XML_FILE.getBytes());
			outputStream.write("=".getBytes());
			outputStream.write(URLEncoder.encode(fileParams[i], "UTF-8").getBytes());
		}
	}

	/**
	 * Same form without file parameters, used for both confirm and rollback requests.
	 */
	private void writeConfirmParam(OutputStream outputStream, String[] beanNameParams) throws IOException {
		for (int i = 0; i < beanNameParams.length; i++) {
			if (i != 0) {
				outputStream.write("&".getBytes());
			}
			outputStream.write(BEAN_NAME.getBytes());
			outputStream.write("=".getBytes());
			outputStream.write(URLEncoder.encode(beanNameParams[i], "UTF-8").getBytes());
		}
	}

	/**
	 * Reads the stream to its end in 512-byte chunks and decodes it with the platform default
	 * charset; the stream is closed even if a read fails.
	 */
	private String readBody(InputStream inputStream) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buff = new byte[512];
			int size = inputStream.read(buff);
			while (size != -1) {
				baos.write(buff, 0, size);
				size = inputStream.read(buff);
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
					LOGGER.error(ex.getMessage());
				}
			}
		}
		return new String(baos.toByteArray());
	}
}
