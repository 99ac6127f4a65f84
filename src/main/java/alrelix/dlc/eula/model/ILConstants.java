package alrelix.dlc.eula.model;

import java.util.Arrays;
import java.util.List;

/**
 * EULA License Constants Interface
 */
public interface ILConstants {
  // 라이센스 스펙버전
  String LICENSE_SPEC_VERSION = "1.0";
  // 라이센스 파일 헤더 바이트
  byte[] LICENSE_SPEC_HHEADER = { 68, 76, 67, 46, 49, 48 };

  /**
   * Charset for both the decompressed license payload and the XML bytes handed to the SAX parser.
   */
  String CHARSET = "UTF-8";
  String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
  String DATE_FORMAT_SIMPLE = "yyyy-MM-dd HH:mm (z)";
  /**
   * Milliseconds in one hour; License uses 9 * HOUR as a fixed +09:00 zone offset.
   */
  int HOUR = 60 * 60 * 1000;

  /**
   * The reader takes fields only from attributes of /devon-license/product, and the spec version
   * from the root element.
   */
  String KEY_NODE_ROOT = "devon-license";
  String KEY_NODE_PRODUCT = "product";

  // 라이센스 필드
  String KEY_PROJECT_NAME = "project-name";
  String KEY_LICENSE_SPEC_VERSION = "license-spec-version";
  String KEY_ID = "id";
  String KEY_VERSION = "version";
  String KEY_UUID = "uuid";
  String KEY_DESCRIPTION = "description";
  String KEY_CREATE = "create";
  String KEY_EXPIRE = "expire";
  String KEY_UNLIMITED = "unlimited"; // 무제한 라이센스 여부. true | false
  String KEY_ISSUER = "issuer";
  String KEY_OWNER_NAME = "owner-name";
  String KEY_OWNER_EMAIL = "owner-email";

  String KEY_MACADDRESS = "mac-address";

  // License ip address
  String KEY_IP = "ip";
  // License ip range. ip/mask. exam : 192.168.0.0/24
  String KEY_IP_RANGE = "iprange";

  // --> custrom fields and value example
  String KEY_PERPETUAL = "perpetual";
  String KEY_MASTERKEY = "masterkey"; // 모든 라이센스 유효한 마스터키 값
  // 사용 가능한 요청 CPU 코어 수
  String KEY_CPU_CORE_COUNT = "cpu-core-count";

  // 예약어
  List<String> reservedIds = Arrays.asList(new String[] { KEY_NODE_ROOT, KEY_NODE_PRODUCT, KEY_PROJECT_NAME, KEY_LICENSE_SPEC_VERSION, KEY_ID, KEY_VERSION, KEY_DESCRIPTION, KEY_CREATE, KEY_EXPIRE, KEY_UNLIMITED, KEY_ISSUER, KEY_OWNER_NAME, KEY_OWNER_EMAIL });
}
