/*
 * Drives a monitoring client through a sequence of test steps: it opens a BcbMonitor, fetches the
 * key-figure and instance catalogs as XML, subscribes an event sink for selected object types,
 * waits for a number of data-change events and finally unsubscribes. The test methods share state
 * through instance fields, so their order matters: the monitor is created first, both catalogs are
 * parsed before the agent subscription reads them, a subscription exists before waiting, and
 * unsubscribing comes last. The event sinks bump a shared counter under a lock object and notify
 * the waiting test method, then parse and print the received data. All XML is parsed through one
 * shared DocumentBuilderFactory whose schema attributes are switched before each validated parse.
 */
package com.sap.bcb.test.bcb;

import com.sap.bcb.BcbMonitor;
import com.sap.bcb.BcbMonitorChangeEventSink;
import com.sap.bcb.BcbSession;
import com.sap.bcb.BcbTextElement;
import com.sap.bcb.common.Customizing;
import com.sap.bcb.log.TraceWriter;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TestLib_Monitoring extends Test {
	
	/**
	 * Builds the JVer attributes so that one instance serves every test method and fields set by
	 * one step stay visible to the next. Only testBadCall is in the default set, so running this
	 * class with these attributes reaches nothing but that always-failing step.
	 */
	public static TestAttributesFix createTestAttributes() {
	 
		TestAttributes attributes = new TestAttributes();

		// do not run the fixture before each single test method
		attributes.setFixtureForMethod(false);

		// use one instance of this test case for all test methods
		attributes.setInstantiationForMethod(false);
		
		// list of test methods to be executed
		attributes.setTestSet(new String[] {"testBadCall"
											});
											
		// Each entry is a 'name=value' pair read back through getParameter: waitTime is the
		// per-wait timeout in ms used by testWait, timePeriod is passed to registerEventSink, and
		// objecttype is the single type id requested by testGetCatalogInstances.
		attributes.defineParameters(new String[] { "waitTime=5000",
												   "timePeriod=500",
												   "objecttype=15"});
		return attributes;
	}
	
	/**
	 * <code>prepare()</code> is always called before the first test method is
	 * run.
	 */
	public void prepare() {		
		// Every verify method and the sinks' error paths write through this trace writer, so it
		// has to exist before any test step runs.
		log = TraceWriter.getLog(this);
		// The sinks increment count and notify on this object, and testWait waits on it; creating
		// it here makes it exist before any subscription can deliver an event.
		monitorDataChangeWait = new Object();
		
		try 
		{
        	// These are the two directories for the XSD files, and the verify methods try them in
        	// this order. If a lookup throws, the failure is only logged and the fields keep their
        	// empty defaults, so later schema lookups resolve relative to the working directory.
        	schemaLocationHome = (Customizing.getPropertiesFileName(Customizing.HOME))+File.separator;
        	
           	schemaLocationJ2ee = System.getProperty("com.sap.jvmdir")+"/apps/sap.com/tc~bcb~ici/servlet_jsp/bcbtest/root/WEB-INF/lib/";
		}
		catch (Exception e)
		{
			log.writeException("prepare", e);
		}
        
		// create the factory
		dbFactory = DocumentBuilderFactory.newInstance();
		// Validation against the schema that the verify methods configure later relies on both the
		// namespace-aware and the validating setting.
		dbFactory.setNamespaceAware(true);
		dbFactory.setValidating(true);
		// do not resolve external entities of the parsed documents
		try {
			// A parser that does not support one of these features throws here; the catch only
			// logs it, so prepare still goes on to create the transformer factory.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			log.writeException("prepare", e);
		}
           
		// create an XForm-transformer
		tFactory = TransformerFactory.newInstance();
	}
	
	/**
	 * <code>cleanUp()</code> is always called when all test methods for this
	 * test library have been run.
	 */
	public void cleanUp() {
	}
	
	/**
	 * This sink serves the non-interactive subscriptions. It counts each data-change callback and
	 * verifies the payload inside one synchronized block, so testWait cannot resume until
	 * verification of that event has finished.
	 */
	class TstMonitorChangeEventSink implements BcbMonitorChangeEventSink {
	
		public void monitorDataChanged(BcbMonitor bcbMonitor) {
			testOutput("received", "IciEvent_monitorDataChanged_Request");
				
			String entryId = logEH.writeEntry("monitorDataChanged");
			logEH.writeText(TraceWriter.SEVER_INFO, "monitorDataChanged", "Monitor data changed");

			// count is changed only while holding monitorDataChangeWait, here and in the other
			// sink, so concurrent callbacks cannot lose an increment; notify wakes one thread
			// waiting in testWait.
			synchronized (monitorDataChangeWait) {
				try {
					// synchronize access to the variable count
					count++;
					monitorDataChangeWait.notify();
				} catch (Exception e) {
					log.writeText(TraceWriter.SEVER_ERROR, "monitorDataChanged", "Event could not be propagated to monitorDataEvent. Reason: " + e.getMessage());
				}
				
				// The event has already been counted above, so a payload that fails to parse or
				// validate still counts toward testWait's five events; the error is only printed
				// and logged.
				try {
					verifyMonitorData(bcbMonitor.getMonitorData());
				} catch (Exception e) {
					testOutput("failed", "Verification of monitor data failed. Reason: " + e.getMessage());
					log.writeText(TraceWriter.SEVER_ERROR, "monitorDataChanged", "Verification of monitor data failed. Reason: " + e.getMessage());
				}
			}
			
			logEH.writeExit("monitorDataChanged", entryId);
		}

		/**
		 * This only prints and logs the reason id and description and leaves count unchanged, so
		 * after an ended subscription testWait can only finish by its timeout.
		 */
		public void subscriptionEnded(BcbTextElement reason) {
			testOutput("received", "IciEvent_subscriptionEnded_Request (" + reason.getId() + "/" + reason.getDescription() + ")");	

			String entryId = logEH.writeEntry("subscriptionEnded");
			logEH.writeText(TraceWriter.SEVER_INFO, "subscriptionEnded", "Event received: Subscription ended, reason: " + reason.getId());
			
			logEH.writeExit("subscriptionEnded", entryId);
		}
	}
	
	/**
	 * This sink has the same callbacks as the one above, but it releases the lock right after
	 * counting and notifying. Verification then runs outside the lock and can overlap with
	 * testWait resuming; it is used for the channel and queue subscription.
	 */
	class TstInteractiveMonitorChangeEventSink implements BcbMonitorChangeEventSink {
	
		public void monitorDataChanged(BcbMonitor bcbMonitor) {
			testOutput("received", "IciEvent_monitorDataChanged_Request");
				
			String entryId = logEH.writeEntry("monitorDataChanged");
			logEH.writeText(TraceWriter.SEVER_INFO, "monitorDataChanged", "Monitor data changed");
			synchronized (monitorDataChangeWait) {
				count++;
				monitorDataChangeWait.notify();
			}
			
			try {
				verifyMonitorData(bcbMonitor.getMonitorData());
			} catch (Exception e) {
				testOutput("failed", "Verification of monitor data failed. Reason: " + e.getMessage());
				log.writeText(TraceWriter.SEVER_ERROR, "monitorDataChanged", "Verification of monitor data failed. Reason: " + e.getMessage());
			}
			
			logEH.writeExit("monitorDataChanged", entryId);
		}

		public void subscriptionEnded(BcbTextElement reason) {
			testOutput("received", "IciEvent_subscriptionEnded_Request (" + reason.getId() + "/" + reason.getDescription() + ")");	

			String entryId = logEH.writeEntry("subscriptionEnded");
			logEH.writeText(TraceWriter.SEVER_INFO, "subscriptionEnded", "Event received: Subscription ended, reason: " + reason.getId());
			
			logEH.writeExit("subscriptionEnded", entryId);
		}
	}

    /**
     * The monitor is created over a new session. Every later test method dereferences bcbMonitor,
     * so if this step did not run or failed, those steps end in their catch blocks.
     */
    public void testInstanceBcbMonitor() {
		boolean isTestOK = true;
		String errorText = "Constructed BcbMonitor object";
		
		try {
			bcbMonitor = new BcbMonitor(new BcbSession("Administrator", "EN"));
		}
		catch (Exception e) {
			errorText = e.getMessage();
			isTestOK = false;
		}
			
		verify(isTestOK, errorText);
    }

    public void testGetCatalogObjects() {
		boolean isTestOK = true;
		String errorText = "Got the catalog succesfully";

		try {
			testOutput("step", "get monitor objects and key figures");
			
			// The catalog arrives as an XML string; verifyCatalogObjects parses it and fills
			// domCatalogObjects, which testSubscribeToAgent reads later. The sent/received lines
			// are printed only after the call returns.
			xmlCatalogObjects = bcbMonitor.getCatalogObjects();
			testOutput("sent", "IciMonitor_getCatalog_Request");
			testOutput("received", "IciMonitor_getCatalog_Response");
			
			verifyCatalogObjects();
		} catch (Exception e) {
			errorText = e.getMessage();
			isTestOK = false;
			testOutput("failed", errorText);
		}
		verify(isTestOK, errorText);
	}

    public void testGetCatalogInstances() {
		boolean isTestOK = true;
		String errorText = "Got the instances succesfully";

		try {
			testOutput("step", "get instances");
			
			// Instances are requested only for the one type id given by the objecttype parameter
			// (15 with the default attributes), passed as a one-element array.
			xmlCatalogInstances = bcbMonitor.getCatalogInstances(new String [] {getParameter("objecttype")});
			testOutput("sent", "IciMonitor_getInstances_Request");
			testOutput("received", "IciMonitor_getInstances_Response");
			
			verifyCatalogInstances();
		} catch (Exception e) {
			errorText = e.getMessage();
			isTestOK = false;
			testOutput("failed", errorText);
		}
		verify(isTestOK, errorText);
	}

    public void testSubscribeToSystem() {
		boolean isTestOK = true;
		String errorText = "Subscribed succesfully";

		try {
			testOutput("step", "subscribe to 'System'");


			// subscribe only to 'System' objects
			xmlSubscribe = "<?xml version = '1.0' encoding = 'utf-8'?>" +
				"<MonitoringSubscription xmlns = 'http://www.sap.com/bcb/schemata/monitoring/subscription' " + 
										"xmlns:xsi = 'http://www.w3.org/2001/XMLSchema-instance'><Objecttype id = '10'>" +
										"<Instances><AllInstances/>" +
										"</Instances>" +
										"<Keyfigures>" +
										"<AllKeyfigures/>" +
										"</Keyfigures>" +
								 	   "</Objecttype>" + 
								 	   "</MonitoringSubscription>";
		
			// The parse uses the shared factory, so validation follows the schema attributes last
			// set by a verify method; a parse error skips the registration below. Registration
			// itself uses the string form, not the DOM.
			domSubscribe = parseXML(xmlSubscribe);

			TstMonitorChangeEventSink sink = new TstMonitorChangeEventSink();
			// logEH must be assigned before registerEventSink, because the sink and
			// verifyMonitorData write through it from the first event on; each subscribe method
			// replaces it with the log of its new sink.
			logEH = TraceWriter.getLog(sink);
			
			// The period is 500 with the default parameters; a non-numeric value throws
			// NumberFormatException, which the catch reports as a failed step.
			timePeriod = Integer.parseInt(getParameter("timePeriod"));
			bcbMonitor.registerEventSink(sink, xmlSubscribe, timePeriod);
			
			testOutput("sent", "IciMonitor_subscribe_Request");
			testOutput("received", "IciMonitor_subscribe_Response");
		} catch (Exception e) {
			errorText = e.getMessage();
			isTestOK = false;
			testOutput("failed", errorText);
		}
		verify(isTestOK, errorText);
	}

        public void testSubscribeToChannelAndQueue() {
		boolean isTestOK = true;
		String errorText = "Subscribed succesfully";

		try {
			testOutput("step", "subscribe to 'Channel' and 'Queue'");

			// subscribe only to 'Channel' and 'Queue' objects
			xmlSubscribe = "<?xml version = '1.0' encoding = 'utf-8'?>" +
				"<MonitoringSubscription xmlns = 'http://www.sap.com/bcb/schemata/monitoring/subscription' " + 
										"xmlns:xsi = 'http://www.w3.org/2001/XMLSchema-instance'><Objecttype id = '11'>" +
										"<Instances><AllInstances/>" +
										"</Instances>" +
										"<Keyfigures>" +
										"<AllKeyfigures/>" +
										"</Keyfigures>" +
								 	   "</Objecttype>" +

								 	   "<Objecttype id = '12'>" +
										"<Instances><AllInstances/>" +
										"</Instances>" +
										"<Keyfigures>" +
										"<AllKeyfigures/>" +
										"</Keyfigures>" +
								 	   "</Objecttype>" + 
									   "</MonitoringSubscription>";
		
			domSubscribe = parseXML(xmlSubscribe);

			// The interactive sink is chosen here, so verification of each event runs outside the
			// lock.
			TstInteractiveMonitorChangeEventSink sink = new TstInteractiveMonitorChangeEventSink();
			logEH = TraceWriter.getLog(sink);
			
			timePeriod = Integer.parseInt(getParameter("timePeriod"));
			bcbMonitor.registerEventSink(sink, xmlSubscribe, timePeriod);
			
			testOutput("sent", "IciMonitor_subscribe_Request");
			testOutput("received", "IciMonitor_subscribe_Response");
		} catch (Exception e) {
			errorText = e.getMessage();
			isTestOK = false;
			testOutput("failed", errorText);
		}
		verify(isTestOK, errorText);
	}

        public void testSubscribeToAgent() {
		boolean isTestOK = true;
		String errorText = "Subscribed succesfully";

		try {
			testOutput("step", "subscribe to 'Agent'");

			// Unlike the other subscriptions, this one is built as a DOM from the two parsed
			// catalogs, so both catalog steps must have run first; otherwise domCatalogObjects or
			// domCatalogInstances is null and the catch reports the failure.
			DocumentBuilder builder = dbFactory.newDocumentBuilder();

			// setup the DOM document for subscription
			domSubscribe = builder.newDocument();
			
			// Every element is created in the subscription namespace, so the serialized document
			// carries the same default namespace as the hand-written subscriptions.
			Element rootSubscribe = domSubscribe.createElementNS(	"http://www.sap.com/bcb/schemata/monitoring/subscription", 
																"MonitoringSubscription");
			domSubscribe.appendChild(rootSubscribe);
			
			Element agent = domSubscribe.createElementNS(	"http://www.sap.com/bcb/schemata/monitoring/subscription", 
															"Objecttype");
			agent.setAttribute("id", "15");
			rootSubscribe.appendChild(agent);

			// collect key figures and instances for the object type 'Agent' from the catalogs
			boolean agentKeyfigures = false;
			boolean agentInstances = false;
			
			// parse the key figures catalog
			NodeList objecttypesCO = domCatalogObjects.getElementsByTagName("Objecttype");
			// getElementsByTagName matches the qualified tag name, so catalog elements are found
			// here only when the catalogs use no namespace prefix for them.
			NodeList objecttypesCI = domCatalogInstances.getElementsByTagName("Objecttype");

			for (int i = 0; i < objecttypesCO.getLength(); i++) {
				Element objecttype = (Element)objecttypesCO.item(i);
				
				// If the catalog lists type 15 more than once, each match appends another
				// Keyfigures element to the same agent element.
				if (objecttype.getAttribute("id").equals("15")) {
					agentKeyfigures = true;
					
					Element KeyfiguresTag = domSubscribe.createElementNS (	"http://www.sap.com/bcb/schemata/monitoring/subscription", 
																			"Keyfigures");
					agent.appendChild(KeyfiguresTag);
					
					NodeList keyfigures = objecttype.getElementsByTagName("Keyfigure");

					// At most two key figures are copied: with 7 key figures in the catalog, min
					// is 2 and the ids of the first two are added; with 0, the flag is reset and
					// the type counts as having no key figures.
					int min = Math.min(2, keyfigures.getLength());
					if (min == 0) {
						// there were no keyfigures
						agentKeyfigures = false;
					} else {
						for (int j = 0; j < min; j++) {
							Element keyfigure = (Element)keyfigures.item(j);					
							String id = keyfigure.getAttribute("id");

							Element insert = domSubscribe.createElementNS (	"http://www.sap.com/bcb/schemata/monitoring/subscription", 
																			"Keyfigure");
							insert.setAttribute("id", id);
							
							KeyfiguresTag.appendChild(insert);
						}
					}
				}				
			}
			// Instances are collected only when key figures were found, so the error text names
			// the first missing part.
			if (agentKeyfigures) {				
				// parse the instances catalog
				for (int i = 0; i < objecttypesCI.getLength(); i++) {
					Element objecttype = (Element)objecttypesCI.item(i);
					
					if (objecttype.getAttribute("id").equals("15")) {
						agentInstances = true;

						Element InstancesTag = domSubscribe.createElementNS (	"http://www.sap.com/bcb/schemata/monitoring/subscription", 
																				"Instances");
						agent.appendChild(InstancesTag);
						
						NodeList instances = objecttype.getElementsByTagName("Instance");
	
						// The same cap of two applies as for key figures: one instance in the
						// catalog gives min 1 and a single Instance element.
						int min = Math.min(2, instances.getLength());
						if (min == 0) {
							// there were no instances
							System.out.println("here");
							agentInstances = false;
						} else {
							for (int j = 0; j < min; j++) {
								Element instance = (Element)instances.item(j);					
								String id = instance.getAttribute("id");

								Element insert = domSubscribe.createElementNS (	"http://www.sap.com/bcb/schemata/monitoring/subscription", 
																				"Instance");
								insert.setAttribute("id", id);
								
								InstancesTag.appendChild(insert);
							}
						}
					}				
				}
			} else {
				errorText = "No 'Agent' key figures in the received catalog.";
				isTestOK = false;
				testOutput("failed", errorText);				
			}			
			// registerEventSink takes the subscription as a string, so the DOM is serialized with
			// an identity transformer first.
			if (agentInstances) {
			
				// create a transformer to carry out the XForm
				Transformer copy = tFactory.newTransformer();
					
				// use a Writer to output to a StringWriter
				StringWriter writer = new StringWriter();
				DOMSource copySource = new DOMSource(domSubscribe);
				StreamResult copyResult = new StreamResult(writer);
				// copy the source tree into the writer
				copy.transform(copySource, copyResult);
				xmlSubscribe = writer.toString();
			
				TstMonitorChangeEventSink sink = new TstMonitorChangeEventSink();
				logEH = TraceWriter.getLog(sink);
				
				timePeriod = Integer.parseInt(getParameter("timePeriod"));
				bcbMonitor.registerEventSink(sink, xmlSubscribe, timePeriod);
				
				testOutput("sent", "IciMonitor_subscribe_Request");
				testOutput("received", "IciMonitor_subscribe_Response");
			} else if (agentKeyfigures) {
				errorText = "No 'Agent' instances in the received catalog.";
				isTestOK = false;
				testOutput("failed", errorText);
			}
		} catch (Exception e) {
			errorText = e.getMessage();
			isTestOK = false;
			testOutput("failed", errorText);
		}
		verify(isTestOK, errorText);
	}

	public void testWait() {
		boolean isTestOK = true;
		String errorText = "Waited succesfully for 5 monitoring data changes!";
		Date date = new Date();
		// threshold in ms (wait for 5 monitoring data changes)
		long waitTime = Long.parseLong(getParameter("waitTime"));
		// The overall deadline is five wait periods: with waitTime 5000, the loop gives up 25000
		// ms after the start.
		long interruptTime = date.getTime() + (5 * waitTime);
		
		testOutput("step", "wait 5*" + waitTime + "ms for 5 monitor data changes");

		// count is cumulative over every subscription since the instance was created and is never
		// reset, so events from earlier subscription steps also count toward the five.
		while ((count < 5) && (date.getTime() < interruptTime)) {
			synchronized (monitorDataChangeWait) {
				try {
					// wait releases the lock so a sink can enter its block, increment count and
					// notify; it returns after at most waitTime ms. A notify sent while this
					// thread is outside the block is lost, but the loop condition still sees the
					// incremented count.
					monitorDataChangeWait.wait(waitTime);
				} catch (Exception e) {
					log.writeText(TraceWriter.SEVER_ERROR, "waitForMonitorData", "Event could not be propagated to monitorDataEvent. Reason: " + e.getMessage());
				}
				// The timestamp is refreshed after every wake-up, so the deadline check compares
				// against the current time.
				date = new Date();
			}
		}
		if (count < 5) {
			isTestOK = false;
			errorText = "received only " + count + " monitor data changes in last 5*" + waitTime + "ms";
			testOutput("failed", errorText);		
		}
		verify(isTestOK, errorText);
     }

     public void testUnsubscribe() {
		boolean isTestOK = true;
		String errorText = "Unsubscribed succesfully";

		try {
			testOutput("step", "unsubscribe");
			
			// count is not reset here, so a later subscription followed by testWait in the same
			// instance starts from the old total.
			bcbMonitor.unregisterEventSink();

			testOutput("sent", "IciMonitor_unsubscribe_Request");
			testOutput("received", "IciMonitor_unsubscribe_Response");
		} catch (Exception e) {
			errorText = e.getMessage();
			isTestOK = false;
			testOutput("failed", errorText);
		}
		verify(isTestOK, errorText);
     }

     /**
      * Default test set entry. Always fails, since this library must not be run directly.
      */
     public void testBadCall() {
		verify(false, "Do not call TestLib directly! Call a child test case class or use a JVer configuration file!", "@todo");
     }

	 /**
	  * A fresh DocumentBuilder is created on every call, so it picks up the schema attributes set
	  * on dbFactory just before. Reading from a StringReader means the encoding in the XML
	  * declaration is not used to decode the text.
	  */
	 private Document parseXML(String xml) throws Exception {
		try {
			DocumentBuilder builder = dbFactory.newDocumentBuilder();

            StringReader reader = new StringReader(xml);
            InputSource source = new InputSource(reader);

			return builder.parse(source);
  		}
		catch (Exception e) {
			throw e;
		}
	 }

	 /**
	  * Points the shared factory at MonitoringCatalog.xsd, preferring the home directory over the
	  * web-application directory, then parses the catalog and prints each object type with its key
	  * figure ids. If the XSD is missing in both places, FileNotFoundException is thrown before
	  * parsing and domCatalogObjects stays unchanged.
	  */
	 private void verifyCatalogObjects() throws Exception {

         File file = new File(schemaLocationHome+"MonitoringCatalog.xsd");
         if ( file.exists() ) 
         {
             dbFactory.setAttribute(schemaLanguageProp, schemaLanguageValue);
             dbFactory.setAttribute(schemaSourceProp, (schemaLocationHome+"MonitoringCatalog.xsd"));
         } 
         else 
         {
            file = new File( schemaLocationJ2ee+"MonitoringCatalog.xsd");
            if ( file.exists() )
            {
                dbFactory.setAttribute(schemaLanguageProp, schemaLanguageValue);
                dbFactory.setAttribute(schemaSourceProp, (schemaLocationJ2ee+"MonitoringCatalog.xsd"));
            }   
            else
                throw new FileNotFoundException ("The file MonitoringCatalog.xsd was not found in "+schemaLocationHome+ " or "+schemaLocationJ2ee+"." );   
        }  
        
		domCatalogObjects = parseXML(xmlCatalogObjects);
		
		// parse the catalog
		NodeList objecttypes = domCatalogObjects.getElementsByTagName("Objecttype");

		for (int i = 0; i < objecttypes.getLength(); i++) {
			Element objecttype = (Element)objecttypes.item(i);
			
			String otname = objecttype.getAttribute("id");
			// For example, type id 15 with key figures a and b yields "OT '15' : a b " with a
			// trailing space.
			String output = "OT '" + otname + "' : ";
			
			// The search covers all descendants, so key figures nested deeper under the type
			// element are listed too.
			NodeList keyfigures = objecttype.getElementsByTagName("Keyfigure");

			for (int j = 0; j < keyfigures.getLength(); j++) {
				Element keyfigure = (Element)keyfigures.item(j);					
				output = output + keyfigure.getAttribute("id") + " ";
			}

			log.writeText(TraceWriter.SEVER_INFO, "verifyCatalogObjects", output);
			testOutput("info", output);
		}
	}

	/**
	 * Uses the same schema selection and the same MonitoringCatalog.xsd as verifyCatalogObjects,
	 * then fills domCatalogInstances and prints each type with its instance ids.
	 */
	private void verifyCatalogInstances() throws Exception {
         File file = new File(schemaLocationHome+"MonitoringCatalog.xsd");
         if ( file.exists() ) 
         {
             dbFactory.setAttribute(schemaLanguageProp, schemaLanguageValue);
             dbFactory.setAttribute(schemaSourceProp, (schemaLocationHome+"MonitoringCatalog.xsd"));
         } 
         else 
         {
            file = new File( schemaLocationJ2ee+"MonitoringCatalog.xsd");
            if ( file.exists() )
            {
                dbFactory.setAttribute(schemaLanguageProp, schemaLanguageValue);
                dbFactory.setAttribute(schemaSourceProp, (schemaLocationJ2ee+"MonitoringCatalog.xsd"));
            }   
            else
                throw new FileNotFoundException ("The file MonitoringCatalog.xsd was not found in "+schemaLocationHome+ " or "+schemaLocationJ2ee+"." );   
        }    

		domCatalogInstances = parseXML(xmlCatalogInstances);
		
		// parse the catalog
		NodeList objecttypes = domCatalogInstances.getElementsByTagName("Objecttype");

		for (int i = 0; i < objecttypes.getLength(); i++) {
			Element objecttype = (Element)objecttypes.item(i);
			
			String otname = objecttype.getAttribute("id");
			String output = "OT '" + otname + "' : ";
			
			NodeList instances = objecttype.getElementsByTagName("Instance");

			for (int j = 0; j < instances.getLength(); j++) {
				Element instance = (Element)instances.item(j);					
				output = output + instance.getAttribute("id") + " ";
			}

			log.writeText(TraceWriter.SEVER_INFO, "verifyCatalogInstances", output);
			testOutput("info", output);
		}
	}
	   
	/**
	 * The sinks call this for every data-change event. It switches the shared factory to
	 * MonitoringData.xsd, and that setting stays for any later parse. It writes through logEH, so
	 * a subscription step must have set logEH first.
	 */
	public void verifyMonitorData(String xmlMonitorData) throws Exception {
		
		String entryId = logEH.writeEntry("verifyMonitorData");
		
        File file = new File(schemaLocationHome+"MonitoringData.xsd");
        if ( file.exists() ) 
        {
			dbFactory.setAttribute(schemaLanguageProp, schemaLanguageValue);
			dbFactory.setAttribute(schemaSourceProp, (schemaLocationHome+"MonitoringData.xsd"));
        } 
        else 
        {
           file = new File( schemaLocationJ2ee+"MonitoringData.xsd");
           if ( file.exists() )
           {
               dbFactory.setAttribute(schemaLanguageProp, schemaLanguageValue);
               dbFactory.setAttribute(schemaSourceProp, (schemaLocationJ2ee+"MonitoringData.xsd"));
           }   
           else
               throw new FileNotFoundException ("The file MonitoringData.xsd was not found in "+schemaLocationHome+ " or "+schemaLocationJ2ee+"." );   
       }  

		Document domMonitorData = parseXML(xmlMonitorData);
		
		NodeList instances = domMonitorData.getElementsByTagName("Instance");

		// An empty document counts only as a warning: it is printed as failed and logged, but
		// nothing is thrown, so the calling sink reports no verification failure.
		if (instances.getLength() != 0) {
			// Each Instance element in the document is printed with its Keyfigure and Item
			// descendants; for example, an instance 'q1' with one key figure 'size' of value 3
			// prints "Instance 'q1' : " and then "- Keyfigure: id = size, value = 3".
			for (int i = 0; i < instances.getLength(); i++) {
				String output = "";

				// get the attribute 'id' of an 'Instance' element
				Element instance = (Element)instances.item(i);
				output = "Instance '" + instance.getAttribute("id") + "' : ";
				testOutput("info", output);
				log.writeText(TraceWriter.SEVER_INFO, "verifyMonitorData", output);

				// get all 'Keyfigure' elements of the 'Instance' element
				NodeList keyfigures = instance.getElementsByTagName("Keyfigure");
				// get all 'Item' elements of the 'Instance' element
				NodeList items = instance.getElementsByTagName("Item");
			
				// print values of the key figures
				for (int j = 0; j < keyfigures.getLength(); j++) {
					Element keyfigure = (Element)keyfigures.item(j);					
					String kfname = keyfigure.getAttribute("id");
					String kfvalue = keyfigure.getAttribute("value");
					
					output = "- Keyfigure: id = " + kfname + ", value = " + kfvalue;
					testOutput("info", output);
					log.writeText(TraceWriter.SEVER_INFO, "verifyMonitorData", output);
				}

				// print values of the items
				for (int j = 0; j < items.getLength(); j++) {
					Element item = (Element)items.item(j);					
					String id = item.getAttribute("id");
					
					output = "- Item: id = " + id;			
					testOutput("info", output);
					log.writeText(TraceWriter.SEVER_INFO, "verifyMonitorData", output);
				}
			}
		} else {
			// there were no 'Instance' elements
			String error = "No instance elements in the received XML document";
			log.writeText(TraceWriter.SEVER_WARNING, "verifyMonitorData", error);
			testOutput("failed", error);
		}

		logEH.writeExit("verifyMonitorData", entryId);
   }
   
	/**
	 * Writes one formatted line to standard output by message type; a type other than the five
	 * handled prints nothing, and 'step' starts a new block preceded by blank lines.
	 */
	private void testOutput(String type, String output) {
		if (type.equals("step")) {
			System.out.println("\n|");
			System.out.println("\n|Test step: " + output);
		} else if (type.equals("sent")) {
			System.out.println("| - SOAP message sent to CC: " + output);
		} else if (type.equals("received")) {
			System.out.println("| - SOAP message received: " + output);
		} else if (type.equals("failed")) {
			System.out.println("| - failed: " + output);
		} else if (type.equals("info")) {
			System.out.println("| - " + output);
		}
	}

	/**
	 * Set by testInstanceBcbMonitor and used by all later test methods.
	 */
	private BcbMonitor bcbMonitor = null;
	/**
	 * Every parse goes through this factory; each verify method changes its schema attributes, and
	 * builders created afterwards use them.
	 */
	private DocumentBuilderFactory dbFactory = null;
	private TransformerFactory tFactory = null;
	
	// count the number of received monitoring data events
	private int count = 0;

   	// time period used for the subscription
	private int timePeriod = 0;

	/**
	 * log serves the test methods themselves; logEH belongs to the currently registered event sink
	 * and is replaced on each subscription.
	 */
	private TraceWriter log;
	private TraceWriter logEH;

	/**
	 * Filled by the two catalog verify methods and read by testSubscribeToAgent.
	 */
	private Document domCatalogObjects = null;
	private Document domCatalogInstances = null;
	private Document domSubscribe = null;

	/**
	 * The catalog strings come from the monitor; xmlSubscribe holds the last subscription sent.
	 */
	private String xmlCatalogObjects = "";
	private String xmlCatalogInstances = "";
	private String xmlSubscribe = "";

    /**
     * The directories tried in order for the XSD files; they stay empty if prepare cannot resolve
     * them.
     */
    private String schemaLocationHome = "";
    private String schemaLocationJ2ee = "";

    /**
     * Guards count and signals each counted event from the sinks to testWait.
     */
    private Object monitorDataChangeWait;

	/**
	 * These JAXP attribute names and the XML Schema language value make validating builders check
	 * documents against the configured XSD file.
	 */
	private static final String schemaLanguageProp = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String schemaLanguageValue = "http://www.w3.org/2001/XMLSchema";
    private static final String schemaSourceProp = "http://java.sun.com/xml/jaxp/properties/schemaSource";
}
