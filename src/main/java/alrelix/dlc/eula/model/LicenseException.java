/*
 * Unchecked carrier for a license Status, so failures propagate without throws clauses and
 * LicenseStatus can record the carried status.
 */
package alrelix.dlc.eula.model;

public class LicenseException extends RuntimeException {
  private static final long serialVersionUID = 7953865299963074468L;

  private final ILicenseStatus.Status status;

  public LicenseException(ILicenseStatus.Status status) {
    this.status = status;
  }

  public LicenseException(ILicenseStatus.Status status, Throwable cause) {
    super(cause);
    this.status = status;
  }

  public ILicenseStatus.Status getStatus() {
    return status;
  }

}
