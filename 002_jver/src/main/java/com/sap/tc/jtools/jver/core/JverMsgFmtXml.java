package com.sap.tc.jtools.jver.core;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Formatter to display messages by help of a format pattern string.
 * <P>
 * <b>used by:</b><br>
 * Anyone who wants to format result data like exceptions collected
 * during the test runs in a XML understandable way.
 */
public class JverMsgFmtXml implements IJverMsgFmt {
    
   /**
    * The XML declaration is part of the opening tag, so printTaskOpeningTag must write the first
    * line of the document. The tag is left open for the testtargetcount attribute.
    */
   private static final String TASK_OPENING_TAG = "<?xml version=\"1.0\"?>\n"
         + "<JverTask";
    private static final String TASK_CLOSING_TAG = "</JverTask>";
    
    /**
     * Values sit inside double-quoted attributes, which is why '"' is escaped. The id attribute
     * carries brackets, e.g. id="[A1]", or is empty. Levels 1 to 3 map to Tolerant, Critical and
     * Fatal.
     */
    private static final String xmlFormatMessage = 
        "<JverMessage type=\"{1,choice, 1#Warning"
            + "| 2#Flop"
            + "| 3#Performance"
            + "| 4#Error}\" msg=\"{2}\" id=\"{3, choice, 0#|"
            + " 1#[{4}]}\" level=\"{0,choice, 1#Tolerant"
            + "| 2#Critical"
            + "| 3#Fatal}\" stack=\"{5, choice, 0#| 1#{6}}\" />";
    
    private static final String xmlSummary = 
        "<JverSummary verifications=\"{0}\" tests=\"{1}\" flops=\"{2}\" warnings=\"{3}\" />";
    
    /**
     * Creates a new formatter object for standard results printing.
     */
    public JverMsgFmtXml () {
        this (xmlFormatMessage);
    }
    
    /**
     * Creates a new format object for the given format string.
     * 
     * @param formatPattern the format pattern string to be used for the formatter 
     */
    public JverMsgFmtXml (String formatPattern) {
        // '&' must come first. If it were replaced later, the "&lt;" already produced would turn
        // into "&amp;lt;". The array is static but is assigned anew by each construction.
        xmlSpecChars = new SpecChar[] {
            new SpecChar ('&', "&amp;"),
            new SpecChar ('\"', "&quot;"),
            new SpecChar ('<', "&lt;"),
            new SpecChar ('>', "&gt;"),
            new SpecChar ('\'', "&apos;"),
            };
        messageFormat_ = new MessageFormat (formatPattern);
    }
    
    
    /**
     * Formats the data of a given message contents object by help of
     * the internal message format object. The XML special characters
     * in message, id and stack lines are replaced by entity references
     * before formatting; '&' is replaced first.
     * 
     * @param contents the message contents object
     * @param stackFilter new packages to filter from the stack in
     *       addition to the existing classes for filtering     
     *       
     * @return string for display of the contents data
     */
    public String formatContents (IJverMsgContents contents, String[] stackFilter) {
        // The lines are escaped in a copy of the stack, so the caller's contents keep theirs.
        JverMsgStack stack = contents.getStack() == null ? null : new JverMsgStack(new String[0], contents.getStack());
        String id = contents.getId();
        String msg = contents.getMessage();
        for (int ii=0; ii<xmlSpecChars.length; ii++) {
            msg = replaceEntityReferences (msg, xmlSpecChars[ii]);
            id  = replaceEntityReferences (id, xmlSpecChars[ii]);
            if (stack != null) {
                for (int jj=0; jj<stack.getLength(); jj++) {
                    String stackLine = stack.getLine(jj);
                    stackLine = replaceEntityReferences (stackLine, xmlSpecChars[ii]);
                    stack.setLine(jj, stackLine);
                }
            }
        }
        // The copy keeps type and level. Message, id and stack are replaced by escaped ones, so
        // the caller's stay as they were.
        JverMsgContents xmlContents = new JverMsgContents(contents);
        xmlContents.setMessage(msg);
        xmlContents.setId(id);
        if (stack != null) {
            xmlContents.setStack(stack);
        }
        Object[] object = xmlContents.getObjects(stackFilter);
        return messageFormat_.format(object);
    }
    
    /**
     * Replaces all occurrences of the given characters by the given
     * special strings.
     * 
     * @param txt the input text to be modified
     * @param specChar the character and the replacement string
     * 
     * @return the modified string or the original string when
     *   the modification does not take place.    
     */
    private String replaceEntityReferences (String txt, SpecChar specChar) {
        return replaceEntityReferences (txt, specChar.character, specChar.replaceBy);
    }

