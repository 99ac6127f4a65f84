/*
 * Holds the process-wide license check result. initialValidation reads the license through EULA
 * once, builds a boxed log message, and records whether the license is valid and when the check
 * ran. That recorded start time anchors a three-day window, which beforeQueryValidation tests on
 * each call and getLimitedErrorMessage prints. Both of those read startTime, which stays null
 * until initialValidation or buildLicenseMessage has run, so one of those must be called first.
 */
package alrelix.configuration.duration;

import alrelix.configuration.BannerConstants;
import alrelix.dlc.eula.EULA;
import alrelix.dlc.eula.model.License;
import alrelix.dlc.eula.model.LicenseStatus;
import alrelix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidDurationHolder {

	private static final Logger LOGGER = LoggerFactory.getLogger(ValidDurationHolder.class);
	/**
	 * Length of the limited window in days. The expire time in the invalid-license message and
	 * isTimeout both use it, so it agrees with the "72 hours" in the texts only while it is 3.
	 */
	private static final int TRIAL_LEST_DATE = 3;
	
	/**
	 * Set again on every buildLicenseMessage call, so a later call restarts the window.
	 */
	private Date startTime;
	private boolean initialized = false;
	private boolean valid = false; 
	private String licenseInfo;
	
	/**
	 * The instance is created on the first call, when the nested holder class is initialized.
	 */
	public static ValidDurationHolder getInstance() {
		return ValidCheckHolder.INSTANCE;
	}

	private static class ValidCheckHolder {
		private static final ValidDurationHolder INSTANCE = new ValidDurationHolder();
	}

	public void initialValidation(){
		initialValidation(null);
	}

	public void initialValidation(byte[] keys){
		// Later calls return at once, so the license is read and logged only once, even if
		// different keys are passed afterwards.
		if (initialized) return;

		EULA.initialize(keys);

		LicenseStatus<? extends License> lStatus = EULA.getCurrentStatus();
		// buildLicenseMessage also sets valid and startTime as side effects, and the log level
		// chosen below depends on them.
		licenseInfo = buildLicenseMessage(lStatus, keys);

		if(valid)
			LOGGER.info(licenseInfo);
		else 
			LOGGER.error(licenseInfo);
		
		initialized = true;
	}
	
	
	public String buildLicenseMessage(LicenseStatus<? extends License> lStatus, byte[] keys) {

		startTime = new Date();
		String line = "*";
		String subject;
		StringBuilder lMessage = new StringBuilder();
		// A missing license or a condemned status takes the invalid branch; any other status
		// counts as valid.
		if (lStatus.getLicense() == null || lStatus.condemn()) {	//[INVALID] 
			subject = "[Warning]";
			
			// startTime is taken from the same calendar that is then moved three days ahead, so
			// the start and expire times shown in the message are exactly TRIAL_LEST_DATE days
			// apart.
			Calendar cal = Calendar.getInstance();
			startTime = cal.getTime();		
			cal.add(Calendar.DATE,TRIAL_LEST_DATE);	//Apply 72 hours (+3 days)			
			Date afterOneDay = cal.getTime();
			
			SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
			lMessage.append("License Type: " + lStatus.getTitle() + " (" + lStatus.getStatusCode() + ")").append("\n")
			.append("License Description: " + lStatus.getDescription()).append("\n\n")
			.append("The license is invalid!\n")
			.append("It is expired or does not exist in \" /license \" under your DevOn Home.  \n")
			.append("Some of functions will be limited within 72 hours.(Started time: " + fm.format(startTime) + ", Expire time: " + fm.format(afterOneDay) + ")\n")
			.append("To obtain a valid license, please apply for a license at \"www.dev-on.com/license\"");

			valid = false;
		} else {	//[VALID] 
			subject = "[License Information]";
			// Master key is checked before perpetual. Boolean.parseBoolean gives false for a
			// missing entry, so a license with neither entry is reported as a term license.
			if (Boolean.parseBoolean(lStatus.getLicense().getExtraInformation("masterkey"))) {
				lMessage.append("License Type: Master Key License");
				lMessage.append("\n");
				lMessage.append("License Description: " + lStatus.getDescription());
				
			} else if (Boolean.parseBoolean(lStatus.getLicense().getExtraInformation("perpetual"))){
				lMessage.append("License Type: Perpetual License");
				lMessage.append("\n");
				lMessage.append("License Description: " + lStatus.getDescription());
				
			} else {
				lMessage.append("License Type: Term License");
				lMessage.append("\n");
				lMessage.append("License Description: " + lStatus.getDescription());
			}
			valid = true;
		}

		String logo = "";
		// The banner and version are added only when no keys were passed.
		if (null == keys) {
			String[] splitedLogo = "\n\n\t    ____            ____           ______\n\t   / __ \\___ _   __/ __ \\____     / ____/________ _____ ___  ___ \n\t  / / / / _ \\ | / / / / / __ \\   / /_  / ___/ __ `/ __ `__ \\/ _ \\ \n\t / /_/ /  __/ |/ / /_/ / / / /  / __/ / /  / /_/ / / / / / /  __/ \n\t/_____/\\___/|___/\\____/_/ /_/  /_/   /_/   \\__,_/_/ /_/ /_/\\___/"
					.split("\n");
			String version = BannerConstants.getDevOnVersion();
			// The version and its newline are right-aligned in a field as wide as the last banner
			// line (its leading tab counts as one character), so the version ends near the
			// banner's right edge.
			logo = new StringBuilder(
							"\n\n\t    ____            ____           ______").append("\n")
							.append("\t   / __ \\___ _   __/ __ \\____     / ____/________ _____ ___  ___ ").append("\n")
							.append("\t  / / / / _ \\ | / / / / / __ \\   / /_  / ___/ __ `/ __ `__ \\/ _ \\ ").append("\n")
							.append("\t / /_/ /  __/ |/ / /_/ / / / /  / __/ / /  / /_/ / / / / / /  __/ ").append("\n")
							.append("\t/_____/\\___/|___/\\____/_/ /_/  /_/   /_/   \\__,_/_/ /_/ /_/\\___/").append("\n\t")
							.append(String.format("%"+ splitedLogo[splitedLogo.length-1].length() + "s", version + "\n"))
							.toString();
		} 

		return logo + StringUtil.coverStringMessageBox(lMessage.toString(), line, subject).toString();
	}

		
	/**
	 * Returns true while fewer than TRIAL_LEST_DATE days have passed since startTime. The result
	 * depends only on that time, not on valid.
	 */
	public boolean beforeQueryValidation() {
		boolean permitExecution = isTimeout();
		return permitExecution;
	}

	/**
	 * Compares startTime with now minus three days. If startTime was four days ago, the compared
	 * time is one day after it, compareTo is positive and the result is false; if startTime was
	 * one day ago, the result is true.
	 */
	private boolean isTimeout() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -TRIAL_LEST_DATE);			
		Date comparedTime = cal.getTime();	
		
		if (comparedTime.compareTo(this.startTime) > 0 ) {
			return false;
		}
		return true;
	}

	
	
	public String getLimitedErrorMessage() {

		SimpleDateFormat sf = new SimpleDateFormat("yyyy:MM:dd-HH:mm");
		StringBuffer lMessage = new StringBuffer();
		lMessage.append("\n").append("	Query functions are limited within 72 hours(" + TRIAL_LEST_DATE + " days) " 
														+ "from the start time(" + sf.format(this.startTime) + "), "
														+ "because the current license does not exist or has expired.\n")
			 .append("	You can get a valid license through license web-site(\"www.dev-on.com/license\").\n");

		return lMessage.toString();
	}

	public boolean isValid() {
		return valid;
	}

	public String getLicenseInfo() {
		return licenseInfo;
	}

}
