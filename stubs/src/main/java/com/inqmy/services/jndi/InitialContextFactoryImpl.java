/*
 * Stand-in for the J2EE server's naming service: the initial context factory that the clients
 * name. It binds, in this process, each session bean declared in a META-INF/ejb-jar.xml on the
 * class path.
 */
package com.inqmy.services.jndi;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates a context in which each session bean of every META-INF/ejb-jar.xml on the class path is
 * bound under its ejb-name to a home, whose create methods make the bean in this process.
 */
public class InitialContextFactoryImpl implements InitialContextFactory {

  private static final String DESCRIPTOR = "META-INF/ejb-jar.xml";

  /**
   * Reads the deployment descriptors and binds their session beans. The environment (provider
   * URL, user, password) is not needed in one process.
   *
   * @param environment     the environment of the initial context
   * @return context holding a home for each session bean
   * @exception NamingException if a descriptor cannot be read or a class it names cannot be loaded
   */
  public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) {
      loader = InitialContextFactoryImpl.class.getClassLoader();
    }
    Map<String, Object> bindings = new HashMap<String, Object>();
    try {
      Enumeration<URL> descriptors = loader.getResources(DESCRIPTOR);
      while (descriptors.hasMoreElements()) {
        bindSessionBeans(descriptors.nextElement(), loader, bindings);
      }
    }
    catch (Exception e) {
      NamingException ne = new NamingException("cannot bind the beans of " + DESCRIPTOR);
      ne.setRootCause(e);
      throw ne;
    }
    return new NamingContextImpl(bindings);
  }

  /**
   * Binds ejb-name to a home proxy for each &lt;session&gt; of one descriptor.
   */
  private void bindSessionBeans(URL descriptor, ClassLoader loader, Map<String, Object> bindings) throws Exception {
    Document document;
    InputStream in = descriptor.openStream();
    try {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    finally {
      in.close();
    }
    NodeList sessions = document.getElementsByTagName("session");
    for (int i = 0; i < sessions.getLength(); i++) {
      Element session = (Element) sessions.item(i);
      Class<?> home = Class.forName(text(session, "home"), true, loader);
      Class<?> remote = Class.forName(text(session, "remote"), true, loader);
      Class<?> beanClass = Class.forName(text(session, "ejb-class"), true, loader);
      bindings.put(text(session, "ejb-name"),
                   Proxy.newProxyInstance(loader, new Class[] {home},
                                          new EjbHomeHandler(loader, remote, beanClass)));
    }
  }

  /**
   * @return the trimmed text of the first child element of that tag name
   */
  private String text(Element parent, String tag) {
    return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
  }
}
