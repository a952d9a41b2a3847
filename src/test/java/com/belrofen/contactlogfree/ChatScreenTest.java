/*
 * Drives the chat screen under Robolectric against the Device store, which is seeded with contacts
 * and SMS, and checks what the screen lists, what it sends through SmsManager, and how it reacts
 * to incoming broadcasts, menu items and permission answers. Each test opens the screen with
 * openChat, which passes the number under the "incommingNumber" extra, and reads the conversation
 * back with messages(). Outgoing texts are read from the shadow SmsManager. Incoming ones are
 * built with SMSReceiverTest.smsReceived and sent as real broadcasts, so they reach the screen
 * only through its own receiver.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrofen.contactlogfree.device.Device;
import com.belrofen.contactlogfree.pojo.Chatting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation with one number. */
public class ChatScreenTest extends AppTestBase {

    /**
     * BOB is the number as stored on the contact, with spaces and a dash, and BOB_DIALED is the
     * same number as "+" and digits only, the form the SMS rows and broadcasts carry; the tests
     * open chats with either form.
     */
    static final String BOB = "+1 202-555-0102", BOB_DIALED = "+12025550102";

    /**
     * Static and package-visible so other test classes can open a chat the same way, through the
     * base class's start helper.
     */
    static ChatScreen openChat(AppTestBase test, String number) {
        Bundle extras = new Bundle();
        extras.putString("incommingNumber", number);
        return test.start(ChatScreen.class, extras);
    }

