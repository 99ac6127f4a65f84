/*
 * Combines an optional in-memory map and file-backed configurations into one
 * CompositeConfiguration and answers typed lookups from it. Spring calls the setters, then
 * afterPropertiesSet, which creates a new composite, adds the map first and then lets the
 * subclass's loadConfigFile add its files. The composite searches its children in the order they
 * were added, so a key in the map hides the same key in any file. When cacheSeconds is positive,
 * buildReloadingStrategy keeps each file configuration current by reloading it in place on a
 * timer, and reloadingTriggers lets stopReloadingStrategy shut each timer down.
 */
package alrelix.configuration;

import alrelix.configuration.exception.ConfigServiceException;
import alrelix.refresh.BeanRefreshSupport;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration2.CompositeConfiguration;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.FileBasedConfiguration;
import org.apache.commons.configuration2.MapConfiguration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.YAMLConfiguration;
import org.apache.commons.configuration2.builder.ReloadingFileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.io.FileHandler;
import org.apache.commons.configuration2.reloading.PeriodicReloadingTrigger;
import org.apache.commons.configuration2.reloading.ReloadingController;
import org.apache.commons.configuration2.reloading.ReloadingEvent;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

/**
 * This class get properties file using apache commons configuration resource.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractConfigService implements ConfigService, InitializingBean, BeanRefreshSupport {

	/**
	 * Null until afterPropertiesSet runs, so every getter needs initialization first; each call of
	 * afterPropertiesSet replaces it with a new, empty composite.
	 */
	protected CompositeConfiguration compositeConfiguration;

	protected Resource[] locations;

	/**
	 * Reload check period in seconds; zero, the default, or any negative value leaves files loaded
	 * once with no reload.
	 */
	protected long cacheSeconds;
	/**
	 * Optional raw key-value entries; being added to the composite before any file, they take
	 * precedence over file values.
	 */
	protected Map propertiesMap;

	/**
	 * The started reload triggers, by the configuration each one reloads, so that each can be
	 * stopped.
	 */
	protected Map<Configuration, PeriodicReloadingTrigger> reloadingTriggers = new HashMap<Configuration, PeriodicReloadingTrigger>();

	public AbstractConfigService() {
	}

	public void setLocations(Resource[] locations) {
		this.locations = locations;
	}

	/**
	 * Replaces any earlier locations with a one-element array.
	 */
	public void setLocation(Resource location) {
		this.locations = new Resource[] { location };
	}

	public void setCacheSeconds(long cacheSeconds) {
		this.cacheSeconds = cacheSeconds;
	}

	public void setPropertiesMap(Map propertiesMap) {
		this.propertiesMap = propertiesMap;
	}

	/**
	 * Any failure while building the composite or loading files, including a
	 * ConfigServiceException thrown by the subclass, comes out wrapped in a new
	 * ConfigServiceException with the cause kept.
	 */
	public void afterPropertiesSet() throws Exception {

		try {
			this.compositeConfiguration = new CompositeConfiguration();
			if (this.propertiesMap != null) {
				this.compositeConfiguration.addConfiguration(new MapConfiguration(this.propertiesMap));
			}
			this.loadConfigFile();
		} catch (Exception e) {

			throw new ConfigServiceException("DSOCOR007",
					"XmlService-load() \u25b6 Fail to load xml file.", e);
		}
	}

	/**
	 * Called from afterPropertiesSet after compositeConfiguration exists and already holds the
	 * map, so an implementation can add its file configurations straight to it.
	 */
	abstract protected void loadConfigFile() throws Exception;

	/**
	 * Does nothing; reloading is started only by the overload that also takes the resource.
	 */
	@Deprecated
	protected void buildReloadingStrategy(Configuration tempConfiguration) {

	}

	/**
	 * Starts a periodic reload trigger for the resource when cacheSeconds is positive.
	 */
	protected void buildReloadingStrategy(Resource resource, Configuration tempConfiguration) throws Exception {
		// With cacheSeconds of 30, for example, the file is checked every 30 seconds; at 0 or
		// below no builder or trigger is created.
		if (this.cacheSeconds > 0) {
			ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration> builder = null;

			// The builder here only watches the file for changes; the configuration it builds is
			// not the one in the composite, which is refreshed by the listener below instead.
			if (tempConfiguration instanceof XMLConfiguration) {
				builder = new ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration>(
						XMLConfiguration.class);
			} else if (tempConfiguration instanceof PropertiesConfiguration) {
				builder = new ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration>(
						PropertiesConfiguration.class);
			} else if (tempConfiguration instanceof YAMLConfiguration) {
				builder = new ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration>(
						YAMLConfiguration.class);
			}
			builder.configure(new Parameters().fileBased()
					.setURL(resource.getURL()));

			// The builder's detector exists once it has built a result.
			builder.getConfiguration();
			final ReloadingController controller = builder.getReloadingController();
			// A detected change is loaded again into the configuration the composite holds, and
			// the reset lets the next change be seen too.
			controller.addEventListener(ReloadingEvent.ANY, event -> {
				try {
					tempConfiguration.clear();
					// Loading into the same object keeps the composite's reference valid, so
					// lookups see new values without rebuilding the composite; the cast holds for
					// the three handled types, which are all file-based.
					new FileHandler((FileBasedConfiguration) tempConfiguration).load(resource.getURL());
				} catch (Exception e) {
					// A failed load is tried again on the next change; the trigger must keep running.
				} finally {
					controller.resetReloadingState();
				}
			});
			// The trigger calls the controller's check every cacheSeconds; the null argument
			// passes no extra data to that check.
			PeriodicReloadingTrigger trigger = new PeriodicReloadingTrigger(
					controller, null, this.cacheSeconds,
					TimeUnit.SECONDS);
			trigger.start();
			// Keyed by the configuration object so stopReloadingStrategy can find the trigger from
			// that same configuration.
			this.reloadingTriggers.put(tempConfiguration, trigger);
		}
	}

	protected void stopReloadingStrategy(File curFile, Configuration tempConfiguration) {
		// The trigger started for this configuration is stopped, and its scheduler thread ends.
		PeriodicReloadingTrigger trigger = this.reloadingTriggers.remove(tempConfiguration);

		// Null when cacheSeconds was not positive or the configuration was never registered, so
		// nothing is stopped.
		if (trigger != null) {
			trigger.shutdown();
		}
	}

	/**
	 * A missing key raises NoSuchElementException here only when the composite is set to throw on
	 * missing keys; otherwise the library returns null. Conversion failures are not caught.
	 */
	@Override
	public String getString(String key) {
		try {
			return this.compositeConfiguration.getString(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	/**
	 * Returns defaultValue only when no child configuration holds the key; a map or file value
	 * wins over it.
	 */
	@Override
	public String getString(String key, String defaultValue) {
		return this.compositeConfiguration.getString(key, defaultValue);
	}

	/**
	 * For the primitive getters the library throws NoSuchElementException on a missing key, which
	 * is rethrown as ConfigServiceException naming the key; the original exception is not
	 * attached.
	 */
	@Override
	public boolean getBoolean(String key) {
		try {
			return this.compositeConfiguration.getBoolean(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return this.compositeConfiguration.getBoolean(key, defaultValue);
	}

	@Override
	public Boolean getBoolean(String key, Boolean defaultValue) {
		return this.compositeConfiguration.getBoolean(key, defaultValue);
	}

	@Override
	public byte getByte(String key) {
		try {
			return this.compositeConfiguration.getByte(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public byte getByte(String key, byte defaultValue) {
		return this.compositeConfiguration.getByte(key, defaultValue);
	}

	@Override
	public Byte getByte(String key, Byte defaultValue) {
		return this.compositeConfiguration.getByte(key, defaultValue);
	}

	@Override
	public short getShort(String key) {

		try {
			return this.compositeConfiguration.getShort(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public short getShort(String key, short defaultValue) {
		return this.compositeConfiguration.getShort(key, defaultValue);
	}

	@Override
	public Short getShort(String key, Short defaultValue) {
		return this.compositeConfiguration.getShort(key, defaultValue);
	}

	@Override
	public int getInt(String key) {

		try {
			return this.compositeConfiguration.getInt(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public int getInt(String key, int defaultValue) {

		return this.compositeConfiguration.getInt(key, defaultValue);
	}

	@Override
	public Integer getInteger(String key, Integer defaultValue) {
		return this.compositeConfiguration.getInteger(key, defaultValue);
	}

	@Override
	public long getLong(String key) {

		try {
			return this.compositeConfiguration.getLong(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return this.compositeConfiguration.getLong(key, defaultValue);
	}

	@Override
	public Long getLong(String key, Long defaultValue) {
		return this.compositeConfiguration.getLong(key, defaultValue);
	}

	@Override
	public float getFloat(String key) {

		try {
			return this.compositeConfiguration.getFloat(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		return this.compositeConfiguration.getFloat(key, defaultValue);
	}

	@Override
	public Float getFloat(String key, Float defaultValue) {
		return this.compositeConfiguration.getFloat(key, defaultValue);
	}

	@Override
	public double getDouble(String key) {

		try {
			return this.compositeConfiguration.getDouble(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		return this.compositeConfiguration.getDouble(key, defaultValue);
	}

	@Override
	public Double getDouble(String key, Double defaultValue) {
		return this.compositeConfiguration.getDouble(key, defaultValue);
	}

	/**
	 * As with getString, null rather than an exception comes back for a missing key unless the
	 * composite throws on missing keys.
	 */
	@Override
	public BigDecimal getBigDecimal(String key) {

		try {
			return this.compositeConfiguration.getBigDecimal(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public BigDecimal getBigDecimal(String key, BigDecimal defaultValue) {
		return this.compositeConfiguration.getBigDecimal(key, defaultValue);
	}

	@Override
	public BigInteger getBigInteger(String key) {

		try {
			return this.compositeConfiguration.getBigInteger(key);
		} catch (NoSuchElementException e) {
			throw new ConfigServiceException("DSOCOR008",
					"No such element for : " + key);
		}
	}

	@Override
	public BigInteger getBigInteger(String key, BigInteger defaultValue) {
		return this.compositeConfiguration.getBigInteger(key, defaultValue);
	}

	/**
	 * Not wrapped: a missing key yields the library's empty list rather than an exception.
	 */
	@Override
	public List<Object> getList(String key) {
		return this.compositeConfiguration.getList(key);
	}

	@Override
	public List<Object> getList(String key, List<Object> defaultValue) {
		return this.compositeConfiguration.getList(key, defaultValue);
	}

	/**
	 * Returns a copy, so later reloads or changes to the composite do not alter a list already
	 * handed out.
	 */
	@Override
	public List<String> getKeys() {
		return convertIteratorToList(this.compositeConfiguration.getKeys());
	}

	@Override
	public List<String> getKeys(String key) {
		return convertIteratorToList(this.compositeConfiguration.getKeys(key));
	}

	/**
	 * Drains the iterator once into a new ArrayList; an empty iterator gives an empty list.
	 */
	private List<String> convertIteratorToList(Iterator<String> iter) {
		List<String> copy = new ArrayList<String>();
		while (iter.hasNext())
			copy.add(iter.next());
		return copy;
	}

}
