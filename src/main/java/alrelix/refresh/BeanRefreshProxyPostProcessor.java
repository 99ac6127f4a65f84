/*
 * Wraps each initialized BeanRefreshSupport bean in a cglib subclass proxy whose interceptor holds
 * the real bean, and records that interceptor by bean name so a subclass can swap the target
 * later. The container calls postProcessAfterInitialization for each bean, and the proxy is
 * returned in place of the bean. interceptorMap and proxiedBeanNames are the shared state that
 * containsProxyFor and the refresh manager read.
 */
package alrelix.refresh;

import alrelix.refresh.exception.BeanRefreshException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.sf.cglib.proxy.Enhancer;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * BeanRefreshSupport bean을 cglib proxy로 감싸, 런타임에 proxy의 target bean을 교체할 수 있게 하는 PostProcessor.
 */
public class BeanRefreshProxyPostProcessor implements BeanPostProcessor {

	/**
	 * Compared with the message of the IllegalArgumentException that cglib raises when the
	 * superclass lacks a no-argument constructor, so that case becomes a clearer error.
	 */
	public static final String NO_DEFAULT_CONSTRUCTOR_MESSAGE = "Superclass has no null constructors but no arguments were given";

	/**
	 * beanName 별 proxy interceptor map.
	 * FactoryBean인 경우 beanName 이 '&'로 시작한다.
	 */

	protected Map<String, BeanRefreshMethodInterceptor> interceptorMap = new HashMap<String, BeanRefreshMethodInterceptor>();

	/**
	 * 프록시 beanName 모음
	 */
	protected Set<String> proxiedBeanNames = new HashSet<String>();

	/**
	 * 초기화 전에는 bean을 그대로 반환한다.
	 */
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}

	/**
	 * BeanRefreshSupport bean을 target bean 교체가 가능한 cglib proxy 객체로 대체한다.
	 */
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {

		if (bean instanceof BeanRefreshSupport && !proxiedBeanNames.contains(beanName)) {

			BeanRefreshSupport targetBean = (BeanRefreshSupport) bean;

			Enhancer en = new Enhancer();
			en.setSuperclass(bean.getClass());

			BeanRefreshMethodInterceptor methodInterceptor = new BeanRefreshMethodInterceptor();
			methodInterceptor.setTargetBean(targetBean);

			en.setCallback(methodInterceptor);
			BeanRefreshSupport proxyBean = null;
			try {
				proxyBean = (BeanRefreshSupport) en.create();
			} catch (IllegalArgumentException e) {
				if (NO_DEFAULT_CONSTRUCTOR_MESSAGE.equals(e.getMessage())) {
					throw new BeanRefreshException("DSOCOR006", "BeanRefreshSupport class must have default constructor.", e);
				}
				throw e;
			}

			// FactoryBean entries are keyed with a leading '&', the prefix Spring uses for the
			// factory itself, which is why containsProxyFor checks both forms.
			if (bean instanceof FactoryBean) {
				interceptorMap.put("&" + beanName, methodInterceptor);
				proxiedBeanNames.add("&" + beanName);
			} else {
				interceptorMap.put(beanName, methodInterceptor);
				proxiedBeanNames.add(beanName);
			}

			return proxyBean;
		}
		return bean;
	}

	/**
	 * True when the plain name or its '&' form was proxied; for example 'foo' matches an entry
	 * stored as '&foo'.
	 */
	public boolean containsProxyFor(String beanName) {
		return proxiedBeanNames.contains(beanName) || proxiedBeanNames.contains("&" + beanName);
	}
}