    /** The listed messages as "me:" or "them:" plus the text. */
    private static List<String> messages(ChatScreen chat) {
        // Counting through the adapter rather than the child views takes in every row, even ones
        // the ListView has not laid out.
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.list_view_messages)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Chatting m = (Chatting) adapter.getItem(i);
            // Prefixing each text with its side lets one list of strings check both order and who
            // wrote each message.
            out.add((m.isSelf() ? "me:" : "them:") + m.getMessage());
        }
        return out;
    }

    private static EditText input(ChatScreen chat) {
        return (EditText) chat.findViewById(R.id.inputMsg);
    }

    @Test
    public void conversationListsSendsAndReceives() {
        Device.addContact(5, "Bob Miller", BOB);
        Device.addSms(BOB_DIALED, at(0, 0, 3, 0), "Late", Device.SMS_INBOX);
        Device.addSms(BOB_DIALED, at(1, 18, 0, 0), "Lunch?", Device.SMS_INBOX);
        Device.addSms(BOB_DIALED, at(1, 18, 5, 0), "Yes", Device.SMS_SENT);
        // The expected list is not in insertion order: "Lunch?" and "Yes" come before "Late",
        // which fixes the order the screen sorts into. The fourth row, from another number, must
        // be left out.
        Device.addSms("+12025550199", at(1, 19, 0, 0), "Other", Device.SMS_INBOX);
        ChatScreen chat = openChat(this, BOB);

        // The title is the contact's name, found although the chat was opened with the formatted
        // number.
        assertEquals("Bob Miller", chat.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("them:Lunch?", "me:Yes", "them:Late"), messages(chat));

        input(chat).setText("On my way");
        chat.findViewById(R.id.btnSend).performClick();
        idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The destination is BOB exactly as the chat was opened, not the digits-only form.
        assertEquals(BOB, sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());
        // The sent text is appended at index 3, after the three loaded messages, and is shown as
        // the user's own.
        assertEquals("me:On my way", messages(chat).get(3));
        assertEquals("", input(chat).getText().toString());

        // The first broadcast comes from another number and must be ignored. The second uses the
        // digits-only form of a chat opened with the formatted number, and must still land at the
        // end of the list.
        app.sendBroadcast(SMSReceiverTest.smsReceived("+12025550199", "Not for this chat"));
        app.sendBroadcast(SMSReceiverTest.smsReceived(BOB_DIALED, "See you"));
        idle();
        assertEquals(List.of("them:Lunch?", "me:Yes", "them:Late", "me:On my way", "them:See you"), messages(chat));
    }

    @Test
    public void emptyMessageIsRefused() {
        ChatScreen chat = openChat(this, BOB_DIALED);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // kept across tests
        // Clicking send with the input left empty.
        chat.findViewById(R.id.btnSend).performClick();
        idle();
        // Refusal shows the enter_message toast, leaves SmsManager untouched and adds nothing to
        // the list.
        assertEquals(app.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(0, messages(chat).size());
    }

    @Test
    public void signatureIsAskedForOnceThenAppendedOnce() {
        ChatScreen chat = openChat(this, BOB_DIALED);
        input(chat).setText("Hi");
        // No signature is saved yet, so the menu item opens the input dialog.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.signature));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.SignatureUserInput)).setText("-- Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button stores the text under the "signature" preference and appends it to
        // the draft after a newline.
        assertEquals("-- Ann", PreferenceManager.getDefaultSharedPreferences(app).getString("signature", null));
        assertEquals("Hi\n-- Ann", input(chat).getText().toString());

        // With a signature saved, two more selections must not add it again. The draft keeps "Hi"
        // at the start and the signature at the end, and equal first and last indexes mean it
        // occurs once.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.signature));
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.signature));
        String text = input(chat).getText().toString();
        assertTrue(text.startsWith("Hi\n") && text.endsWith("\n-- Ann"));
        assertEquals(text.indexOf("-- Ann"), text.lastIndexOf("-- Ann"));
    }

    @Test
    public void homeReturnsToTheContact() {
        Device.addContact(5, "Bob Miller", BOB);
        ChatScreen chat = openChat(this, BOB_DIALED);
        // Home goes to ViewContact with the number as the chat was opened and the contact id as
        // the string "5".
        chat.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent back = nextStarted();
        assertEquals(ViewContact.class.getName(), back.getComponent().getClassName());
        assertEquals(BOB_DIALED, back.getStringExtra("incommingNumber"));
        assertEquals("5", back.getStringExtra("contactPhoneID"));
    }

    @Test
    public void smsBeforeTheLoadOrAfterAPauseIsListedOnce() {
        Device.addSms(BOB_DIALED, at(1, 18, 0, 0), "Lunch?", Device.SMS_INBOX);
        // With READ_SMS denied while the screen is set up, the stored "Lunch?" cannot be loaded
        // yet.
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        Intent intent = new Intent(app, ChatScreen.class).putExtra("incommingNumber", BOB_DIALED);
        ActivityController<ChatScreen> controller = Robolectric.buildActivity(ChatScreen.class, intent).setup();
        ChatScreen chat = controller.get();
        // This message arrives before the load has run, and must survive the later load.
        app.sendBroadcast(SMSReceiverTest.smsReceived(BOB_DIALED, "See you"));
        idle();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // Request code 1 carries the grant, after which "Lunch?" must be listed alongside "See
        // you".
        chat.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(messages(chat).containsAll(List.of("them:See you", "them:Lunch?")));

        // After a pause and resume, a message must show exactly once; a count of two would mean it
        // was delivered twice.
        controller.pause().resume();
        app.sendBroadcast(SMSReceiverTest.smsReceived(BOB_DIALED, "Bye"));
        idle();
        assertEquals(1, Collections.frequency(messages(chat), "them:Bye"));
    }

    @Test
    public void longMessageGoesOutInPartsAndCallAsksForPhonePermission() {
        ChatScreen chat = openChat(this, BOB_DIALED);
        // 200 characters, more than one GSM SMS part can hold, so the screen must split the text.
        String text = "0123456789".repeat(20);
        input(chat).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
        idle();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(BOB_DIALED, sent.getDestinationAddress());
        assertTrue(sent.getParts().size() > 1);
        // Joining the parts gives back the exact text, so no characters are lost or added at the
        // part boundaries.
        assertEquals(text, String.join("", sent.getParts()));

        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        // Clears earlier started intents so the check below sees only what the call item does.
        clearStarted();
        // Without CALL_PHONE the call item returns false, and the screen only asks for that
        // permission.
        assertFalse(chat.onOptionsItemSelected(new RoboMenuItem(R.id.chatScree_makeCall)));
        assertOnlyAskedFor(chat, Manifest.permission.CALL_PHONE);
    }
}
