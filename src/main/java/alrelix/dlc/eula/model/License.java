/*
 * Wraps the flat key/value map decoded from a license file and exposes its fields as strings, each
 * passed to Util.nvl with a fallback text. The constructor parses the create and expire stamps
 * once and keeps them as Dates, or null when missing or unparseable. LicenseStatus checks for
 * those nulls before it computes a status. toXML writes the map back out as a root element holding
 * one product element whose attributes are the map entries.
 */
package alrelix.dlc.eula.model;

import alrelix.dlc.eula.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SimpleTimeZone;

public class License implements ILConstants {
  private final Date createDate;
  private final Date expireDate;
  private final Map<String, String> info;

  public License(Map<String, String> info) {
    // The map is kept by reference, so later changes to it show through the getters and toXML.
    this.info = info;
    this.createDate = parseCreateDate();
    this.expireDate = parseExpireDate();
  }

  public String getUuid() {
    return Util.nvl(info.get(KEY_UUID), "Unknown License UUID");
  }

  public String getLicenseSpecVersion() {
    return Util.nvl(info.get(KEY_LICENSE_SPEC_VERSION), "Unknown License Spec Version");
  }

  public String getProductId() {
    return Util.nvl(info.get(KEY_ID), "Unknown Licensed Product id");
  }

  public String getVersion() {
    return Util.nvl(info.get(KEY_VERSION), "Unknown Licensed Product version");
  }

  public String getProjectName() {
    return Util.nvl(info.get(KEY_PROJECT_NAME), "Personal License");
  }

  public String getDescription() {
    return Util.nvl(info.get(KEY_DESCRIPTION), "Unknown Licensed decription");
  }

  public String getIssuer() {
    return Util.nvl(info.get(KEY_ISSUER), "Unknown License Issuer id");
  }

  public String getOwnerName() {
    return Util.nvl(info.get(KEY_OWNER_NAME), "Unknown Owner Name");
  }

  public String getOwnerEmail() {
    return Util.nvl(info.get(KEY_OWNER_EMAIL), "Unknown Owner Email Address");
  }

  public String getExpireDateTimeZoneString() {
    return Util.nvl(expireDate, Util.format(expireDate), "Unknown Licensed ExpireStamp");
  }

  public String getExpireDateRawString() {
    return Util.nvl(info.get(KEY_EXPIRE), "Unknown Licensed ExpireStamp");
  }

  public String getCreateDateTimeZoneString() {
    return Util.nvl(createDate, Util.format(createDate), "Unknown License CreateStamp");
  }

  public String getCreateDateRawString() {
    return Util.nvl(info.get(KEY_CREATE), "Unknown License CreateStamp");
  }

  public String getPermissionCores() {
    return Util.nvl(info.get(KEY_CPU_CORE_COUNT), "0");
  }

  public boolean isUnlimited() {
    // Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true while "yes"
    // or "1" give false; an unlimited license skips both the expiry and warning checks in
    // LicenseStatus.
    return new Boolean(Util.nvl(info.get(KEY_UNLIMITED), "false")).booleanValue();
  }

  public Date parseExpireDate() {
    try {
      // A missing key returns null before parsing, so the fallback text from
      // getExpireDateRawString never reaches the parser.
      if (info.get(KEY_EXPIRE) == null) {
          return null;
      }
      DateFormat format = new SimpleDateFormat(DATE_FORMAT);
      // UTC 설정은 9. 한국 타입존으로
      format.setTimeZone(new SimpleTimeZone(9 * HOUR, "KST"));
      return format.parse(getExpireDateRawString());
    } catch (ParseException e) {
      // An unparseable stamp is treated like a missing one; LicenseStatus then reports 630, or 620
      // for the create stamp.
      return null;
    }
  }

  public Date parseCreateDate() {
    try {
      if (info.get(KEY_CREATE) == null) {
          return null;
      }
      DateFormat format = new SimpleDateFormat(DATE_FORMAT);
      format.setTimeZone(new SimpleTimeZone(9 * HOUR, "KST"));
      return format.parse(getCreateDateRawString());
    } catch (ParseException e) {
      return null;
    }
  }

  public Date getExpireDate() {
    return expireDate;
  }

  public Date getCreateDate() {
    return createDate;
  }

  public String getExtraInformation(String id) {
    return info.get(id);
  }

  public String toXML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" encoding=\"").append(CHARSET).append("\"?>\n");
    // The version attribute is always the constant spec version, not the map's
    // license-spec-version entry; that entry is written among the product attributes instead.
    sb.append("<").append(KEY_NODE_ROOT).append(" ").append(KEY_VERSION).append("=\"").append(LICENSE_SPEC_VERSION).append("\">\n");
    sb.append("<").append(KEY_NODE_PRODUCT).append("\n");
    for (String key : info.keySet()) {
      sb.append(attribute(key, info.get(key)));
    }
    sb.append(" />\n");
    sb.append("</").append(KEY_NODE_ROOT).append(">");
    return sb.toString();
  }

  private static String attribute(String id, String value) {
    return "\t" + escapeXML(id) + "=\"" + escapeXML(value) + "\"\n";
  }

  public static String escapeXML(String text) {
    if (text == null) {
        return "";
    }
    // Ampersands are replaced first so the entities added by the later replacements are not
    // escaped again; e.g. a<b&c becomes a&lt;b&amp;c.
    return text.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
  }
}
