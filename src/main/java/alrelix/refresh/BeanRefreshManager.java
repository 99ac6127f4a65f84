package alrelix.refresh;

import alrelix.refresh.exception.BeanRefreshException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Refresh 보조 도구 class.
 * 
 * refresh 가능한 bean에 대해 prepare, confirm, rollback 단계를 수행한다.
 * 현재 ApplicationContext에 proxy가 없는 bean은 부모 ApplicationContext의 BeanRefreshManager에 위임한다.
 */
public class BeanRefreshManager extends BeanRefreshProxyPostProcessor implements ApplicationContextAware {

	private static final Logger LOGGER = LoggerFactory.getLogger(BeanRefreshManager.class);

	public static final String CLASSPATH_PREFIX = "classpath:";
	public static final String FILE_PREFIX = "file:";
	private ApplicationContext currentContext;
	private BeanRefreshManager parentRefreshManager;

	/**
	 * 리프레쉬 임시 BeanMap 생성
	 */
	private final HashMap<String, BeanRefreshSupport> tempRefreshBeanMap = new HashMap<String, BeanRefreshSupport>();

	/**
	 * The temporary contexts of the held beans; a context is closed only when its bean is dropped.
	 */
	private final HashMap<String, AbstractApplicationContext> tempRefreshContextMap = new HashMap<String, AbstractApplicationContext>();

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.currentContext = applicationContext;
		Map<String, BeanRefreshManager> current = applicationContext.getBeansOfType(BeanRefreshManager.class);
		if (current.size() > 1) {
			throw new BeanRefreshException("DSOCOR003", "There must be only one instance of class '" + BeanRefreshManager.class.getName() + "' per ApplicationContext.");
		}
		if (applicationContext.getParent() != null) {
			try {
				this.parentRefreshManager = applicationContext.getParent().getBean(BeanRefreshManager.class);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * refreshFile로 임시 ApplicationContext를 만들어 새 bean instance를 생성하고, confirm 또는 rollback 전까지 보관한다.
	 * @param beanName refresh 할 bean 이름
	 * @param refreshFile bean 정의 XML 파일 경로
	 */
	public void prepareRefresh(String beanName, String refreshFile) {

		Object findingBean = null;
		if (currentContext.containsBean(beanName)) {
			findingBean = currentContext.getBean(beanName);
		}

		if (!containsProxyFor(beanName)) {
			if (parentRefreshManager == null) {
				if (findingBean instanceof BeanRefreshCallback) {
					BeanRefreshCallback callback = (BeanRefreshCallback) findingBean;
					try {
						callback.afterPrepareRefresh(findingBean);
						return;
					} catch (BeanRefreshException e) {
						throw e;
					} catch (Exception e) {
						throw new BeanRefreshException(e);
					}
				} else {
					// BeanRefreshSupport 빈이 아니어서 오류 발생.
					throw new BeanRefreshException("DSOCOR004", "There's no such bean : [" + beanName + "]. Or it does not implement 'BeanRefreshSupport' interface. " +
							"Or BeanRefreshManager does not configured both ContextLoaderListener and DispatcherServlet.");
				}
			} else {
				parentRefreshManager.prepareRefresh(beanName, refreshFile);
				return;
			}
		}

		AbstractApplicationContext applicationContext = null;
		try {
			try {
				BeanRefreshMethodInterceptor methodInterceptor = interceptorMap.get(beanName);
				BeanRefreshSupport oldBean = methodInterceptor.getTargetBean();
				
				LOGGER.info("prepare refresh (beanName: " + beanName + ", refreshFile path: " + refreshFile);
				applicationContext = new FileSystemXmlApplicationContext(currentContext);
				((FileSystemXmlApplicationContext) applicationContext).setConfigLocation(refreshFile);
				applicationContext.refresh();

				BeanRefreshSupport refreshBean = (BeanRefreshSupport) applicationContext.getBean(beanName);
	
				if (currentContext != null && currentContext.containsBean(beanName) && refreshBean == currentContext.getBean(beanName)) {
					throw new BeanRefreshException("DSOCOR005", "There's no such bean : [" + beanName + "] inside of '" + refreshFile + "'.");
				}
				if (refreshBean instanceof BeanRefreshCallback) {
					BeanRefreshCallback callback = (BeanRefreshCallback) refreshBean;
					callback.afterPrepareRefresh(oldBean);
				}
				tempRefreshBeanMap.put(beanName, refreshBean);
			} catch (BeanRefreshException e) {
				throw e;
			} catch (Exception e) {
				throw new BeanRefreshException(e);
			}
		} catch (Throwable e) {
			if (applicationContext != null) {
				try {
					applicationContext.close();
				} catch (Exception ex) {
					LOGGER.error(ex.getMessage(), ex);
				}
			}
			throw e;
		}

		// The context stays open while its bean is held or live, so the bean is not destroyed.
		tempRefreshContextMap.put(beanName, applicationContext);
	}

	/**
	 * prepare 된 새 bean instance로 proxy interceptor의 target bean을 교체하여 confirm 한다.
	 * @param beanName confirm 할 bean 이름
	 */
	public void confirmRefresh(String beanName) {
		if (!containsProxyFor(beanName)) {
			if (parentRefreshManager == null) {
				Object findingBean = currentContext.getBean(beanName);
				if (findingBean instanceof BeanRefreshCallback) {
					BeanRefreshCallback callback = (BeanRefreshCallback) findingBean;
					callback.afterConfirmRefresh(findingBean);
					return;
				}
				// BeanRefreshCallback bean이 아니면 아무 작업도 하지 않는다.
				return;
			} else {
				parentRefreshManager.confirmRefresh(beanName);
				return;
			}
		}

		BeanRefreshMethodInterceptor methodInterceptor = interceptorMap.get(beanName);
		BeanRefreshSupport oldBean = methodInterceptor.getTargetBean();
		BeanRefreshSupport refreshBean = tempRefreshBeanMap.get(beanName);

		if (refreshBean != null) {
			if (refreshBean instanceof BeanRefreshCallback) {
				BeanRefreshCallback callback = (BeanRefreshCallback) refreshBean;
				callback.afterConfirmRefresh(oldBean);
			}

			methodInterceptor.setTargetBean(refreshBean);
			interceptorMap.put(beanName, methodInterceptor);
			tempRefreshBeanMap.remove(beanName);
			tempRefreshContextMap.remove(beanName);
		}
	}

	/**
	 * prepare 된 새 bean instance를 버리고 기존 bean을 유지하여 rollback 한다.
	 * @param beanName rollback 할 bean 이름
	 */
	public void rollback(String beanName) {
		
		if (!containsProxyFor(beanName)) {
			// 일반 bean인 경우.
			if (parentRefreshManager == null) {
				if (currentContext.containsBean(beanName)) {
					Object findingBean = currentContext.getBean(beanName);
					if (findingBean instanceof BeanRefreshCallback) {
						BeanRefreshCallback callback = (BeanRefreshCallback) findingBean;
						callback.afterRollbackRefresh(findingBean);
					}
				}
				return;
			} else {
				parentRefreshManager.rollback(beanName);
				return;
			}
		}

		BeanRefreshMethodInterceptor methodInterceptor = interceptorMap.get(beanName);
		if (methodInterceptor != null) {
			BeanRefreshSupport oldBean = methodInterceptor.getTargetBean();
			BeanRefreshSupport refreshBean = tempRefreshBeanMap.get(beanName);

			if (refreshBean != null) {
				if (refreshBean instanceof BeanRefreshCallback) {
					BeanRefreshCallback callback = (BeanRefreshCallback) refreshBean;
					callback.afterRollbackRefresh(oldBean);
				}
				tempRefreshBeanMap.remove(beanName);
				try {
					tempRefreshContextMap.remove(beanName).close();
				} catch (Exception ex) {
					LOGGER.error(ex.getMessage(), ex);
				}
			}
		}

	}
}
