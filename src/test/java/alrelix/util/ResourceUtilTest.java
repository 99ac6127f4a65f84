/*
 * Resolves a class file on the classpath through ResourceUtil and checks that getParent returns
 * its folder, which can be resolved again to reach a sibling file. Plain paths built with
 * File.separator must lose their last name, and a bare name must give an empty parent.
 */
package alrelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.Resource;

public class ResourceUtilTest {

	@Test
	public void resolvesResourcesAndParents() throws Exception {
		Resource resource = ResourceUtil.getResource("classpath:alrelix/util/ResourceUtilTest.class");
		assertTrue(resource.exists());
		String parent = ResourceUtil.getParent(resource);
		assertTrue(parent.endsWith("/alrelix/util"), parent);
		assertTrue(ResourceUtil.getResource(parent + "/MathUtilTest.class").exists());

		String sep = File.separator;
		assertEquals("a" + sep + "b", ResourceUtil.getParent("a" + sep + "b" + sep + "c.xml"));
		// A name with no separator has an empty parent, not null.
		assertEquals("", ResourceUtil.getParent("c.xml"));
	}
}
