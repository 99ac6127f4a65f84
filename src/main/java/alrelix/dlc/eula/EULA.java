package alrelix.dlc.eula;

import alrelix.dlc.eula.model.ILicenseStatus;
import alrelix.dlc.eula.model.License;
import alrelix.dlc.eula.model.LicenseStatus;
import alrelix.dlc.eula.nic.NIC;
import alrelix.dlc.eula.nic.NicInfo;
import alrelix.dlc.eula.util.NLSBind;
import alrelix.dlc.eula.util.Util;
import alrelix.exception.DevonException;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * License Manager.
 *
 */
public class EULA {
    private static final Logger LOGGER = LoggerFactory.getLogger(EULA.class);
    /**
     * Replaced as a whole by resetCurrentStatus; stays null until initialize has run.
     */
    private static LicenseStatus<? extends License> currentStatus;
    public static final int CONDEMN_ISSUE_NONE = 0;
    public static final int CONDEMN_ISSUE_DIALOG = 2;
    public static final int CONDEMN_ISSUE_STATUS = 4;
    /**
     * Templates whose {0} is filled with the license's own value through NLSBind.bind. Each starts
     * with a newline, so several failures stack as separate lines in one description.
     */
    public static final String INVALID_MACADDRESS = "\n - Given MacAddress doesn't match with system information : {0}";
    public static final String INVALID_IP = "\n - Given IP Address doesn't match with system information : {0}";
    public static final String INVALID_IPRANGE = "\n - Given IP Address not in range. with system information : {0}";
    public static final String INVALID_NOINFO = "\n - Given Node Lock information is not exist";
    // Default key material used when no keys are given (placeholder)
    private static byte[] frameKeys = { 0x00 };

    public static void initialize(byte[] keys) {
        try {

            ClassLoader cl = alrelix.dlc.eula.EULA.class.getClass().getClassLoader();
            ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(cl);
            Resource[] resources = resolver.getResources("classpath*:/license/*.license");
            
            // From here on, electLicenseFile and createStatus always receive a non-null key array.
            if (null == keys) {
                keys = frameKeys;
            }
            resetCurrentStatus(electLicenseFile(resources, keys), keys);
        } catch (IOException e) {
            throw new DevonException("An error occured while reading the license.");
        }
    }

    /**
     * Synchronized on the class, so concurrent initialize calls assign currentStatus one at a
     * time.
     */
    private static synchronized void resetCurrentStatus(Resource file, byte[] keys) {
        currentStatus = createStatus(file, keys);
    }

    public static boolean condemn() {
        return currentStatus.condemn();
    }

    private static int getCurrentRumTimeCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Returns null when no files are found and the only file when there is exactly one. With
     * several files, it returns the first one, in scan order, whose status is not condemned.
     */
    private static Resource electLicenseFile(Resource[] files, byte[] keys) throws IOException {

        if (files == null || files.length == 0) {
            return null;
        }

        if (files.length == 1) {
            return files[0];
        }

        if (files.length > 1) {
            for (int idx = 0; idx < files.length; idx++) {
                // Each candidate is fully evaluated here, and the chosen file is evaluated again
                // later by resetCurrentStatus.
                if (!createStatus(files[idx], keys).condemn()) {
                    return files[idx];
                }
            }

            // If every file is condemned, the most recently modified file wins, and ties keep the
            // earlier file. For example, lastModified values 10, 30 and 20 choose the second file.
            Resource file = files[0];
            for (int idx = 1; idx < files.length; idx++) {
                if (file.lastModified() < files[idx].lastModified()) {
                    file = files[idx];
                }
            }
            return file;
        }

        return null;
    }

