/*
 * Holds one call or message log entry and orders entries newest first by date. compareTo reverses
 * natural Date order, so sorting a list puts later entries ahead of earlier ones. The
 * seven-argument constructor sets every field except date, so setDate must be called before
 * entries are compared or sorted.
 */
package com.belrofen.contactlogfree.pojo;

import java.util.Date;

/**
 * Holds a single call or message log entry
 * of a contact.
 * The getter and setter objects are used to
 * store and retrieve data.
 */

public class ViewContact_Log implements Comparable<ViewContact_Log>{

    private String phoneNumber, time, callDuration, messageBody, logID;
    private int logType, contactID;
    /**
     * Neither constructor sets this, so it is null until setDate is called.
     */
    private Date date;


    @Override
    public int compareTo(ViewContact_Log o) {
    // Argument order is swapped to sort descending. If this entry is later than o, o's date
    // compares below this one's and the result is negative, so this entry sorts first. A null date
    // on either entry throws NullPointerException.
    return o.getDate().compareTo(getDate());
     }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ViewContact_Log(){}

    //Constructors
    public ViewContact_Log(int type, String number, int
            contactid, String Time, String CallDuration, String MessageBody, String LOGID){

        setLogType(type);
        setPhoneNumber(number);
        this.contactID = contactid;
        this.time = Time;
        this.callDuration = CallDuration;
        this.messageBody = MessageBody;
        setLogID(LOGID);

    }

    //getters and setters for the objects
    public int getContactID(){return contactID;}

    public void setContactID(int ContactID){this.contactID = ContactID;}

    public String getTime(){return time;}

    public void setTime(String Time){this.time = Time;}

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String number) { this.phoneNumber = number;}

    public int getLogType() { return logType; }

    public void setLogType(int Type) { this.logType = Type;}

    public String getCallDuration() { return callDuration; }

    public void setCallDuration(String callDuration) { this.callDuration = callDuration;}

    public String getMessageBody() { return messageBody; }

    public void setMessageBody(String messageBody) { this.messageBody = messageBody; }

    public String getLogID() { return logID; }

    public void setLogID(String ID) { this.logID = ID; }

}
