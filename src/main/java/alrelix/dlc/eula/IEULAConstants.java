/*
 * Holds fixed identity values for the licensed product and where its licenses are issued.
 */
package alrelix.dlc.eula;

public interface IEULAConstants {
  String PRODUCT_ID = "devon.frame"; // DevOn Frame ID
  String PRODUCT_NAME = "DevOn Frame";
  String PRODUCT_LICENSE_VERSION = "1.0";
  String LICENSE_ISSUE_URL = "http://www.license-portal.example/license";
}
