/*
 * Holds a multi-line text constant and reports the implementation version from this package's
 * manifest, giving an empty string when none is recorded.
 */
package alrelix.configuration;

public class BannerConstants {

	public static final String DEVON_LOGO = "\n\n\t    ____            ____           ______\n" 
			+ "\t   / __ \\___ _   __/ __ \\____     / ____/________ _____ ___  ___ \n"
			+ "\t  / / / / _ \\ | / / / / / __ \\   / /_  / ___/ __ `/ __ `__ \\/ _ \\ \n"
			+ "\t / /_/ /  __/ |/ / /_/ / / / /  / __/ / /  / /_/ / / / / / /  __/ \n"
			+ "\t/_____/\\___/|___/\\____/_/ /_/  /_/   /_/   \\__,_/_/ /_/ /_/\\___/";

	public static String getDevOnVersion() {
		String version = BannerConstants.class.getPackage()
				.getImplementationVersion();

		// Null when the manifest has no implementation version entry.
		if (version == null) {
			version = "";
		}
		return version;
	}

}
