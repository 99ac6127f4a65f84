/*
 * Defines the fixed set of license outcomes a checker can report, each as a Status with a numeric
 * code, a title, a message template and two flags. Codes 100 to 910 are all rejections with
 * condemn set, 1000 is the only warning, and 2000 and above accept the license. Each constant is a
 * single shared Status instance. The bindDescription methods overwrite its description in place
 * and return that same object, so a bound text stays on the constant until the next bind or
 * setDescription on it.
 */
package alrelix.dlc.eula.model;

import alrelix.dlc.eula.util.NLSBind;

public interface ILicenseStatus {
  // EULA Status Enum
  Status STATUS_NOT_INITIALIZE = new Status(100, "License Not Initialize", "License progess is not initialized", false, true);
  /**
   * Fallback that LicenseStatus.calculateStatus returns when the subclass's custom check gives
   * null.
   */
  Status STATUS_INVALID = new Status(200, "Invalid License Status", "License Status is invalid", false, true);
  Status STATUS_INVALID_KEY = new Status(300, "Invalid Key", "Private Key is Invalid. Cann't read License File", false, true);
  Status STATUS_INVALID_KEY_IOERROOR = new Status(310, "Invalid Key IO", "IO error occurs while Reading Private Key. Cann't read License File", false, true);
  Status STATUS_LICENSE_FILE_NOTFOUND = new Status(320, "License File not Found", "Put Issued License file to specified location", false, true);
  Status STATUS_INVALID_LICENSE = new Status(400, "Invalid Licnese", "License is invalid", false, true);
  Status STATUS_INVALID_LICENSE_HEADER = new Status(410, "Invalid License", "License File may broken. License Header is not match.", false, true);
  Status STATUS_BROKEN_LICENSE = new Status(500, "Broken License", "Cann't decrypt or parse License File.", false, true);
  Status STATUS_BROKEN_LICENSE_INFORMATION_NULL = new Status(510, "Broken License", "License Information has null value", false, true);
  Status STATUS_INVALID_LICENSE_VERSION = new Status(600, "Invalid License version", "License version is not match. requested is {0} vs. issued {1}", false, true);
  Status STATUS_INVALID_LICENSE_TIME = new Status(610, "Broken License", "Invalid system clock time", false, true);
  Status STATUS_INVALID_LICENSE_CREATEDATE = new Status(620, "Broken License", "Invalid license create time. property has null value", false, true);
  Status STATUS_INVALID_LICENSE_EXIPREDATE = new Status(630, "Broken License", "Invalid license expire time. property has null value", false, true);
  Status STATUS_INVALID_LICENSE_EXPIRED = new Status(700, "License Expired", "License is expired. This License was valid until {0}", false, true);
  Status STATUS_INVALID_LICENSE_RULE = new Status(800, "Invalid License Rule", "License Information doesn't match for Product license rule : {0}", false, true);
  Status STATUS_INVALID_LICENSE_RULE_PRRODUCT_ID_NOT_MATCH = new Status(810, "Invalid License Rule", "Product id is not match for license information", false, true);
  Status STATUS_INVALID_LICENSE_RULE_PRRODUCT_VERSION_NOT_MATCH = new Status(820, "Invalid License Rule", "Proudct version is not match for license information", false, true);
  Status STATUS_INVALID_LICENSE_RULE_RUNTIME_CPU_CORES__NOT_MATCH = new Status(910, "Invalid License Rule", "The number of Product CPU Cores ( {0} ) can not exceed license information ( {1} )", false, true);
  /**
   * The only status with warning set; it replaces an accepting custom status once the expiry falls
   * inside the warning window, which is seven days by default.
   */
  Status STATUS_WARNING = new Status(1000, "License will be expired", "License is valid. but will be expire in {0} days ( {1} )", true, false);
  Status STATUS_VALID = new Status(2000, "Valid License", "License is valid until {0} ( {1} days left )", false, false);
  Status STATUS_VALID_PERPETUAL = new Status(2100, "Valid License", "License is valid (Perpetual License)", false, false);
  Status STATUS_VALID_MASTER_KEY = new Status(2200, "Valid License", "MasterKey License is valid until {0} ( {1} days left )", false, false);

  /**
   * 라이센스 상태 코드, 제목, 메시지를 담는 클래스<br>
   * description 은 bind 메서드로 변경 가능
   */
  class Status {
    private final int status; // custom code id
    private final boolean warning;
    /**
     * When true the license must be refused; LicenseStatus.condemn() exposes it, and it also
     * decides whether the expiry warning check runs at all.
     */
    private final boolean condemn;
    /**
     * The unbound template is kept unchanged, so every bind starts from the original placeholders
     * rather than from an earlier bound text.
     */
    private final String message;
    private String description; // new message and decription
    private final String title;

    public Status(int status, String title, String message, boolean warning, boolean condemn) {
      this.status = status;
      this.warning = warning;
      this.condemn = condemn;
      this.message = message; // orignal value
      this.description = message; // new value
      this.title = title;
    }

    /**
     * 원본 메시지에 값을 바인딩하여 description 을 변경
     * 
     * @param bindings
     */
    public Status bindDescription(String[] bindings) {
      // Binds against message, not description, so binding twice with different values never
      // builds on the first result.
      description = NLSBind.bind(message, bindings);
      return this;
    }
    
    /**
     * Replaces the text outright without the template and returns this for chaining, like the bind
     * methods.
     */
    public Status setDescription(String desc) {
      description = desc;
      return this;
    }

    /**
     * 원본 메시지에 값을 바인딩하여 description 을 변경
     *
     * @param binding
     */
    public Status bindDescription(String binding) {
      description = NLSBind.bind(message, binding);
      return this;
    }

    /**
     * 원본 메시지에 값을 바인딩하여 description 을 변경
     *
     * @param binding1
     * @param binding2
     */
    public Status bindDescription(String binding1, String binding2) {
      // Used by templates with two placeholders, such as code 600 (requested vs. issued spec
      // version) and 1000 (days left and expiry text).
      description = NLSBind.bind(message, binding1, binding2);
      return this;
    }

    public String getTitle() {
      return title;
    }

    public int getStatus() {
      return status;
    }

    public String getDescription() {
      // A null description, as left by setDescription(null), is reported as an empty string so
      // callers can append it directly.
      return description == null ? "" : description;
    }

    public boolean isWarning() {
      return warning;
    }

    public boolean isCondemn() {
      return condemn;
    }
  }
}
