package alrelix.configuration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * This interface has the methods to get application properties.
 */
public interface ConfigService {

	/**
	 * This method is used to get String value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */
	public String getString(String key);

	/**
	 * This method is used to get String value by using keyword, or default
	 * value (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public String getString(String key, String defaultValue);

	/**
	 * This method is used to get Boolean value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */
	public boolean getBoolean(String key);

	/**
	 * This method is used to get Boolean value by using keyword, or default
	 * value (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public Boolean getBoolean(String key, Boolean defaultValue);

	/**
	 * This method is used to get Byte value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */
	public byte getByte(String key);

	/**
	 * This method is used to get Byte value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public byte getByte(String key, byte defaultValue);

	/**
	 * This method is used to get Byte value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public Byte getByte(String key, Byte defaultValue);

	/**
	 * This method is used to get Short value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */
	public short getShort(String key);

	/**
	 * This method is used to get Short value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public short getShort(String key, short defaultValue);

	/**
	 * This method is used to get Short value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public Short getShort(String key, Short defaultValue);

	/**
	 * This method is used to get Integer value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */
	public int getInt(String key);

	/**
	 * This method is used to get Integer value by using keyword, or default
	 * value (default value exists)
	 *
	 * @param key
	 *            key
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public int getInt(String key, int defaultValue);

	/**
	 * This method is used to get Integer value by using keyword, or default
	 * value (default value exist)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public Integer getInteger(String key, Integer defaultValue);

	/**
	 * This method is used to get Long value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */
	public long getLong(String key);

	/**
	 * This method is used to get Long value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public long getLong(String key, long defaultValue);

	/**
	 * This method is used to get Long value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public Long getLong(String key, Long defaultValue);

	/**
	 * This method is used to get Float value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of kep value
	 */
	public float getFloat(String key);

	/**
	 * This method is used to get Float value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public float getFloat(String key, float defaultValue);

	/**
	 * This method is used to get Float value by using keyword, or default value
	 * (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public Float getFloat(String key, Float defaultValue);

	/**
	 * This method is used to get Double value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */
	public double getDouble(String key);

	/**
	 * This method is used to get Double value by using keyword, or default
	 * value (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public double getDouble(String key, double defaultValue);

	/**
	 * This method is used to get Double value by using keyword, or default
	 * value (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public Double getDouble(String key, Double defaultValue);

	/**
	 * This method is used to get BigDecimal value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property of key value
	 */

	public BigDecimal getBigDecimal(String key);

	/**
	 * This method is used to get BigDecimal value by using keyword, or default
	 * value (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public BigDecimal getBigDecimal(String key, BigDecimal defaultValue);

	/**
	 * This method is used to get BigInteger value by using keyword
	 *
	 * @param key
	 * @return Property of key value
	 */
	public BigInteger getBigInteger(String key);

	/**
	 * This method is used to get BigInteger value by using keyword, or default
	 * value (default value exists)
	 *
	 * @param key
	 *            keyword
	 * @param defaultValue
	 *            default value
	 * @return Property of key value
	 */
	public BigInteger getBigInteger(String key, BigInteger defaultValue);

	/**
	 * This method is used to get List value by using keyword
	 *
	 * @param key
	 *            keyword
	 * @return Property Value of key
	 */
	public List<Object> getList(String key);

	/**
	 * This method returns the property of specified key value. If the property
	 * does not exist, return the caller defaultValue.
	 *
	 * @param key
	 *            key
	 * @param defaultValue
	 *            default value if property does not exist
	 * @return Property of key
	 */
	public List<Object> getList(String key, List<Object> defaultValue);

	/**
	 * Returns a list of all keys contained in the current configuration.
	 *
	 * @return Property of key list
	 */
	public List<String> getKeys();

	/**
	 * Returns a list with all keys that start with the given prefix.
	 *
	 * @param prefix
	 *            prefix value
	 * @return Property of key list
	 */
	public List<String> getKeys(String prefix);

}
