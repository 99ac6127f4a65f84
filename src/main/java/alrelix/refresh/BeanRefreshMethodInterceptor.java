/*
 * Forwards every call on the cglib proxy to the target bean held now, so a later setTargetBean
 * redirects all following calls without replacing the proxy itself.
 */
package alrelix.refresh;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class BeanRefreshMethodInterceptor implements MethodInterceptor {

	private BeanRefreshSupport targetBean;

	public Object intercept(Object object, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {

		return methodProxy.invoke(targetBean, args);
	}

	public void setTargetBean(BeanRefreshSupport targetBean) {
		this.targetBean = targetBean;
	}

	public BeanRefreshSupport getTargetBean() {
		return targetBean;
	}

}
