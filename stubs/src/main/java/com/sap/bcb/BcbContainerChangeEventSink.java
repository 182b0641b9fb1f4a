/*
 * Stand-in for the communication server's client API: the sink of the events of a container.
 */
package com.sap.bcb;

/**
 * Receives the events of the containers it is registered on.
 */
public interface BcbContainerChangeEventSink {

  void containerChanged(BcbContainer container);

  void itemNew(BcbItem item);

  void itemChanged(BcbItem item, BcbChangedItemAttributes attributes);

  void itemDeleted(BcbItem item, BcbChangedItemAttributes attributes);

  void containerDeleted(BcbContainer container);

  void subscriptionEnded(BcbTextElement reason);
}
