package alrelix.util.fileFilter;

import java.io.File;
import java.io.FileFilter;

/**
 * <pre>
 *  디렉토리(폴더)를 위한 fileFilter 클래스
 *  
 * </pre>
 */
public class DirectoryFilter
  implements FileFilter
{
    private final boolean hidden;
    
    /**
     * 디폴트 생성자
     * hidden='true'
     */
    public DirectoryFilter() {
        this.hidden = true;
    }
    
    /**
     * 생성자
     * @param showHidden 숨김폴더 표시여부
     */
    public DirectoryFilter(boolean showHidden) {
        this.hidden = showHidden;
    }
    
    /**
     * 디렉토리만 필터
     *
     * @see java.io.FileFilter#accept(java.io.File)
     */
    public boolean accept( File f ) {
        // With hidden true every directory is accepted; with false, directories that File.isHidden
        // reports as hidden are left out.
        return hidden ? f.isDirectory() : f.isDirectory() && !f.isHidden();
    }
    
}
