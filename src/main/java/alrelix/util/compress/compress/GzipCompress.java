/*
 * Gzips one file into another and back again, streaming through the commons-compress gzip streams
 * and turning I/O failures into DevonException.
 */
package alrelix.util.compress.compress;

import alrelix.exception.DevonException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * commons-compress 기반 gzip Compress 구현
 */
public class GzipCompress implements Compress {

    @Override
    public File compress(File sourceFile, File targetFile) {
        if (sourceFile.isDirectory()) {
            // The check runs before the target is opened, so a folder never leaves an empty target
            // behind.
            throw new IllegalArgumentException("A folder is not compressed : " + sourceFile);
        }
        try (OutputStream out = new GzipCompressorOutputStream(Files.newOutputStream(targetFile.toPath()))) {
            // Closing out at the end of the try writes the gzip trailer; without it the result
            // would be truncated.
            Files.copy(sourceFile.toPath(), out);
        } catch (IOException e) {
            throw new DevonException("Fail to compress " + sourceFile, e);
        }
        return targetFile;
    }

    @Override
    public File decompress(File sourceFile, File targetFile) {
        try (InputStream in = new GzipCompressorInputStream(Files.newInputStream(sourceFile.toPath()))) {
            // Without REPLACE_EXISTING an existing target throws, and that reaches the caller as a
            // DevonException.
            Files.copy(in, targetFile.toPath());
        } catch (IOException e) {
            throw new DevonException("Fail to decompress " + sourceFile, e);
        }
        return targetFile;
    }

}
