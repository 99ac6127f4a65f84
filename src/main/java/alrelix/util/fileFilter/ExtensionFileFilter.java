package alrelix.util.fileFilter;

import java.io.File;
import java.io.FileFilter;

/**
 * <pre>
 *  확장자를 위한 fileFilter 클래스
 * </pre>
 */
public class ExtensionFileFilter
  implements FileFilter
{
  private String[] extensions = null;
  
  /**
   * 확장자 필터를 생선한다.
   * @param ext 확장자 문자열 (세미콜롬으로 구분 : jsp;java)
   */
  public ExtensionFileFilter( String ext ) {
    // Entries are separated by ";", e.g. "jsp;java" gives two entries; a null ext throws
    // NullPointerException here.
    extensions = ext.split(";");
  }

  /**
   * 파일의 확장자가 지정한 것과 일치하면 true를 반환한다.
   *
   * @see java.io.FileFilter#accept(java.io.File)
   */
  public boolean accept( File f ) {
    if ( f == null || !f.isFile())
      return false;
    
    for(int i=0;i<extensions.length;i++)
    {
      // Case-insensitive and the dot is required, so "jsp" accepts "a.JSP" but not "ajsp" or a
      // file named "jsp".
      if( f.getName().toLowerCase().endsWith("." +extensions[i].toLowerCase()) )
          return true;
    }
    
    return false;
  }
  
}
