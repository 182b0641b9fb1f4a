/*
 * Stand-in for the communication server's client API: monitoring of the contact center.
 */
package com.sap.bcb;

import com.sap.bcb.log.TraceWriter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

/**
 * Monitoring of the server: a catalog of object types with their key figures and instances, and
 * the current values of the subscribed ones, as XML (see MonitoringCatalog.xsd and
 * MonitoringData.xsd in Customizing's home folder).
 */
public class BcbMonitor {

  /** object types: id, name, then key figure id and name pairs */
  private static final String[][] OBJECTTYPES = {
    {"10", "System", "1", "Sessions", "2", "Subscriptions"},
    {"11", "Channel", "1", "Active items"},
    {"12", "Queue", "1", "Agents ready"},
    {"15", "Agent", "1", "Workmode", "2", "Sessions"}};

  private static final TraceWriter log_ = TraceWriter.getLog(BcbMonitor.class);

  /** subscribed object types → their subscribed instance ids and key figure ids; a null set means all */
  private Map<String, Set<String>> instances_;
  private Map<String, Set<String>> keyfigures_;
  private Timer timer_;

  public BcbMonitor(BcbSession session) {
  }

  /**
   * @return the object types and their key figures
   */
  public String getCatalogObjects() {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MonitoringCatalog>\n");
    for (int i = 0; i < OBJECTTYPES.length; i++) {
      xml.append("  <Objecttype id=\"").append(OBJECTTYPES[i][0]).append("\" name=\"").append(OBJECTTYPES[i][1]).append("\">\n");
      for (int k = 2; k < OBJECTTYPES[i].length; k += 2) {
        xml.append("    <Keyfigure id=\"").append(OBJECTTYPES[i][k]).append("\" name=\"").append(OBJECTTYPES[i][k + 1]).append("\"/>\n");
      }
      xml.append("  </Objecttype>\n");
    }
    return xml.append("</MonitoringCatalog>\n").toString();
  }

  /**
   * @return the instances there are now of the object types
   */
  public String getCatalogInstances(String[] objectTypeIds) throws Exception {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MonitoringCatalog>\n");
    synchronized (BcbContactCenter.LOCK) {
      for (int i = 0; i < objectTypeIds.length; i++) {
        objecttype(objectTypeIds[i]);
        xml.append("  <Objecttype id=\"").append(objectTypeIds[i]).append("\">\n");
        for (String instance : instances(objectTypeIds[i])) {
          xml.append("    <Instance id=\"").append(instance).append("\"/>\n");
        }
        xml.append("  </Objecttype>\n");
      }
    }
    return xml.append("</MonitoringCatalog>\n").toString();
  }

