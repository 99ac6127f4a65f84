/*
 * Round-trips data through DefaultArchive and GzipCompress inside a JUnit temporary folder and
 * compares the result with what went in. A folder tree goes through tar, loose files go through
 * zip, and a binary file goes through gzip. The write helper creates parent folders first, so
 * nested paths work.
 */
package alrelix.util.compress;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alrelix.util.compress.archive.Archive;
import alrelix.util.compress.archive.DefaultArchive;
import alrelix.util.compress.compress.Compress;
import alrelix.util.compress.compress.GzipCompress;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CompressTest {

	@TempDir
	Path dir;

	private File write(String name, String text) throws Exception {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text).toFile();
	}

	@Test
	public void tarsAFolderAndBack() throws Exception {
		write("src/top.txt", "top");
		write("src/a/b/nested.txt", "nested");
		Archive archive = new DefaultArchive();
		// The last argument names the format. Entries are stored relative to src, since they come
		// back under back without the src folder.
		File tar = archive.archive(dir.resolve("src").toFile(), dir.resolve("out.tar").toFile(), "tar");

		File[] files = archive.unarchive(tar, dir.resolve("back").toFile(), "tar");
		// unarchive returns only the two files, not the a and a/b folders.
		assertEquals(2, files.length);
		assertEquals("nested", Files.readString(dir.resolve("back/a/b/nested.txt")));
		assertEquals("top", Files.readString(dir.resolve("back/top.txt")));
	}

	@Test
	public void zipsFilesAndBack() throws Exception {
		File one = write("one.txt", "1");
		File two = write("sub/two.txt", "22");
		Archive archive = new DefaultArchive();
		// Files from different folders go in flat, so sub/two.txt comes back as back/two.txt.
		File zip = archive.archive(new File[] { one, two }, dir.resolve("out.zip").toFile(), "zip");

		archive.unarchive(zip, dir.resolve("back").toFile(), "zip");
		assertEquals("1", Files.readString(dir.resolve("back/one.txt")));
		assertEquals("22", Files.readString(dir.resolve("back/two.txt")));
	}

	@Test
	public void gzipsAFileAndBack() throws Exception {
		byte[] bytes = new byte[5000];
		for (int idx = 0; idx < bytes.length; idx++) {
			// Because 31 is odd, idx * 31 cycles through all 256 byte values, so the data is not
			// one repeated byte.
			bytes[idx] = (byte) (idx * 31);
		}
		Path source = Files.write(dir.resolve("data.bin"), bytes);
		Compress compress = new GzipCompress();
		File gz = compress.compress(source.toFile(), dir.resolve("data.gz").toFile());
		File back = compress.decompress(gz, dir.resolve("data.back").toFile());

		assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
		// Gzip takes a single file, and a folder is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> compress.compress(dir.toFile(), dir.resolve("x.gz").toFile()));
	}
}
