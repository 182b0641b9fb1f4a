package com.sap.tc.jtools.jver.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

/**
* Collects and holds the lines of the call stack of a random exception 
* and prepares the lines for their reuse in message.
*/
public class JverMsgStack {
		
	/**
	 * The array with the call stack (lines of the printStackTrace()). 
	 */
	private Object[] stack_=null;
	
	/**
	 * Does nothing.
	 */
	protected JverMsgStack() {
		//nothing to do in this constructor
	}
	
	/**
	 * Creates a JverMsgStack and reads the Stack from an generic exception.
	 * @param exc the exception which stack should be analysed.
	 */
	public JverMsgStack(Throwable exc) {
		// The stack is filled from the exception's printed trace, with framework and reflection
		// frames already removed.
		createMsgStack(exc);
	}
	
	/**
	 * Additional constructor with a JverMsgStack Object. 
	 * It keeps the stack elements not matched by the filter.
	 * @param filter An array of Strings to filter.
	 * @param orig The original stack
	 */
	public JverMsgStack(String[] filter, JverMsgStack orig) {
		// Any lines of orig that match the filter are left out. If filter or orig is null, the
		// stack stays empty (length 0).
		createMsgStack(filter, orig);
	}
	
	/**
	 * Get a line of the call stack.
	 * @param index line of the stack (beginning with 0).
	 * @return The index-th line of the stack.
	 */
	public String getLine(int index) {
		// Lines are trimmed, so the leading tab of a trace line is dropped. An empty stack holds
		// null, so any index throws.
		return stack_[index].toString().trim();
	}
	
	/**
	 * Replace a line of the call stack.
	 * @param index line of the stack (beginning with 0).
	 * @param newLine the new content of the line.
	 */
	public void setLine(int index, String newLine) {
		stack_[index]=newLine;
	}
	
	/**
	 * Set the array of the call stack (lines of the printStackTrace()). 
	 * @param newStack Array with the stack elements as a vector.
	 */
	protected void setStack(Vector newStack) {
		if (newStack.size()>0) {
			// An empty vector is stored as null; getLength relies on this to report 0.
			stack_=newStack.toArray();
		}else {
			stack_=null;
		}
	}

	/**
	 * Get the number of lines of the call stack.
	 * @return the number of lines of the stack.
	 */
	public int getLength() {
		if (stack_==null){
			return 0;
		}
		return stack_.length;
	}
	
	/**
	 * Overrides the method toString of Object. 
	 * Provides a String representation of the stack.
	 * @return a String with the stacktrace
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		int len=this.getLength();
		for (int i=0; i<len;i++) {
			// Every line, including the first, gets a newline and a space in front. An empty stack
			// gives "".
			result.append(IJverMsgFmt.FMT_NEWLINE); 
			result.append(' ');
			result.append(this.getLine(i));
		} 
		return result.toString();
	}
	
	/**
	 * Creates an JVER specific MsgStack from an Exception.
	 * The JVER stack specific elements are burnt out.
	 * @param exc with the stack Trace
	 */
	private void createMsgStack(Throwable exc){
		
		// The stack is filled only once; a stack that is already set is left as it is.
		if(stack_!=null){
			return;
		}
		StringWriter sWriter=new StringWriter();
		PrintWriter pWriter=new PrintWriter(sWriter);
		StringReader stringReader=null;
		BufferedReader bufferedReader=null;
		/* Write the stacktrace of the exception in a string */
		exc.printStackTrace(pWriter);
		StringBuffer buf=sWriter.getBuffer();
		String str=buf.toString();
		stringReader=new StringReader(str);
		bufferedReader=new BufferedReader(stringReader);
		String line=null;
		Vector stack=new Vector();
		
		/* Skip the exception header lines up to the first stack frame */
		DbgLog.println("save filtered:");
		DbgLog.printStackTrace(exc);
		try {
			// The first line is the exception header (its toString). The loop then skips any
			// further lines up to the first "\tat " frame. If the trace has no frames, line ends
			// as null and the stack stays empty.
			line=bufferedReader.readLine();
			while((line = bufferedReader.readLine()) != null && !line.startsWith("\tat ")) {
				//nothing to do in this while - skip lines until the first stack frame is reached
			}
			/* Save the StackTrace lines without JVER details */
			while (line !=null) {
				// Every line from the first frame on is kept unless it matches the filter,
				// including later "Caused by:" and "... n more" lines.
				if(isStackInJverFramework(line)==false){
					stack.add(line);
				}
				line=bufferedReader.readLine();
			}
		} catch (IOException e) {
			// error doesn't matter
		} finally {
			pWriter.close();
			try {
				bufferedReader.close();
			} catch (IOException e1) {
				//close didn't work, doesn't matter
			}
		}
		this.setStack(stack);
	}
	
	/**
	 * 
	 * Creates a MsgStack from another JVER Stack.
	 * The additional filter is applied to the lines of the original stack.
	 * @param additionalFilter array with additional filter expressions.
	 * The stack Elements which contain one of the Strings
	 * of the filter-array are filtered. 
	 * @param orig: The original stack
	 */
	private void createMsgStack(String[] additionalFilter,JverMsgStack orig) {
		if(additionalFilter==null || orig==null) {
			return; //Filter or original MsgStack has not been set.
		}

		String line=null;
		Vector stack=new Vector();
		int length=orig.getLength();
		/* Additional filtering of the lines */
		for(int i=0;i<length;i++){
			// orig's lines come back trimmed, so the new stack holds trimmed lines.
			line=orig.getLine(i);
			if(isContainedInAdditionalFilter(additionalFilter,line)==false){
				stack.add(line);
			}
		}
		this.setStack(stack);
	}
	
	
	/**
	 * Is the current element of the Stack within the JVER framework?
	 * @param current line from the message stack (printStackTrace()).
	 * @return true when filter should be used.
	 */
	private boolean isStackInJverFramework (String current) {
		boolean result=false;
		for (int i=0;i<jverFilter_.length;i++) {
			// The test is > 0, so a filter found at index 0 is not counted. Trace lines start with
			// "\tat " (or "at " once trimmed), so class names never sit at index 0.
			if(current.indexOf(jverFilter_[i])>0){
				result=true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Is the current element of the Stack contained in the additional filter?
	 * @param current line from the message stack (printStackTrace()).
	 * @param filter: Additional Filter for the stack-elements.
	 * @return true when filter should be used.
	 */
	private boolean isContainedInAdditionalFilter (String[] filter, String current) {
		boolean result=false;
		for (int i=0;i<filter.length;i++) {
			// As above, a match at index 0 does not filter the line.
			if(current.indexOf(filter[i])>0){
				result=true;
				break;
			}
		}
		return result;
	}

	
	/** 
	* Default Filter for ignoring the stack lines belonging to the JVER  
	* framework or to reflective invocation. 
  */
	private static String[] jverFilter_=	{"com.sap.tc.jtools.jver.",
												"sun.reflect.",
												"java.lang.reflect.Method.invoke(",
												"com.sap.ide.jbuilder.opentools.wizard.jver."};
}
