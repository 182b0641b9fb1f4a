/*
 * Stand-in for the communication server's client API: a contact center, and the one server state
 * of this JVM (users, lines, chats, folders, their items and subscriptions), kept in memory.
 */
package com.sap.bcb;

import com.sap.bcb.log.TraceWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A contact center of the server. All contact centers share the server state held in the static
 * members of this class, so the sessions of all users of the JVM meet in it. Every change is made
 * while holding LOCK. The events a change causes are queued for the calling thread and handed to
 * the sinks once the lock is released, in the order they were caused, before the API call
 * returns. A sink may call the API from inside a callback; the events of that call follow in the
 * same queue.
 */
public class BcbContactCenter {

  static final Object LOCK = new Object();

  /** The contact centers; the first is the default one. */
  static final BcbContactCenter[] CENTERS = {new BcbContactCenter("CC1"), new BcbContactCenter("CC2")};

  /** Mail to this domain is delivered to the inboxes of the users. */
  static final String MAIL_DOMAIN = "company.com";

  /** The number the inbound calls of scripts and of the simulator come from. */
  static final String CUSTOMER_NUMBER = "+15550108";

  static final int ITEM_NEW = 0;
  static final int ITEM_CHANGED = 1;
  static final int ITEM_DELETED = 2;

  /** Scripts of the server: how many inbound calls each sends, one after the other, to a line. */
  private static final String[][] SCRIPTS = {{"INBOUND2", "1"}, {"INBOUND3", "99"}};

  /** Descriptions of the reasons a subscription ends. */
  private static final String[][] REASONS = {{"1", "Contact center is stopped"}, {"3", "Garbage collection"}};

  private static final Map<String, BcbUser> users_ = new LinkedHashMap<String, BcbUser>();
  private static final Set<String> lines_ = new HashSet<String>();
  private static final Map<String, ArrayList<BcbContainer>> subscribers_ = new LinkedHashMap<String, ArrayList<BcbContainer>>();
  private static final Map<String, ArrayList<BcbItem>> items_ = new HashMap<String, ArrayList<BcbItem>>();
  private static final Map<String, BcbChatSession> chats_ = new HashMap<String, BcbChatSession>();
  private static int lastId_ = 0;

  private static final ThreadLocal<LinkedList<Runnable>> events_ = ThreadLocal.withInitial(LinkedList::new);
  private static final ThreadLocal<boolean[]> delivering_ = ThreadLocal.withInitial(() -> new boolean[1]);
  private static final TraceWriter log_ = TraceWriter.getLog(BcbContactCenter.class);

  static {
    // The user directory. "mailbox" is the shared mailbox of the service team and has no lines.
    addUser("AgentA", "+15550100");
    addUser("AgentB", "+15550102");
    addUser("Supervisor", "+15550110");
    addUser("Administrator", "+15550120");
    addUser("mailbox", null);
    for (int i = 0; i < 30; i++) {
      addUser("Agent" + i, "+155502" + (100 + i));
    }
  }

  private String id_;

  private BcbContactCenter(String id) {
    id_ = id;
  }

  public String getId() {
    return id_;
  }

  // ----------------------------------------------------------------- server operations (beans)

  /**
   * Runs a script of the server: each phone line subscribed now gets the script's inbound calls,
   * each one after the previous one has ended.
   */
  public static void startScript(String scriptName) throws Exception {
    apply(() -> {
      int calls = 0;
      for (int i = 0; i < SCRIPTS.length; i++) {
        if (SCRIPTS[i][0].equals(scriptName)) {
          calls = Integer.parseInt(SCRIPTS[i][1]);
        }
      }
      if (calls == 0) {
        throw new Exception("Unknown script " + scriptName);
      }
      for (String number : subscribedLines()) {
        BcbPhoneCall.arrive(number, CUSTOMER_NUMBER, calls - 1);
      }
      return null;
    });
  }

  /**
   * Sends callsPerLine inbound calls to each phone line subscribed now.
   */
  public static void generatePhoneCalls(int callsPerLine) throws Exception {
    apply(() -> {
      for (String number : subscribedLines()) {
        for (int i = 0; i < callsPerLine; i++) {
          BcbPhoneCall.arrive(number, CUSTOMER_NUMBER, 0);
        }
      }
      return null;
    });
  }

