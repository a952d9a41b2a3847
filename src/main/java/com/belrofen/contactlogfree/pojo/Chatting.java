package com.belrofen.contactlogfree.pojo;

/**
 * Holds one chat bubble of the conversation screen.
 * The getter and setter objects are used to
 * store and retrieve data.
 */
public class Chatting {

    private String fromName, message, messageTime;
    private Boolean self;

    public Chatting() {
    }

    /**
     * self may be null here; isSelf then reads false.
     */
    public Chatting(String fromName, String message, Boolean self, String messageTime) {
        this.fromName = fromName;
        this.message = message;
        this.self = self;
        this.messageTime = messageTime;
    }

    public String getFromName() { return fromName; }

    public void setFromName(String fromName) { this.fromName = fromName; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    /**
     * True for a message sent by the user. An unset flag reads as false.
     */
    public boolean isSelf() { return self != null && self; }

    public void setSelf(Boolean self) { this.self = self; }

    public String getMessageTime() { return messageTime; }

    public void setMessageTime(String messageTime) { this.messageTime = messageTime; }
}
