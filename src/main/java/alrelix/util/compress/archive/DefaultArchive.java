/*
 * Writes a folder tree or a list of files into one archive file of a type named as
 * commons-compress's ArchiveStreamFactory names it, such as tar or zip, and unpacks such a file
 * into a folder. Both archive methods open the target through createOutputStream, send each file
 * through addFileToArchive and call finish before the stream is closed. Unarchiving reads entries
 * in stream order and creates folders as it goes. Every IOException or ArchiveException comes back
 * as an unchecked DevonException that carries the source or target in its message.
 */
package alrelix.util.compress.archive;

import alrelix.exception.DevonException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;

/**
 * commons-compress 기반 Archive 구현. type 은 commons-compress 의 이름 (tar, zip)
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DefaultArchive implements Archive {

    @Override
    public File archive(File sourceDir, File targetFile, String type) {
        // The target file is created by createOutputStream before any entry is written, so a
        // failure part way through leaves it on disk.
        try (ArchiveOutputStream aos = createOutputStream(targetFile, type)) {
            // The prefix starts empty, so the source folder itself is not an entry:
            // sourceDir/a/b.txt is stored as "a/b.txt".
            addDirectory(aos, sourceDir, "");
            // finish writes the archive's closing records; it must run after the last entry and
            // before the stream is closed.
            aos.finish();
        } catch (IOException | ArchiveException e) {
            throw new DevonException("Fail to archive " + sourceDir, e);
        }
        return targetFile;
    }

    // Walks the tree recursively and always joins names with '/', whatever the platform separator
    // is. Only files become entries, so an empty folder is not stored.
    private void addDirectory(ArchiveOutputStream aos, File dir, String prefix) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a readable folder; such a path adds nothing,
        // so archiving it gives an empty archive instead of an error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addDirectory(aos, file, prefix + file.getName() + "/");
            } else {
                addFileToArchive(aos, file, prefix + file.getName());
            }
        }
    }

    @Override
    public void addFileToArchive(ArchiveOutputStream aos, File file, String entryName) {
        try {
            // createArchiveEntry takes the entry's size and time from the file. The entry must be
            // put before its bytes are written and closed before the next entry is put.
            aos.putArchiveEntry(aos.createArchiveEntry(file, entryName));
            // Files.copy does not close aos, so the stream stays open for the entries that follow.
            Files.copy(file.toPath(), aos);
            aos.closeArchiveEntry();
        } catch (IOException e) {
            throw new DevonException("Fail to add " + file + " to the archive", e);
        }
    }

    @Override
    public File archive(File[] sourceFiles, File targetFile, String type) {
        try (ArchiveOutputStream aos = createOutputStream(targetFile, type)) {
            for (File file : sourceFiles) {
                // Each file is stored under its bare name with no folders.
                addFileToArchive(aos, file, file.getName());
            }
            aos.finish();
        } catch (IOException | ArchiveException e) {
            throw new DevonException("Fail to archive into " + targetFile, e);
        }
        return targetFile;
    }

    @Override
    public File[] unarchive(File sourceFile, File targetDir, String type) {
        List<File> files = new ArrayList<File>();
        try (InputStream in = new BufferedInputStream(Files.newInputStream(sourceFile.toPath()));
                ArchiveInputStream ais = new ArchiveStreamFactory().createArchiveInputStream(type, in)) {
            ArchiveEntry entry;
            while ((entry = ais.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    // A folder entry only creates the folder and is left out of the returned
                    // array.
                    file.mkdirs();
                    continue;
                }
                // Parents are created here as well, because an archive need not list a folder
                // entry before the files inside it.
                file.getParentFile().mkdirs();
                // Copies only the current entry's bytes. Without REPLACE_EXISTING an existing file
                // throws FileAlreadyExistsException, which surfaces as a DevonException.
                Files.copy(ais, file.toPath());
                files.add(file);
            }
        } catch (IOException | ArchiveException e) {
            throw new DevonException("Fail to unarchive " + sourceFile, e);
        }
        // Holds only regular files, in the order the archive lists them.
        return files.toArray(new File[files.size()]);
    }

    private ArchiveOutputStream createOutputStream(File targetFile, String type) throws IOException, ArchiveException {
        OutputStream out = new BufferedOutputStream(Files.newOutputStream(targetFile.toPath()));
        return new ArchiveStreamFactory().createArchiveOutputStream(type, out);
    }

}
