package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.JverMsgContents;
import com.sap.tc.jtools.jver.core.JverMsgStack;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Message collector that keeps warnings, flops, exceeds and infos in the order they arrive.
 * An additional stack filter is applied to the stacks of the collected messages.
 */
public class MsgCollector extends AJverMsgCollector {

    public MsgCollector() {
    }

    /**
     * The stacks of the messages collected from now on leave out the lines matching these
     * package names, in addition to the default filter.
     */
    public void setAdditionalStackFilter(String[] additionalFilters) {
        additionalStackFilter_ = additionalFilters;
    }

    protected void collectWarning(IJverMsgContents contents) {
        warnings_.add(filter(contents));
    }

    protected void collectFlop(IJverMsgContents contents) {
        flops_.add(filter(contents));
    }

    protected void collectExceeds(IJverMsgContents contents) {
        exceeds_.add(filter(contents));
    }

    protected void collectInfo(String txt) {
        infos_.add(txt);
    }

    public int getWarningCount() {
        return warnings_.size();
    }

    public IJverMsgContents getWarning(int nr) {
        return (IJverMsgContents) warnings_.get(nr);
    }

    public Enumeration getWarnings() {
        return warnings_.elements();
    }

    public int getFlopCount() {
        return flops_.size();
    }

    public IJverMsgContents getFlop(int nr) {
        return (IJverMsgContents) flops_.get(nr);
    }

    public Enumeration getFlops() {
        return flops_.elements();
    }

    public int getExceedCount() {
        return exceeds_.size();
    }

    public IJverMsgContents getExceed(int nr) {
        return (IJverMsgContents) exceeds_.get(nr);
    }

    public Enumeration getExceeds() {
        return exceeds_.elements();
    }

    public int getInfoCount() {
        return infos_.size();
    }

    public String getInfo(int nr) {
        return (String) infos_.get(nr);
    }

    private IJverMsgContents filter(IJverMsgContents contents) {
        if (additionalStackFilter_ == null || contents.getStack() == null) {
            return contents;
        }
        JverMsgContents filtered = new JverMsgContents(contents);
        filtered.setStack(new JverMsgStack(additionalStackFilter_, contents.getStack()));
        return filtered;
    }

    private String[] additionalStackFilter_ = null;
    private final Vector warnings_ = new Vector();
    private final Vector flops_ = new Vector();
    private final Vector exceeds_ = new Vector();
    private final Vector infos_ = new Vector();
}
