/*
 * Loads each XML resource, in location order, into an XMLConfiguration with validation turned off,
 * attaches the inherited reloading strategy, and adds it to the shared composite, where earlier
 * files take precedence for a key.
 */
package alrelix.configuration.xml;

import alrelix.configuration.AbstractConfigService;

import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.springframework.core.io.Resource;

/**
 * Configuration service based on .xml file.
 * 
 * 
 */
public class XmlConfigService extends AbstractConfigService {

    @Override
    protected void loadConfigFile() throws Exception {
        FileBasedConfigurationBuilder<XMLConfiguration> builder;

        // Precondition: locations must be set before this runs.
        for (Resource resource : locations) {
            builder = new FileBasedConfigurationBuilder<XMLConfiguration>(XMLConfiguration.class)
                    .configure(new Parameters().xml().setURL(resource.getURL())
                            .setValidating(false));

            XMLConfiguration tempConfiguration = builder.getConfiguration();
            buildReloadingStrategy(resource, tempConfiguration);
            compositeConfiguration.addConfiguration(tempConfiguration);
        }
    }

}
