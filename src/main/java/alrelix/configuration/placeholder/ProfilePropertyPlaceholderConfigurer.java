/*
 * Rewrites each configured location for a profile before Spring loads it. afterPropertiesSet
 * inserts "_" and the profile value before each file extension, then hands the resulting resources
 * to the parent configurer. The profile is read from the system property named by profileKey, and
 * if that is absent, from the environment variable of that name.
 */
package alrelix.configuration.placeholder;

import alrelix.util.FileUtil;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;

/**
 * PropertyPlaceholderConfigurer for profile. <br>
 * DO NOT USE THIS CLASS. use alrelix <bean id="config"
 * class="alrelix.configuration.DevonConfigurer"> <bean id="config"
 * class="alrelix.configuration.XMLDevonConfigurer">
 * 
 */
@Deprecated
public class ProfilePropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer implements InitializingBean {
    private String[] locations;
    private String profileKey = "alrelix.profile";

    public void setLocation(String location) {
        this.locations = new String[] { location };
    }

    public void setLocations(String[] locations) {
        this.locations = locations;
    }

    public void setProfileKey(String profileKey) {
        this.profileKey = profileKey;
    }

    /**
     * Runs after the setters, so a location must be set by then. With profile dev,
     * config.properties becomes config_dev.properties, given that FileUtil splits it into config
     * and properties.
     */
    public void afterPropertiesSet() throws Exception {
        Resource[] resources = new Resource[locations.length];
        for (int i = 0; i < locations.length; i++) {
            String profiledLocation = applyProfileToLocation(locations[i]);
            resources[i] = new DefaultResourceLoader().getResource(profiledLocation);
        }
        super.setLocations(resources);
    }

    private String applyProfileToLocation(String location) {
        String profileValue = System.getProperty(profileKey);

        if (profileValue == null) {
            profileValue = System.getenv(profileKey);
        }

        // If there is no profile, or the location has no dot, the location is left unchanged.
        if (profileValue != null && location.indexOf(".") != -1) {
            String body = FileUtil.getFileNameWithoutExtension(location);
            String ext = FileUtil.getExtension(location);

            return body + "_" + profileValue + "." + ext;
        }

        return location;
    }
}
