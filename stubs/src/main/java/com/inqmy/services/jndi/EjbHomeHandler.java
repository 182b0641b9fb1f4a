/*
 * Stand-in for the J2EE server's naming service: the home of a session bean bound by
 * InitialContextFactoryImpl. create makes the bean in this process.
 */
package com.inqmy.services.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.SessionBean;

/**
 * Serves the create methods of a home interface, the only ones called: each call makes a new bean
 * instance, sets its session context (none is given), calls its ejbCreate with the same arguments
 * and hands back the remote interface over that bean.
 */
class EjbHomeHandler implements InvocationHandler {

  private ClassLoader loader_;
  private Class<?> remote_;
  private Class<?> beanClass_;

  EjbHomeHandler(ClassLoader loader, Class<?> remote, Class<?> beanClass) {
    loader_ = loader;
    remote_ = remote;
    beanClass_ = beanClass;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Object bean = beanClass_.getDeclaredConstructor().newInstance();
    ((SessionBean) bean).setSessionContext(null);
    try {
      beanClass_.getMethod("ejbCreate", method.getParameterTypes()).invoke(bean, args);
    }
    catch (InvocationTargetException e) {
      // The bean's own exception (CreateException, ...) reaches the caller.
      throw e.getTargetException();
    }
    return Proxy.newProxyInstance(loader_, new Class[] {remote_}, new EjbObjectHandler(bean));
  }
}