    public static LicenseStatus<? extends License> getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Builds a not-found status when Util.isEmpty reports no file; otherwise it parses the file
     * with the keys. The debug line flattens the description to one line and is skipped unless
     * debug logging is enabled.
     */
    private static LicenseStatus<? extends License> createStatus( Resource file, byte[] keys) {
        LicenseStatus<? extends License> licenseStatus = null;
        if (Util.isEmpty(file)) {
            licenseStatus = new AlreLixLicenseStatus(ILicenseStatus.STATUS_LICENSE_FILE_NOTFOUND);
        } else {
            licenseStatus = new AlreLixLicenseStatus(file, keys);
        }

        if (LOGGER.isDebugEnabled()) {
            String desc = Util.nvl(licenseStatus.getDescription()).replaceAll("\n", "");
            String filename = file == null ? "" : (file.getFilename() + " : ");
            LOGGER.debug(filename + licenseStatus.getTitle() + " (" + licenseStatus.getStatusCode() + ") > " + desc);
        }

        return licenseStatus;
    }

    /**
     * Copies the default NIC list into an array.
     */
    public static NicInfo[] getNicInfos() {
        List<NicInfo> nics = NIC.getNetworkInfosForDefault();
        return nics.toArray(new NicInfo[nics.size()]);
    }

