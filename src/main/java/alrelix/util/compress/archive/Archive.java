package alrelix.util.compress.archive;

import java.io.File;

import org.apache.commons.compress.archivers.ArchiveOutputStream;

/**
 * 압축/해제 Archive 인터페이스
 */
public interface Archive {

    /**
     * 폴더 압축
     * @param sourceDir - 압축할 대상 폴더
     * @param targetFile - 압축파일
     * @param type - 압축형식 (tar)
     * @return File - 압축된 파일(targetFile)
     */
    File archive(File sourceDir, File targetFile, String type);

    /**
     * OutputStream 생성 및 Entry 정보 추가
     * @param aos
     * @param file
     * @param entryName - 압축파일 entry 명
     */
    void addFileToArchive(ArchiveOutputStream aos, File file,  String entryName);

    /**
     * 파일리스트 압축
     * @param sourceFiles - 압축할 파일 리스트
     * @param targetFile - 압축파일
     * @param type - 압축형식 (zip)
     * @return File - 압축된 파일(targetFile)
     */
    File archive(File[] sourceFiles, File targetFile, String type);

    /**
     * 압축 해제(zip)
     * @param sourceFile - 압축파일
     * @param targetDir - 압축해제 대상 폴더
     * @param type - 압축형식 (zip)
     * @return File[] - 압축해제된 파일 리스트
     */
    File[] unarchive(File sourceFile, File targetDir, String type);

}
