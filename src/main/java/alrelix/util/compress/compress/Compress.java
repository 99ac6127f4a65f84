package alrelix.util.compress.compress;

import java.io.File;

/**
 * 압축/해제 Compress 인터페이스
 */
public interface Compress {

    /**
     * 파일 압축
     * @param sourceFile - 압축할 파일. 폴더는 압축안됨
     * @param targetFile - 압축파일
     * @return File - 압축된 파일(targetFile)
     */
    File compress(File sourceFile, File targetFile);

    /**
     * 압축해제
     * @param sourceFile - 압축파일
     * @param targetFile - 압축해제된 파일
     * @return File - 압축해제된 파일(targetFile)
     */
    File decompress(File sourceFile, File targetFile);

}
