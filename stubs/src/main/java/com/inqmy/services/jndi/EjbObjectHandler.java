/*
 * Stand-in for the J2EE server's naming service: the remote interface of a session bean made by
 * EjbHomeHandler. Calls go straight to the bean in this process.
 */
package com.inqmy.services.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Delegates each call of the remote interface to the bean's public method of the same name and
 * parameter types.
 */
class EjbObjectHandler implements InvocationHandler {

  private Object bean_;

  EjbObjectHandler(Object bean) {
    bean_ = bean;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    try {
      return bean_.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(bean_, args);
    }
    catch (InvocationTargetException e) {
      // The bean's own exception reaches the caller.
      throw e.getTargetException();
    }
  }
}
