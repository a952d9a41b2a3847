/*
 * Builds SMS_RECEIVED broadcasts by hand and checks how SMSReceiver reads them into an
 * IncomingUserDetails. Each message part becomes one raw SMS-DELIVER PDU from pdu(), and
 * smsReceived packs them in order under the "pdus" extra, the layout the platform uses.
 * ChatScreenTest also uses smsReceived to deliver messages to an open chat.
 */
package com.belrofen.contactlogfree;

import android.content.Intent;

import com.belrofen.contactlogfree.device.Device;
import com.belrofen.contactlogfree.pojo.IncomingUserDetails;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** An SMS broadcast's PDUs read into sender, contact and joined body. */
public class SMSReceiverTest extends AppTestBase {

    /** An SMS_RECEIVED broadcast with one GSM SMS-DELIVER PDU (UCS2) per part, from number ("+" and digits). */
    static Intent smsReceived(String number, String... parts) {
        // One PDU per part, kept in part order so the receiver joins the body in the same order.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(number, parts[i]);
        }
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus);
    }

    private static byte[] pdu(String number, String text) {
        // The number is written as semi-octets, with the digits of each pair swapped and an F pad
        // when the count is odd. For example, "+12025550102" has 11 digits, is padded to
        // "12025550102F", and its first pair "12" is written as 0x21.
        String digits = number.replace("+", "");
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        // UTF-16BE matches the UCS2 coding declared below, at two bytes per character; "Hi"
        // becomes 4 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, 11 in the example, not bytes.
        out.write(digits.length());
        out.write(0x91); // international
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS2
        // The seven-byte timestamp field the SMS-DELIVER layout requires before the user data.
        out.write(new byte[]{0x21, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        // The user data length is the byte count, because the body is UCS2.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void multiPartSmsFromAContactIsJoined() {
        Device.addContact(5, "Bob Miller", "+1 202-555-0102");
        Intent intent = smsReceived("+12025550102", "Running late, ", "see you at ten");
        SMSReceiver receiver = new SMSReceiver();
        // onReceive runs before getFullMessageDetail, in the order the receiver would see them.
        receiver.onReceive(app, intent);

        IncomingUserDetails details = receiver.getFullMessageDetail(intent);
        assertEquals("+12025550102", details.getSenderNumber());
        assertEquals("Bob Miller", details.getSenderName());
        // The contact id is returned as a string, and the two parts come back joined with nothing
        // between them.
        assertEquals("5", details.getContactId());
        assertEquals("Running late, see you at ten", details.getMessageBody());
    }

    @Test
    public void unknownSenderIsNamedByNumber() {
        Intent intent = smsReceived("+12025550199", "Hi");
        SMSReceiver receiver = new SMSReceiver();
        receiver.onReceive(app, intent);

        IncomingUserDetails details = receiver.getFullMessageDetail(intent);
        // An unknown sender is named by the number, with "-999" as the contact id.
        assertEquals("+12025550199", details.getSenderName());
        assertEquals("-999", details.getContactId());
        assertEquals("Hi", details.getMessageBody());
    }
}
