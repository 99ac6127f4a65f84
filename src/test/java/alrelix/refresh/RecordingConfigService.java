package alrelix.refresh;

import alrelix.configuration.composite.CompositeConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * A refreshable config service that records the callbacks it gets, with the old bean.
 */
public class RecordingConfigService extends CompositeConfigService implements BeanRefreshCallback {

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
}
