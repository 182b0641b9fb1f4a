/*
 * Stand-in for the communication server's client API: what changed on an item.
 */
package com.sap.bcb;

/**
 * Passed with the change of an item. Phone calls and chat sessions pass the subclasses that tell
 * which attributes changed.
 */
public class BcbChangedItemAttributes {

  BcbChangedItemAttributes() {
  }
}