  /**
   * Subscribes to the object types, instances and key figures the subscription names. From then
   * on the sink is called every timePeriod ms until unregisterEventSink.
   *
   * @param subscriptionXml     a MonitoringSubscription: Objecttype elements, each with
   *                            Instances (AllInstances or Instance ids) and Keyfigures
   *                            (AllKeyfigures or Keyfigure ids)
   */
  public void registerEventSink(BcbMonitorChangeEventSink sink, String subscriptionXml, int timePeriod) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(subscriptionXml)));
    Map<String, Set<String>> instances = new HashMap<String, Set<String>>();
    Map<String, Set<String>> keyfigures = new HashMap<String, Set<String>>();
    NodeList objecttypes = document.getElementsByTagNameNS("*", "Objecttype");
    for (int i = 0; i < objecttypes.getLength(); i++) {
      Element objecttype = (Element) objecttypes.item(i);
      objecttype(objecttype.getAttribute("id"));
      instances.put(objecttype.getAttribute("id"), ids(objecttype, "AllInstances", "Instance"));
      keyfigures.put(objecttype.getAttribute("id"), ids(objecttype, "AllKeyfigures", "Keyfigure"));
    }
    synchronized (this) {
      unregisterEventSink();
      instances_ = instances;
      keyfigures_ = keyfigures;
      timer_ = new Timer("monitor", true);
      timer_.schedule(new TimerTask() {
        public void run() {
          try {
            sink.monitorDataChanged(BcbMonitor.this);
          }
          catch (Throwable t) {
            log_.writeText(TraceWriter.SEVER_WARNING, "monitorDataChanged", "Event sink failed: " + t);
          }
        }
      }, timePeriod, timePeriod);
    }
  }

  /**
   * Ends the subscription; the sink is not called any more.
   */
  public synchronized void unregisterEventSink() {
    if (timer_ != null) {
      timer_.cancel();
      timer_ = null;
    }
  }

  /**
   * @return the current values of the subscribed key figures of the subscribed instances; for
   * channels also the items they hold
   */
  public String getMonitorData() {
    Map<String, Set<String>> subscribedInstances;
    Map<String, Set<String>> subscribedKeyfigures;
    synchronized (this) {
      subscribedInstances = instances_;
      subscribedKeyfigures = keyfigures_;
    }
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MonitoringData>\n");
    synchronized (BcbContactCenter.LOCK) {
      for (int i = 0; i < OBJECTTYPES.length; i++) {
        String type = OBJECTTYPES[i][0];
        if (subscribedInstances != null && !subscribedInstances.containsKey(type)) {
          continue;
        }
        Set<String> instances = subscribedInstances == null ? null : subscribedInstances.get(type);
        Set<String> keyfigures = subscribedKeyfigures == null ? null : subscribedKeyfigures.get(type);
        xml.append("  <Objecttype id=\"").append(type).append("\">\n");
        for (String instance : instances(type)) {
          if (instances != null && !instances.contains(instance)) {
            continue;
          }
          xml.append("    <Instance id=\"").append(instance).append("\">\n");
          for (int k = 2; k < OBJECTTYPES[i].length; k += 2) {
            if (keyfigures == null || keyfigures.contains(OBJECTTYPES[i][k])) {
              xml.append("      <Keyfigure id=\"").append(OBJECTTYPES[i][k]).append("\" value=\"")
                 .append(value(type, instance, OBJECTTYPES[i][k])).append("\"/>\n");
            }
          }
          if (type.equals("11")) {
            for (BcbItem item : BcbContactCenter.channelItems(instance)) {
              xml.append("      <Item id=\"").append(item.getId()).append("\"/>\n");
            }
          }
          xml.append("    </Instance>\n");
        }
        xml.append("  </Objecttype>\n");
      }
    }
    return xml.append("</MonitoringData>\n").toString();
  }

  /**
   * @exception Exception if there is no object type of that id
   */
  private static void objecttype(String id) throws Exception {
    for (int i = 0; i < OBJECTTYPES.length; i++) {
      if (OBJECTTYPES[i][0].equals(id)) {
        return;
      }
    }
    throw new Exception("Unknown object type " + id);
  }

  /**
   * @return the ids of the elements named "one" in the parent, or null if it holds an element "all"
   */
  private static Set<String> ids(Element parent, String all, String one) {
    if (parent.getElementsByTagNameNS("*", all).getLength() > 0) {
      return null;
    }
    Set<String> ids = new HashSet<String>();
    NodeList elements = parent.getElementsByTagNameNS("*", one);
    for (int i = 0; i < elements.getLength(); i++) {
      ids.add(((Element) elements.item(i)).getAttribute("id"));
    }
    return ids;
  }

  /**
   * @return the instances of an object type there are now (under LOCK)
   */
  private static ArrayList<String> instances(String type) {
    ArrayList<String> instances = new ArrayList<String>();
    if (type.equals("10")) {
      instances.add("System");
    }
    else if (type.equals("11")) {
      instances.add("1");
      instances.add("2");
      instances.add("3");
    }
    else if (type.equals("12")) {
      instances.add("1");
      instances.add("2");
    }
    else {
      for (BcbUser user : BcbContactCenter.users()) {
        instances.add(user.id_);
      }
    }
    return instances;
  }

  /**
   * @return the value of a key figure of an instance now (under LOCK)
   */
  private static String value(String type, String instance, String keyfigure) {
    int value = 0;
    if (type.equals("10")) {
      if (keyfigure.equals("1")) {
        for (BcbUser user : BcbContactCenter.users()) {
          value += user.sessions_;
        }
      }
      else {
        value = BcbContactCenter.subscriptionCount();
      }
    }
    else if (type.equals("11")) {
      value = BcbContactCenter.channelItems(instance).size();
    }
    else if (type.equals("12")) {
      for (BcbUser user : BcbContactCenter.users()) {
        value += user.isReadyFor(instance) ? 1 : 0;
      }
    }
    else {
      try {
        BcbUser user = BcbContactCenter.user(instance);
        return keyfigure.equals("1") ? user.workmode() : String.valueOf(user.sessions_);
      }
      catch (Exception e) {
        return "";
      }
    }
    return String.valueOf(value);
  }
}
