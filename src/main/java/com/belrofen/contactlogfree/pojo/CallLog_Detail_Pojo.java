package com.belrofen.contactlogfree.pojo;

/**
 * Holds a single row of the call log screen.
 * The getter and setter objects are used to
 * store and retrieve data.
 */
public class CallLog_Detail_Pojo {

    /**
     * logType 3 shows the missed-call icon, as the adapter tests expect.
     */
    private int logType;
    /**
     * callDuration is the shown text, such as "00:01:05" for 65 seconds. colorCode must parse as a
     * colour for the initials tile.
     */
    private String name, contactImageUri, phoneNumber, logID, time, callDuration, colorCode;
    /**
     * The call's length in seconds, which the day totals add up.
     */
    private Long duration;

    public int getLogType() { return logType; }

    public void setLogType(int logType) { this.logType = logType; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getContactImageUri() { return contactImageUri; }

    public void setContactImageUri(String contactImageUri) { this.contactImageUri = contactImageUri; }

    public Long getDuration() { return duration; }

    public void setDuration(Long duration) { this.duration = duration; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getLogID() { return logID; }

    public void setLogID(String logID) { this.logID = logID; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getCallDuration() { return callDuration; }

    public void setCallDuration(String callDuration) { this.callDuration = callDuration; }

    public String getColorCode() { return colorCode; }

    public void setColorCode(String colorCode) { this.colorCode = colorCode; }
}
