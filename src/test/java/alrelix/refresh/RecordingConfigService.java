package alrelix.refresh;

import alrelix.configuration.composite.CompositeConfigService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.DisposableBean;

/**
 * A refreshable config service that records the callbacks it gets, with the old bean, and its
 * own destruction.
 */
public class RecordingConfigService extends CompositeConfigService implements BeanRefreshCallback, DisposableBean {

	static final List<Object[]> CALLS = new ArrayList<Object[]>();

	public void afterPrepareRefresh(Object oldBean) {
		CALLS.add(new Object[] { "prepare", oldBean });
	}

	public void afterConfirmRefresh(Object oldBean) {
		CALLS.add(new Object[] { "confirm", oldBean });
	}

	public void afterRollbackRefresh(Object oldBean) {
		CALLS.add(new Object[] { "rollback", oldBean });
	}

	public void destroy() {
		CALLS.add(new Object[] { "destroy", this });
	}
}
