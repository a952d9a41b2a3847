package com.belrofen.contactlogfree.pojo;

/**
 * Holds one key of the dialer pad: its digit and the letters shown under it.
 */
public class DialerPojo {

    /**
     * Both are shown as text and stay null until set.
     */
    private String number, alphabetic;

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }

    public String getAlphabetic() { return alphabetic; }

    public void setAlphabetic(String alphabetic) { this.alphabetic = alphabetic; }
}
