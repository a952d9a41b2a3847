/*
 * Mutable record pairing a sender's name and number with a message body, time, contact and thread
 * IDs, an image URI string, a group type and an input type. Every accessor is a plain getter or
 * setter with no checks or conversion.
 */
package com.belrofen.contactlogfree.pojo;

public class IncomingUserDetails {

    /**
     * contactId is kept as a String here. The sender accessors map onto differently named fields:
     * get/setSenderName use incomingUserName, get/setSenderNumber use incomingUserNumber.
     */
    private String  incomingUserName, incomingUserNumber, messageBody, time, contactId, threadID, imageUri;
    /**
     * groupType and inputType are wrapper types, so they start as null. Unboxing the result of
     * getGroupType or getInputType into int or char without a null check throws
     * NullPointerException.
     */
    private Integer groupType;
    private Character inputType;

    public String getSenderName() {
        return incomingUserName;
    }

    public void setSenderName(String SenderName) {
        this.incomingUserName = SenderName;
    }

    public String getSenderNumber() {
        return incomingUserNumber;
    }

    public void setSenderNumber(String SenderNumber) {
        this.incomingUserNumber = SenderNumber;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String MessageBody) {
        this.messageBody = MessageBody;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String Time) {
        this.time = Time;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer grouptype) {
        this.groupType = grouptype;
    }

    public Character getInputType() {
        return inputType;
    }

    public void setInputType(Character inputtype) {
        this.inputType = inputtype;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactID) {
        this.contactId = contactID;
    }

    public String getThreadID() { return threadID; }

    public void setThreadID(String ThreadID) { this.threadID = ThreadID; }

    public String getImageUri() { return imageUri; }

    public void setImageUri(String ImageUri) { this.imageUri = ImageUri; }

}