    /**
     * Replaces all occurrences of the given character by the given
     * special string.
     * 
     * @param txt the input text to be modified
     * @param token the character to be replaced
     * @param by the replacement string for the character
     * 
     * @return the modified string or the original string when
     *   the modification does not take place.    
     */
    private static String replaceEntityReferences (String txt, char token, String by) {
        // Null or empty text is returned unchanged.
        if (txt != null && txt.length() != 0) {
            int count = 0;
            int begin = 0;
            int end;
            // go through text and find amount and position of the token
            Vector match = new Vector();
            while ((end = txt.indexOf (token, begin)) >= 0) {
                match.add (new Integer(end));
                // Searching resumes after the match, so adjacent tokens such as "<<" are each
                // found exactly once.
                begin = end + 1;
                count ++;
            }
            // Each match adds by.length()-1 characters. For example, "a<b<c" with "&lt;" needs 5 +
            // 2*3 = 11, giving "a&lt;b&lt;c".
            int neededLength = txt.length() + count*(by.length()-1);
            StringBuffer buffer = new StringBuffer(neededLength);
            Enumeration matches = match.elements();
            begin = 0;
            while (matches.hasMoreElements()) {
                end = ((Integer)matches.nextElement()).intValue();
                buffer.append(txt.substring(begin, end));
                begin = end + 1;
                buffer.append(by);
            }
            buffer.append(txt.substring(begin));
            return buffer.toString();
        } else {
            return txt;
        }
    }

    /**
     * Prints the information of all recorded informations to the given printer.
     * @param printer the printer to be used
     * @param msgCollector the collector containing the data to be printed.
     */
    public void printInfos (IJverPrinter printer, IMsgCollector msgCollector) {
        int infoCount = msgCollector.getInfoCount();
        for (int ii=0; ii<infoCount; ii++) {
            String formattedInfo = formatInfo (msgCollector.getInfo(ii));
            printer.println(formattedInfo);
        }
    }

    /**
     * Formats a given information string 
     * @param information the information string to be formatted
     * @return the formatted information string
     */
    public String formatInfo (String information) {
        return formatInfo (information, null);
    }

    /**
     * Formats a given information string 
     * @param information the information string to be formatted
     * @param type the optional type string, may be null
     * @return the formatted information string
     */
    private String formatInfo (String information, String type) {
        // Uses the same escaping as formatContents, with '&' first.
        for (int ii=0; ii<xmlSpecChars.length; ii++) {
            information = replaceEntityReferences (information, xmlSpecChars[ii]);
        }
        String specifiedType = (type==null) ? "" : (" type=\"" + type + "\"");
        return "<JverInfo" + specifiedType + " msg=\"" + information + "\"/>";
    }

    /**
     * Prints the contents elements of the enumeration to the printer.
     * 
     * @param printer the printer to be used
     * @param enumeration the enumeration of which the elements are to be printed
     * @param stackFilter the array for filter of the stack
     * 
     * @return true, if some output has been produced
     * 
     */
    public boolean printMessageContents (
        IJverPrinter printer, Enumeration enumeration, String[] stackFilter) {
        // This is checked before the loop, because the loop exhausts the enumeration.
        boolean hasElements = enumeration.hasMoreElements(); 
        while (enumeration.hasMoreElements()) {
            IJverMsgContents contents = (IJverMsgContents)enumeration.nextElement();
            printer.println(formatContents (contents, stackFilter));
        }
        return hasElements;
    }

    /**
     * Prints a summary of the test task to the given printer.
     * 
     * @param printer the printer to be used
     * @param msgCollector the collector containing the data to be printed.
     */
    public void printSummary (IJverPrinter printer, IMsgCollector msgCollector) {
        // The flops count includes performance exceeds: 2 flops and 1 exceed give flops="3".
        String summary
            = resultFormatXml.format(new Object[]{
                new Integer (msgCollector.getVeriCount()),
                new Integer (msgCollector.getTestCount()),
                new Integer (msgCollector.getFlopCount() + msgCollector.getExceedCount()),
                new Integer (msgCollector.getWarningCount())
            });
        printer.println(summary);        
    }
    
    private MessageFormat messageFormat_ = null;
    
    /**
     * This formatter is static and shared by all instances.
     */
    private static final MessageFormat resultFormatXml = 
        new MessageFormat (xmlSummary);
    
    class SpecChar {
        SpecChar (char ch, String replacement) {
            character = ch;
            replaceBy = replacement;
        }
        char character;
        String replaceBy;
    }
    protected static SpecChar[] xmlSpecChars;

    /**
     * Prints the opening tag of a task to the given printer.
     * @param printer the printer to be used
     * @param nTestTargets the number of test targets of the task
     */
    public void printTaskOpeningTag (IJverPrinter printer, int nTestTargets) {
        printer.println(
                TASK_OPENING_TAG + " testtargetcount=\"" + 
                nTestTargets + "\">");
    }
    
    /**
     * Prints the closing tag of a task to the given printer.
     * @param printer the printer to be used
     */
    public void printTaskClosingTag (IJverPrinter printer) {
        printer.println(TASK_CLOSING_TAG);
    }
}
