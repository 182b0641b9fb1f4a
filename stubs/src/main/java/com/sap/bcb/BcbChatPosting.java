/*
 * Stand-in for the communication server's client API: a posting in a chat.
 */
package com.sap.bcb;

/**
 * A contribution to a chat.
 */
public class BcbChatPosting {
}
