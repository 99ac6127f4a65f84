package alrelix.util.fileFilter;

import java.io.File;
import java.io.FileFilter;

/**
 * <pre>
 *  파일 목록을 위한 fileFilter 클래스
 *
 * </pre>
 */
public class FileOnlyFilter
    implements FileFilter
{
    private final boolean hidden;
    
    /**
     * 디폴트 생성자
     * hidden='true'
     */
    public FileOnlyFilter() 
    {
        this.hidden = true;
    }
    
    /**
     * 생성자
     * @param showHidden 숨김파일 표시여부
     */
    public FileOnlyFilter(boolean showHidden) 
    {
        this.hidden = showHidden;
    }
    
    /**
     * 일반파일만 필터
     *
     * @see java.io.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File f)
    {
        // With hidden true every regular file is accepted; with false, files that File.isHidden
        // reports as hidden are left out.
        return hidden ? f.isFile() : f.isFile() && ! f.isHidden();
    }
}
