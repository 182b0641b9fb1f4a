/*
 * Stand-in for the J2EE server's naming service: the context handed out by
 * InitialContextFactoryImpl. Only lookup by a string name is served.
 */
package com.inqmy.services.jndi;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Context over a fixed map of names to bound objects.
 */
class NamingContextImpl implements Context {

  private Map<String, Object> bindings_;

  NamingContextImpl(Map<String, Object> bindings) {
    bindings_ = bindings;
  }

  /**
   * @param name     the ejb-name of a session bean
   * @return the home bound to that name
   * @exception NameNotFoundException if nothing is bound to that name
   */
  public Object lookup(String name) throws NamingException {
    // In this stub an empty name throws NameNotFoundException unless something is bound to it.
    // Under the Context contract, looking up an empty name returns a new instance of this context.
    Object bound = bindings_.get(name);
    if (bound == null) {
      throw new NameNotFoundException(name);
    }
    return bound;
  }

  /**
   * Nothing is held open.
   */
  public void close() {}

  // The operations below are not served.

  public Object lookup(Name name) throws NamingException { throw unsupported(); }
  public void bind(Name name, Object obj) throws NamingException { throw unsupported(); }
  public void bind(String name, Object obj) throws NamingException { throw unsupported(); }
  public void rebind(Name name, Object obj) throws NamingException { throw unsupported(); }
  public void rebind(String name, Object obj) throws NamingException { throw unsupported(); }
  public void unbind(Name name) throws NamingException { throw unsupported(); }
  public void unbind(String name) throws NamingException { throw unsupported(); }
  public void rename(Name oldName, Name newName) throws NamingException { throw unsupported(); }
  public void rename(String oldName, String newName) throws NamingException { throw unsupported(); }
  public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { throw unsupported(); }
  public NamingEnumeration<NameClassPair> list(String name) throws NamingException { throw unsupported(); }
  public NamingEnumeration<Binding> listBindings(Name name) throws NamingException { throw unsupported(); }
  public NamingEnumeration<Binding> listBindings(String name) throws NamingException { throw unsupported(); }
  public void destroySubcontext(Name name) throws NamingException { throw unsupported(); }
  public void destroySubcontext(String name) throws NamingException { throw unsupported(); }
  public Context createSubcontext(Name name) throws NamingException { throw unsupported(); }
  public Context createSubcontext(String name) throws NamingException { throw unsupported(); }
  public Object lookupLink(Name name) throws NamingException { throw unsupported(); }
  public Object lookupLink(String name) throws NamingException { throw unsupported(); }
  public NameParser getNameParser(Name name) throws NamingException { throw unsupported(); }
  public NameParser getNameParser(String name) throws NamingException { throw unsupported(); }
  public Name composeName(Name name, Name prefix) throws NamingException { throw unsupported(); }
  public String composeName(String name, String prefix) throws NamingException { throw unsupported(); }
  public Object addToEnvironment(String propName, Object propVal) throws NamingException { throw unsupported(); }
  public Object removeFromEnvironment(String propName) throws NamingException { throw unsupported(); }
  public Hashtable<?, ?> getEnvironment() throws NamingException { throw unsupported(); }
  public String getNameInNamespace() throws NamingException { throw unsupported(); }

  /**
   * In this stub every Context operation except lookup(String) and close ends here, including
   * lookup(Name) and getEnvironment. A server's naming context serves lookup by Name, binding,
   * listing and its environment.
   */
  private NamingException unsupported() {
    return new OperationNotSupportedException("only lookup(String) is served");
  }
}
