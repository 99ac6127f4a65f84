/*
 * Lists one temporary folder through each filter and compares the names as sorted sets. The folder
 * holds a plain and a dot-named directory, files with uppercase, lowercase and no extension, and a
 * dot-named file.
 */
package alrelix.util.fileFilter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileFilterTest {

	@TempDir
	Path dir;

	private TreeSet<String> list(FileFilter filter) {
		TreeSet<String> names = new TreeSet<String>();
		for (File f : dir.toFile().listFiles(filter)) {
			names.add(f.getName());
		}
		return names;
	}

	@Test
	public void filtersAFolder() throws Exception {
		Files.createDirectory(dir.resolve("sub"));
		Files.createDirectory(dir.resolve(".hiddenDir"));
		Files.createFile(dir.resolve("a.JSP"));
		Files.createFile(dir.resolve("b.java"));
		Files.createFile(dir.resolve("ajsp"));
		Files.createFile(dir.resolve(".hidden.txt"));

		// Filters built without an argument include dot-named entries, and passing false leaves
		// them out here.
		assertEquals(new TreeSet<String>(Arrays.asList("sub", ".hiddenDir")), list(new DirectoryFilter()));
		assertEquals(new TreeSet<String>(Arrays.asList("sub")), list(new DirectoryFilter(false)));
		// Extensions are split on ; and compared without regard to case. ajsp has no dot, so it
		// does not match.
		assertEquals(new TreeSet<String>(Arrays.asList("a.JSP", "b.java")), list(new ExtensionFileFilter("jsp;java")));
		// The count covers the four files and no folders.
		assertEquals(4, list(new FileOnlyFilter()).size());
		assertEquals(new TreeSet<String>(Arrays.asList("a.JSP", "b.java", "ajsp")), list(new FileOnlyFilter(false)));
	}
}
