package alrelix.util;

/**
 * <p>
 * 문자열 처리를 도와주는 유틸리티.
 * </p>
 */
public class StringUtil {

	/**
	 * Frames the subject and each line of the message in a box: a row of the line text above and
	 * below, the line text at both ends of each line, lines padded to the widest.
	 * 
	 * @param message the message, lines separated by '\n'
	 * @param line the text the box is drawn with
	 * @param subject the first line inside the box
	 * @return the boxed text
	 */
	public static String coverStringMessageBox(String message, String line, String subject) {
		String[] lines = (subject + "\n" + message).split("\n", -1);
		int width = 0;
		for (String text : lines) {
			width = Math.max(width, text.length());
		}

		StringBuilder row = new StringBuilder();
		for (int idx = 0; idx < width + 4; idx++) {
			row.append(line);
		}

		StringBuilder box = new StringBuilder("\n").append(row).append("\n");
		for (String text : lines) {
			box.append(line).append(' ').append(text);
			for (int idx = text.length(); idx < width; idx++) {
				box.append(' ');
			}
			box.append(' ').append(line).append("\n");
		}
		return box.append(row).append("\n").toString();
	}

}
