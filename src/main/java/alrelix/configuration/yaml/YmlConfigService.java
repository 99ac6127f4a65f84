/*
 * Loads each YAML resource, in location order, into a YAMLConfiguration built from hierarchical
 * parameters, attaches the inherited reloading strategy, and adds it to the shared composite,
 * where earlier files take precedence for a key.
 */
package alrelix.configuration.yaml;

import alrelix.configuration.AbstractConfigService;

import org.apache.commons.configuration2.YAMLConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.springframework.core.io.Resource;

/**
 * Configuration service based on .yml file.
 * 
 * 
 */
public class YmlConfigService extends AbstractConfigService {

    @Override
    protected void loadConfigFile() throws Exception {
        FileBasedConfigurationBuilder<YAMLConfiguration> builder;

        // Precondition: locations must be set before this runs.
        for (Resource resource : locations) {
            builder = new FileBasedConfigurationBuilder<YAMLConfiguration>(YAMLConfiguration.class)
                    .configure(new Parameters().hierarchical()
                            .setURL(resource.getURL()));

            YAMLConfiguration tempConfiguration = builder.getConfiguration();
            buildReloadingStrategy(resource, tempConfiguration);
            compositeConfiguration.addConfiguration(tempConfiguration);
        }
    }

}
