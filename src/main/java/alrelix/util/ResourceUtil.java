package alrelix.util;

import java.io.File;
import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * <p>
 * Resource 처리를 도와주는 유틸리티 Class이다.
 * </p>
 */
public class ResourceUtil {

	public static Resource getResource(String resourcePath) {
		// Location prefixes such as classpath: or file: are honoured; the returned resource may
		// not exist.
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		return resolver.getResource(resourcePath);
	}

	public static String getParent(String path) {
		// Cuts before the last platform separator or '/', which is dropped: on Unix "a/b/c.xml"
		// gives "a/b", and a bare file name gives "".
		return path
				.substring(0, Math.max(0, Math.max(path.lastIndexOf(File.separatorChar), path.lastIndexOf('/'))));
	}

	public static String getParent(Resource resource) throws IOException {
		String path = resource.getURI().toString();
		// URI 문자열의 구분자는 항상 '/'이다.
		return path
				.substring(0, path.lastIndexOf('/'));
	}

}
