package alrelix.refresh;

public interface BeanRefreshCallback {

	/**
	 * 새 bean 인스턴스가 prepare 된 후 호출된다.
	 * 이 단계에서는 아직 confirm 또는 rollback 되지 않았으므로 bean 인스턴스의 상태를 변경하지 않도록 한다.
	 * @param oldBean old POJO instance
	 */
	void afterPrepareRefresh(Object oldBean) throws Exception;

	/**
	 * 새 bean 인스턴스가 confirm 되어 기존 인스턴스를 대체하기 전에 호출된다.
	 * @param oldBean old POJO instance
	 */
	void afterConfirmRefresh(Object oldBean);

	/**
	 * prepare 된 새 bean 인스턴스가 rollback 될 때 호출된다.
	 * @param oldBean old POJO instance
	 */
	void afterRollbackRefresh(Object oldBean);
}
