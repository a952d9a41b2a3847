/*
 * Mutable holder for one contact's dashboard data: name, phone number and phoneNumber_Hidden,
 * contact type, number type, color code, thumbnail string, an optional Bitmap, email, starred
 * flag, firstLastCharacter and an integer ID. The six-argument constructor fills name, thumbnail,
 * ID, number, phoneNumber_Hidden and contact type. Every other field keeps its default until a
 * setter stores it. No setter validates or transforms its input.
 */
package com.belrofen.contactlogfree.pojo;

import android.graphics.Bitmap;

/**
 * To get contact details from their
 * respective ID and save in this object.
 * The getter and setter objects are used to
 * store and retrieve data.
 */

public class ContactDetail_DashBoard {

    /**
     * Each of these strings is null until the constructor or a setter assigns it, so callers
     * reading them must allow for null.
     */
    private String phoneNumberType, colorCode, contactName, thumbnail, phoneNumber, emailAddress, contactType, starredContact,
            firstLastCharacter, phoneNumber_Hidden;

    /**
     * Unlike the other fields, bitmap has package access, so classes in this package can read or
     * replace it without going through the setter.
     */
    Bitmap bitmap;
    /**
     * Stays 0 when the no-argument constructor is used and setcontactID is never called.
     */
    private int contactID;

    public String getPhoneNumberType() { return phoneNumberType; }

    public void setPhoneNumberType(String phoneNumberType) { this.phoneNumberType = phoneNumberType; }

    public String getColorCode() { return colorCode; }

    public void setColorCode(String Color) { this.colorCode = Color; }

    public Bitmap getBitmap() { return bitmap; }

    public void setBitmap(Bitmap photoBitmap) { this.bitmap = photoBitmap; }

    public ContactDetail_DashBoard() {
    }

    //Constructors
    public ContactDetail_DashBoard(String name, String thumbnailUrl,
                                   int id, String phoneNumber, String type,
                                   String PhoneNumber_Hidden) {

        this.contactName = name;
        this.thumbnail = thumbnailUrl;
        this.contactID = id;
        this.phoneNumber = phoneNumber;
        // These two fields go through their setters while the others are assigned directly; both
        // setters only store the value, so the result is the same.
        setPhoneNumber_Hidden(PhoneNumber_Hidden);
        setContactType(type);

    }

    //getters and setters for the objects
    public String getContactName() { return contactName; }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Both setThumbnailUrl and setThumbnail write this one field, so whichever is called last
     * wins.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnail = thumbnailUrl;
    }

    /**
     * The accessor pair is spelled with a lowercase c, so callers must use getcontactID and
     * setcontactID exactly.
     */
    public int getcontactID() {
        return contactID;
    }

    public void setcontactID(int id) { this.contactID = id; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String number) {
        this.phoneNumber = number;
    }

    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }

    public String getFirstLastCharacter() { return firstLastCharacter;}

    public void setFirstLastCharacter(String firstLastCharacter) { this.firstLastCharacter = firstLastCharacter;}

    public String getStarredContact() { return starredContact;}

    public void setStarredContact(String starredContact) { this.starredContact = starredContact;}

    public String getContactType() { return contactType; }

    public void setContactType(String contactType) { this.contactType = contactType; };

    public String getPhoneNumber_Hidden() {
        return phoneNumber_Hidden;
    }

    public void setPhoneNumber_Hidden(String phoneNumber_Hidden) {
        this.phoneNumber_Hidden = phoneNumber_Hidden;
    }
}
