/*
 * Stand-in for the communication server's client API: a text element, an id with a description
 * in the language of the session.
 */
package com.sap.bcb;

/**
 * Id and description of a status, reason, workmode, channel or queue.
 */
public class BcbTextElement {

  private String id_;
  private String description_;

  /**
   * An empty text element; its id is "".
   */
  public BcbTextElement() {
    this("", "");
  }

  public BcbTextElement(String id, String description) {
    id_ = id;
    description_ = description;
  }

  public String getId() {
    return id_;
  }

  public String getDescription() {
    return description_;
  }

  /**
   * @return id/description
   */
  public String toString() {
    return id_ + "/" + description_;
  }
}
