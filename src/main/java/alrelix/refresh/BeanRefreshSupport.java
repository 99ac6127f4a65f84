package alrelix.refresh;

/**
 * refresh 가능한 bean임을 나타내는 마커 인터페이스.
 * 이 인터페이스를 구현한 bean은 proxy로 감싸져 런타임에 새 인스턴스로 교체될 수 있다.
 */
public interface BeanRefreshSupport {
}
