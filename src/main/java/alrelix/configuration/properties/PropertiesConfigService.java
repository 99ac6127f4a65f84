/*
 * Loads each configured .properties resource, in location order, into its own
 * PropertiesConfiguration, attaches the inherited reloading strategy, and adds it to the shared
 * composite. In commons-configuration's CompositeConfiguration, a key found in an earlier file
 * wins over later ones. Includes are disabled and missing keys throw. If no locations are set,
 * nothing is loaded.
 */
package alrelix.configuration.properties;

import alrelix.configuration.AbstractConfigService;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.springframework.core.io.Resource;

/**
 * Configuration service based on .properties file.
 * 
 * 
 */
public class PropertiesConfigService extends AbstractConfigService {

    @Override
    protected void loadConfigFile() throws Exception {
        if (locations == null) {
            return;
        }

        // Lookups go through the composite, so it carries the files' throw-on-missing setting.
        compositeConfiguration.setThrowExceptionOnMissing(true);
        FileBasedConfigurationBuilder<PropertiesConfiguration> builder;

        // Each resource gets a fresh builder. If a later getURL call fails, files already added
        // stay in the composite.
        for (Resource resource : locations) {
            builder = new FileBasedConfigurationBuilder<PropertiesConfiguration>(PropertiesConfiguration.class)
                    .configure(new Parameters()
                            .properties().setURL(resource.getURL()).setThrowExceptionOnMissing(true).setIncludesAllowed(false));

            PropertiesConfiguration tempConfiguration = builder.getConfiguration();
            buildReloadingStrategy(resource, tempConfiguration);
            compositeConfiguration.addConfiguration(tempConfiguration);
        }
    }

}