  /**
   * Ends every subscription of a container; its sinks get subscriptionEnded with the reason.
   */
  public static void cancelSubscription(String containerId, String channelId, String reasonId) throws Exception {
    apply(() -> {
      ArrayList<BcbContainer> subscribed = subscribers_.remove(channelId + ":" + containerId);
      if (subscribed == null) {
        throw new Exception("No subscription of " + containerId + " on channel " + channelId);
      }
      String description = "Subscription ended";
      for (int i = 0; i < REASONS.length; i++) {
        if (REASONS[i][0].equals(reasonId)) {
          description = REASONS[i][1];
        }
      }
      BcbTextElement reason = new BcbTextElement(reasonId, description);
      for (BcbContainer container : subscribed) {
        BcbContainerChangeEventSink sink = container.sink_;
        container.sink_ = null;
        container.postingSink_ = null;
        post(() -> sink.subscriptionEnded(reason));
      }
      return null;
    });
  }

  /**
   * Opens a chat of a customer, offered on the chat line "to".
   *
   * @return the id of the chat
   */
  public static String newChat(String from, String to, String title, String firstPosting) throws Exception {
    return apply(() -> {
      BcbChatSession chat = BcbChatSession.open(nextId(), new BcbChatAddress(from), new BcbChatAddress(to));
      chats_.put(chat.getId(), chat);
      return chat.getId();
    });
  }

  /**
   * The customer leaves a chat.
   */
  public static void leaveSession(String chatSessionId, String originator) throws Exception {
    apply(() -> {
      chat(chatSessionId).leaveParticipant(new BcbChatAddress(originator));
      return null;
    });
  }

  /**
   * The customer posts in a chat.
   */
  public static void newChatPosting(String chatSessionId, String originator, String text) throws Exception {
    apply(() -> {
      chat(chatSessionId).posting(new BcbChatPosting());
      return null;
    });
  }

  /**
   * A mail arrives from outside for the user named by the local part of "to".
   */
  public static void newMessage(String from, String to, String subject, String body) throws Exception {
    apply(() -> {
      BcbMessage.arrive(user(to.substring(0, Math.max(0, to.indexOf('@')))).id_, from, to, subject, body, null);
      return null;
    });
  }

  // ----------------------------------------------------------------- state, used by the API classes

  /**
   * Makes a change under LOCK, then hands the events it caused to the sinks.
   */
  static <T> T apply(Callable<T> change) throws Exception {
    try {
      synchronized (LOCK) {
        return change.call();
      }
    }
    finally {
      deliver();
    }
  }

  /**
   * Queues an event of the calling thread.
   */
  static void post(Runnable event) {
    events_.get().add(event);
  }

  /**
   * Hands the queued events of this thread to their sinks, unless this thread is already doing so
   * further up its stack. Whatever a sink throws is traced and goes no further.
   */
  static void deliver() {
    boolean[] delivering = delivering_.get();
    if (delivering[0]) {
      return;
    }
    delivering[0] = true;
    try {
      LinkedList<Runnable> queue = events_.get();
      Runnable event;
      while ((event = queue.poll()) != null) {
        try {
          event.run();
        }
        catch (Throwable t) {
          log_.writeText(TraceWriter.SEVER_WARNING, "deliver", "Event sink failed: " + t);
        }
      }
    }
    finally {
      delivering[0] = false;
    }
  }

  /**
   * Queues an item event for every sink subscribed to the container key now.
   */
  static void postItem(String key, int kind, BcbItem item, BcbChangedItemAttributes attributes) {
    ArrayList<BcbContainer> subscribed = subscribers_.get(key);
    if (subscribed == null) {
      return;
    }
    for (BcbContainer container : subscribed) {
      BcbContainerChangeEventSink sink = container.sink_;
      if (kind == ITEM_NEW) {
        post(() -> sink.itemNew(item));
      }
      else if (kind == ITEM_CHANGED) {
        post(() -> sink.itemChanged(item, attributes));
      }
      else {
        post(() -> sink.itemDeleted(item, attributes));
      }
    }
  }

  static String nextId() {
    return String.valueOf(++lastId_);
  }

  static BcbContactCenter center(String id) throws Exception {
    if (id == null) {
      return CENTERS[0];
    }
    for (int i = 0; i < CENTERS.length; i++) {
      if (CENTERS[i].id_.equals(id)) {
        return CENTERS[i];
      }
    }
    throw new Exception("Unknown contact center " + id);
  }

  /**
   * @return the record of a user of the directory; user ids are not case sensitive
   */
  static BcbUser user(String userId) throws Exception {
    BcbUser user = userId == null ? null : users_.get(userId.toLowerCase());
    if (user == null) {
      throw new Exception("Unknown user " + userId);
    }
    return user;
  }

