/*
 * Reads each configured resource with a reader chosen by its file extension, xml, properties, or
 * yml and yaml, then adds the result to the inherited composite. Resources are handled in the
 * order of locations, and each is handed to buildReloadingStrategy before being added, so a
 * positive cacheSeconds starts its reload trigger. Because the composite searches children in the
 * order added, an earlier resource wins over a later one for the same key, and all of them rank
 * below the properties map. An extension outside these lists stops loading with
 * ConfigServiceException, which afterPropertiesSet wraps again.
 */
package alrelix.configuration.composite;

import alrelix.configuration.AbstractConfigService;
import alrelix.configuration.exception.ConfigServiceException;
import alrelix.util.FileUtil;

import java.io.IOException;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.YAMLConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

/**
 * Load composite configuration service of configuration file and Map properties.
 */
public class CompositeConfigService extends AbstractConfigService implements InitializingBean {

	private static final String[] RESOURCE_TYPE_XML = { "xml" };
	private static final String[] RESOURCE_TYPE_PROPERTIES = { "properties" };
	private static final String[] RESOURCE_TYPE_YML = { "yml", "yaml" };

	/**
	 * Load files by extension type
	 */
	@Override
	protected void loadConfigFile() throws Exception {
		// locations must be set through setLocations or setLocation before afterPropertiesSet
		// runs.
		for (Resource resource : this.locations) {
			Configuration tempConfiguration = null;

			if (checkResourceType(CompositeConfigService.RESOURCE_TYPE_XML, resource)) {
				// Validation is turned off, so the XML is only parsed, not checked against a
				// declared grammar.
				FileBasedConfigurationBuilder<XMLConfiguration> builder =
						new FileBasedConfigurationBuilder<XMLConfiguration>(XMLConfiguration.class)
						.configure(new Parameters().xml()
								.setURL(resource.getURL())
								.setValidating(false));

				tempConfiguration = builder.getConfiguration();

			} else if (checkResourceType(CompositeConfigService.RESOURCE_TYPE_PROPERTIES, resource)) {

				// With includes disallowed, include entries in the file do not pull in other
				// files.
				FileBasedConfigurationBuilder<PropertiesConfiguration> builder =
						new FileBasedConfigurationBuilder<PropertiesConfiguration>(PropertiesConfiguration.class)
						.configure(new Parameters().properties()
								.setURL(resource.getURL())
								.setThrowExceptionOnMissing(true)
								.setIncludesAllowed(false));
				tempConfiguration = builder.getConfiguration();

			} else if(checkResourceType(CompositeConfigService.RESOURCE_TYPE_YML, resource)) {
				FileBasedConfigurationBuilder<YAMLConfiguration> builder =
						new FileBasedConfigurationBuilder<YAMLConfiguration>(YAMLConfiguration.class)
						.configure(new Parameters().hierarchical()
								.setURL(resource.getURL()));
				tempConfiguration = builder.getConfiguration();
			}
			else {
				throw new ConfigServiceException("DSOCOR010",
						"CompositeConfigurationService-load() ▶ Fail to load. Properties, xml file or Map type can be read.");
			}

			this.buildReloadingStrategy(resource, tempConfiguration);

			this.compositeConfiguration.addConfiguration(tempConfiguration);
		}
	}

	/**
	 * Determines whether the resource's file extension is one of the given types.
	 *
	 * @param types Array of supported types
	 * @param resource resource to check
	 * @return check result
	 * @throws IOException exception
	 */
	private boolean checkResourceType(String[] types, Resource resource) throws IOException {
		boolean flag = false;
		// The extension is compared to each listed type ignoring case, stopping at the first
		// match; for an extension read as "YAML", the yml list matches on its second entry.
		String ext = FileUtil.getExtension(resource.getFilename());
		for (String type : types) {
			if (type.equalsIgnoreCase(ext)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