    /**
     * Splits the comma-separated license value and skips blank entries. It returns true on the
     * first entry NIC matches; an empty value or empty list gives false.
     */
    private static boolean matchMacaddress(String macString) {
        if (Util.isEmpty(macString)) {
            return false;
        }
        String[] macaddresses = macString.split("\\,");
        if (Util.isEmpty(macaddresses)) {
            return false;
        }
        for (String macaddress : macaddresses) {
            if (Util.isEmpty(macaddress)) {
                continue;
            }
            if (NIC.matchMacaddress(macaddress, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme as matchMacaddress, applied to IPv4 addresses.
     */
    private static boolean matchIP(String ipString) {
        if (Util.isEmpty(ipString)) {
            return false;
        }
        String[] ips = ipString.split("\\,");
        if (Util.isEmpty(ips)) {
            return false;
        }

        for (String ip : ips) {
            if (Util.isEmpty(ip)) {
                continue;
            }

            if (NIC.matchIPV4Address(ip, true)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each comma-separated entry must have the form start-end. An entry that does not split into
     * exactly two non-blank parts on "-" is skipped, so a malformed range never matches but does
     * not reject the rest of the list.
     */
    private static boolean matchIPRange(String ipRageString) {
        if (Util.isEmpty(ipRageString)) {
            return false;
        }
        String[] ipRages = ipRageString.split("\\,");
        if (Util.isEmpty(ipRages)) {
            return false;
        }
        for (String iprange : ipRages) {
            if (Util.isEmpty(iprange)) {
                continue;
            }
            String[] ips = iprange.split("-");
            if (Util.isEmpty(ips) || ips.length != 2) {
                continue;
            }
            if (Util.isEmpty(ips[0]) || Util.isEmpty(ips[1])) {
                continue;
            }

            if (NIC.inRangeIPV4Address(ips[0], ips[1], true)) {
                return true;
            }

        }
        return false;
    }

    /**
     * License whose node-lock and type flags are read from the extra information entries named
     * below.
     */
    public static class AlreLixLicense extends License {

        public AlreLixLicense(Map<String, String> info) {
            super(info);
        }

        public String getMacAddress() {
            return getExtraInformation("mac-address");
        }

        public String getIp() {
            return getExtraInformation("ip");
        }

        public String getIpRange() {
            return getExtraInformation("iprange");
        }

        /**
         * new Boolean(String) is true only for "true" in any letter case. A missing entry,
         * defaulted to "false", or any other text gives false.
         */
        public boolean isPerpetual() {
            return new Boolean(Util.nvl(getExtraInformation("perpetual"), "false"));
        }

        public boolean isMasterkey() {
            return new Boolean(Util.nvl(getExtraInformation("masterkey"), "false"));
        }
    }

    public static class AlreLixLicenseStatus extends LicenseStatus<AlreLixLicense> {

        public AlreLixLicenseStatus(ILicenseStatus.Status status) {
            super(status);
        }

        /**
         * Uses frameKeys, as initialize does when given no keys.
         */
        public AlreLixLicenseStatus(Resource licenseFile) {
            super(licenseFile, frameKeys);
        }

        public AlreLixLicenseStatus(Resource licenseFile, byte[] keys) {
            super(licenseFile, keys);
        }

        /**
         * Checks run in a fixed order and the first failure decides the status: the product id
         * must be one of the two accepted ids, then the version must be 1.0. A master key then
         * returns valid, with its expire date and remaining days, before the core and node checks
         * run.
         */
        @Override
        public ILicenseStatus.Status calculateCustomStatus(AlreLixLicense license) {

            if (!("devon.frame".equals(license.getProductId())) && !("devon.boot".equals(license.getProductId()))) {
                return STATUS_INVALID_LICENSE_RULE_PRRODUCT_ID_NOT_MATCH;
            }

            if (!"1.0".equals(license.getVersion())) {
                return STATUS_INVALID_LICENSE_RULE_PRRODUCT_VERSION_NOT_MATCH;
            }

            int indays = Util.getTimeInDays(license.getExpireDate());
            if (license.isMasterkey()) {
                return STATUS_VALID_MASTER_KEY.bindDescription(license.getExpireDateTimeZoneString(), Integer.toString(indays));
            }

            // The license is invalid when it permits fewer cores than the runtime reports, for
            // example a permission of 4 on an 8-processor runtime. A non-numeric permission throws
            // NumberFormatException.
            if (Integer.parseInt(license.getPermissionCores()) < getCurrentRumTimeCores()) {
                return STATUS_INVALID_LICENSE_RULE_RUNTIME_CPU_CORES__NOT_MATCH.bindDescription(Integer.toString(getCurrentRumTimeCores()), license.getPermissionCores());
            }

            boolean mac = Util.notEmpty(license.getMacAddress());
            boolean ip = Util.notEmpty(license.getIp());
            boolean iprange = Util.notEmpty(license.getIpRange());

            // A license must name at least one of MAC address, IP or IP range to be node-locked.
            if (!mac && !ip && !iprange) {
                return STATUS_INVALID_LICENSE_RULE.bindDescription(INVALID_NOINFO);
            }

            // MAC, IP and range are tried in that order, stopping at the first match. sb collects
            // messages only for checks tried before that point and is used only when nothing
            // matches. For example, if the MAC check fails and the IP matches, the status is valid
            // and the MAC message is dropped.
            StringBuffer sb = new StringBuffer();
            boolean flag = false;
            if (mac) {
                if (matchMacaddress(license.getMacAddress())) {
                    flag = true;
                } else {
                    sb.append(NLSBind.bind(INVALID_MACADDRESS, license.getMacAddress()));
                }
            }
            if (!flag && ip) {
                if (matchIP(license.getIp())) {
                    flag = true;
                } else {
                    sb.append(NLSBind.bind(INVALID_IP, license.getIp()));
                }
            }
            if (!flag && iprange) {
                if (matchIPRange(license.getIpRange())) {
                    flag = true;
                } else {
                    sb.append(NLSBind.bind(INVALID_IPRANGE, license.getIpRange()));
                }
            }

            // A perpetual license gets the plain perpetual status; other licenses carry their
            // expire date and remaining days.
            if (flag) {
                if (license.isPerpetual()) {
                    return STATUS_VALID_PERPETUAL;
                } else {
                    return STATUS_VALID.bindDescription(license.getExpireDateTimeZoneString(), Integer.toString(indays));
                }
            } else {
                return STATUS_INVALID_LICENSE_RULE.bindDescription(sb.toString());
            }

        }
        
        
        /**
         * Perpetual licenses keep the computed status unchanged; others go through the inherited
         * warning calculation.
         */
        @Override
        public ILicenseStatus.Status calculateWarningStatus(ILicenseStatus.Status status, AlreLixLicense license) {
            
            if (license.isPerpetual()) {
                return status;
            }else {
                return super.calculateWarningStatus(status, license);
            }
            
        }

        @Override
        public AlreLixLicense createLicenseInformation(Map<String, String> map) {
            return new AlreLixLicense(map);
        }

        /**
         * Mutates and returns the calendar it is given, moving it seven days earlier; an expiry on
         * day 30 of a month gives day 23.
         */
        @Override
        public Calendar getWarningTime(Calendar expire) {
            expire.add(Calendar.DATE, -7);
            return expire;
        }

    }

}