  static Iterable<BcbUser> users() {
    return users_.values();
  }

  /**
   * @return the items a container holds now (its own list, to be changed under LOCK only)
   */
  static ArrayList<BcbItem> items(String key) {
    return items_.computeIfAbsent(key, k -> new ArrayList<BcbItem>());
  }

  /**
   * @return the items of all containers of a channel
   */
  static ArrayList<BcbItem> channelItems(String channelId) {
    ArrayList<BcbItem> items = new ArrayList<BcbItem>();
    for (Map.Entry<String, ArrayList<BcbItem>> entry : items_.entrySet()) {
      if (entry.getKey().startsWith(channelId + ":")) {
        items.addAll(entry.getValue());
      }
    }
    return items;
  }

  static void subscribe(BcbContainer container, BcbContainerChangeEventSink sink) {
    if (container.sink_ == null) {
      subscribers_.computeIfAbsent(container.key_, k -> new ArrayList<BcbContainer>()).add(container);
    }
    container.sink_ = sink;
  }

  /**
   * Ends a subscription.
   */
  static void unsubscribe(BcbContainer container) {
    ArrayList<BcbContainer> subscribed = subscribers_.get(container.key_);
    if (subscribed != null) {
      subscribed.remove(container);
      if (subscribed.isEmpty()) {
        subscribers_.remove(container.key_);
      }
    }
    container.sink_ = null;
    container.postingSink_ = null;
  }

  static boolean isSubscribed(String key) {
    return subscribers_.containsKey(key);
  }

  static int subscriptionCount() {
    int count = 0;
    for (ArrayList<BcbContainer> subscribed : subscribers_.values()) {
      count += subscribed.size();
    }
    return count;
  }

  /**
   * Queues a posting for the posting sink of every chat line subscribed to the key now.
   */
  static void postPosting(String key, BcbChatPosting posting) {
    for (BcbContainer container : subscribers_.getOrDefault(key, new ArrayList<BcbContainer>())) {
      BcbChatSessionPostingEventSink sink = container.postingSink_;
      if (sink != null) {
        post(() -> sink.newPosting(posting));
      }
    }
  }

  static BcbChatSession chat(String chatId) throws Exception {
    BcbChatSession chat = chats_.get(chatId);
    if (chat == null) {
      throw new Exception("Unknown chat session " + chatId);
    }
    return chat;
  }

  /**
   * A phone line of this contact center is opened; its number can be dialled from now on.
   */
  static void openLine(String number) {
    lines_.add(number);
  }

  /**
   * A number can be dialled if it is a line of this contact center or a number of the simulated
   * public network. That network assigns the numbers ending in 00 to 10; any other number is
   * unassigned.
   */
  static boolean isValidNumber(String number) {
    if (lines_.contains(number)) {
      return true;
    }
    return number != null && number.matches("\\+[0-9]{7,15}")
        && Integer.parseInt(number.substring(number.length() - 2)) <= 10;
  }

  /**
   * Delivers a mail. Mail to the own domain goes to the inbox of the user of that name; if there
   * is none, the owner of the message gets a status message. Mail to other domains leaves the
   * contact center.
   */
  static void deliverMail(BcbMessage message, String from, String to) {
    int at = to.indexOf('@');
    if (at < 0 || !to.substring(at + 1).equalsIgnoreCase(MAIL_DOMAIN)) {
      return;
    }
    BcbUser user = users_.get(to.substring(0, at).toLowerCase());
    if (user != null) {
      BcbMessage.arrive(user.id_, from, to, message.getSubject(), message.getText(), null);
    }
    else {
      BcbMessage.arrive(message.user_, "postmaster@" + MAIL_DOMAIN, message.user_ + "@" + MAIL_DOMAIN,
                        "Undeliverable: " + message.getSubject(), "The mailbox " + to + " is unknown.", message);
    }
  }

  private static ArrayList<String> subscribedLines() {
    ArrayList<String> numbers = new ArrayList<String>();
    for (String key : subscribers_.keySet()) {
      if (key.startsWith("1:")) {
        numbers.add(key.substring(2));
      }
    }
    return numbers;
  }

  private static void addUser(String id, String number) {
    users_.put(id.toLowerCase(), new BcbUser(id, number));
    if (number != null) {
      lines_.add(number);
    }
  }
}
