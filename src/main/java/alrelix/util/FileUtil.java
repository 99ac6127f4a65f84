package alrelix.util;

/**
 * <p>
 * 파일 이름 처리를 도와주는 유틸리티.
 * </p>
 */
public class FileUtil {

	/**
	 * Returns the text after the last dot of the file name, or "" when the name has none.
	 * 
	 * @param name a file name or a location such as classpath:conf/app.properties
	 * @return the extension without the dot
	 */
	public static String getExtension(String name) {
		int dot = indexOfExtension(name);
		return dot == -1 ? "" : name.substring(dot + 1);
	}

	/**
	 * Returns the location without the dot and extension; folders and prefix are kept, so
	 * classpath:conf/app.properties gives classpath:conf/app.
	 * 
	 * @param location a file name or a location
	 * @return the location without its extension
	 */
	public static String getFileNameWithoutExtension(String location) {
		int dot = indexOfExtension(location);
		return dot == -1 ? location : location.substring(0, dot);
	}

	/**
	 * A dot before the last '/' or '\' belongs to a folder, not to the file name.
	 */
	private static int indexOfExtension(String name) {
		int dot = name.lastIndexOf('.');
		int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return dot > separator ? dot : -1;
	}

}
