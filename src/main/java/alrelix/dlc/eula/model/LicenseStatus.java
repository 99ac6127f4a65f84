/*
 * Computes and holds the outcome of loading one license file; subclasses supply how the field map
 * becomes a license object and any product-specific rule check. The file constructor reads the
 * file, lets the subclass build the license and rejects missing dates. It then runs fixed checks
 * of spec version, expiry and clock, followed by the subclass check and the expiry warning. The
 * resulting Status sits in one field that the getters, condemn and toString all read.
 */
package alrelix.dlc.eula.model;

import alrelix.dlc.eula.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * @param <T>
 */
public abstract class LicenseStatus<T extends License> implements ILicenseStatus {
  private T license;
  private Status status = STATUS_NOT_INITIALIZE;
  private final Resource licenseFile;

  /**
   * Holds a preset status with no file and no license, so getLicense returns null.
   */
  public LicenseStatus(Status status) {
    this.status = status;
    this.licenseFile = null;
  }

  public LicenseStatus(Resource licenseFile, byte[] keybytes) {
    this.licenseFile = licenseFile;
    try {
      // Only a key failure reaches this catch, as code 300 from the LicenseReader constructor;
      // process handles read failures itself and returns null.
      this.license = process(licenseFile, new LicenseReader(keybytes));
    } catch (LicenseException e) {
      setStatus(e.getStatus());
    }
  }

  protected T process(Resource licenseFile, LicenseReader reader) {
    try {
      T license = createLicenseInformation(reader.read(licenseFile));
      // The date checks come first because calculateStatus compares against both dates and needs
      // them non-null.
      if (license == null) {
        setStatus(STATUS_BROKEN_LICENSE_INFORMATION_NULL);
      } else if (license.getCreateDate() == null) {
        setStatus(STATUS_INVALID_LICENSE_CREATEDATE);
      } else if (license.getExpireDate() == null) {
        setStatus(STATUS_INVALID_LICENSE_EXIPREDATE);
      } else {
        setStatus(calculateStatus(license));
      }
      return license;
    } catch (LicenseException e) {
      setStatus(e.getStatus());
      return null;
    }
  }

  protected Status calculateStatus(T license) {
    Date current = new Date();
    // The first failing check wins, in this order: spec version (600), expiry (700), then a system
    // clock earlier than the create stamp (610).
    if (!ILConstants.LICENSE_SPEC_VERSION.equals(license.getLicenseSpecVersion())) {
      return STATUS_INVALID_LICENSE_VERSION.bindDescription(ILConstants.LICENSE_SPEC_VERSION, license.getLicenseSpecVersion());
    } else if (isExpired(license, current.getTime())) {
      return STATUS_INVALID_LICENSE_EXPIRED.bindDescription(license.getExpireDateTimeZoneString());
    } else if (current.getTime() < license.getCreateDate().getTime()) {
      return STATUS_INVALID_LICENSE_TIME;
    }
    // 1. Custom Status
    Status status = calculateCustomStatus(license);
    // 2.WARINING Status
    if (!license.isUnlimited() && status != null && !status.isCondemn()) {
      status = calculateWarningStatus(status, license);
    }
    // 3. if null status : default status == inValid Lincese
    return status == null ? STATUS_INVALID : status;
  }

  public Status calculateWarningStatus(Status status, T license) {
    Calendar calendar = Calendar.getInstance();
    // 만료일로 setting 한다음
    calendar.setTime(license.getExpireDate());
    // 즉 만료일 7일 전부터 워닝 표시가 나오도록 한다.
    calendar = getWarningTime(calendar);
    // 만료 일로부터 7일전 시간과 현재(시스템) 시간을 비교 하여
    if (System.currentTimeMillis() > calendar.getTime().getTime()) {
      // if reach warning time then show Warning status
      // 만료일과 오늘(시스템 타임) 과의 이전 일 수 비교 -->
      int indays = Util.getTimeInDays(license.getExpireDate());
      // E.g. with expiry three days ahead, the warning time is four days in the past, so code 1000
      // is returned with the day count from Util.getTimeInDays and the expiry text.
      return STATUS_WARNING.bindDescription(Integer.toString(indays), license.getExpireDateTimeZoneString());
    }
    return status;
  }

  /**
   * get Warning Time (Expire/Live Date. -7 days as default)
   *
   * @param expire
   * @return warning time
   */
  public Calendar getWarningTime(Calendar expire) {
    // Changes the given calendar and returns it; a subclass can override this to widen or narrow
    // the seven-day window.
    expire.add(Calendar.DATE, -7);
    return expire;
  }

  public abstract T createLicenseInformation(Map<String, String> info);

  public abstract Status calculateCustomStatus(T license);

  protected void setStatus(Status status) {
    this.status = status;
  }

  public boolean condemn() {
    return this.status.isCondemn();
  }

  public int getStatusCode() {
    return status.getStatus();
  }

  public String getDescription() {
    return status.getDescription();
  }

  public String getTitle() {
    return status.getTitle();
  }

  public T getLicenseInformation() {
    return license;
  }

  public boolean isWarning() {
    return status.isWarning();
  }

  public boolean isExpired(T license, long current) {
    // For an unlimited license this returns before getExpireDate is used. The comparison is
    // strict, so a check at exactly the expiry millisecond still passes.
    return !(license.isUnlimited()) && current > license.getExpireDate().getTime();
  }

  public Resource getLicenseFile() {
    return licenseFile;
  }

  public T getLicense() {
    return license;
  }

  public void setLicense(T license) {
    this.license = license;
  }

  public Status getStatus() {
    return status;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Status Code : ").append(getStatusCode());
    sb.append("\nStatus Title : ").append(getTitle());
    sb.append("\nStatus Description : ").append(getDescription());
    sb.append("\nAcceptance : ").append(!condemn());
    sb.append("\nWarning : ").append(isWarning()).append("\n");
    sb.append(this.license == null ? "License Information is empty" : this.license.toXML());
    return sb.toString();
  }
}
