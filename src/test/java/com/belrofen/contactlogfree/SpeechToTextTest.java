/*
 * Checks speech input in two steps: the chat's mic button starts SpeechToText for a result, and
 * SpeechToText in turn asks the platform recogniser for speech. The recognise helper answers that
 * request with a canned result and expects SpeechToText to finish at once. The first test carries
 * the returned text back into the chat input, and the second checks that a cancelled recognition
 * hands back no text.
 */
package com.belrofen.contactlogfree;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.belrofen.contactlogfree.speechtotext.SpeechToText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speech to text from the conversation's mic, handed back as the SSText extra. */
public class SpeechToTextTest extends AppTestBase {

    /** Starts SpeechToText with the intent, answers its recogniser request and returns it finished. */
    private static SpeechToText recognise(Intent intent, int resultCode, Intent data) {
        SpeechToText speech = Robolectric.buildActivity(SpeechToText.class, intent).setup().get();
        // SpeechToText must have started its recogniser request during setup. This pops that
        // request, so the helper needs a freshly built activity each time.
        ShadowActivity.IntentForResult asked = shadowOf(speech).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The canned answer is fed back on the same intent the activity asked with, so it is
        // routed to the activity's own result handling.
        shadowOf(speech).receiveResult(asked.intent, resultCode, data);
        assertTrue(speech.isFinishing());
        return speech;
    }

    @Test
    public void spokenTextIsAppendedToTheMessage() {
        ChatScreen chat = ChatScreenTest.openChat(this, ChatScreenTest.BOB_DIALED);
        EditText input = (EditText) chat.findViewById(R.id.inputMsg);
        input.setText("Hi ");
        chat.findViewById(R.id.STText).performClick();
        ShadowActivity.IntentForResult mic = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SpeechToText.class.getName(), mic.intent.getComponent().getClassName());
        // The chat asks with request code 1. The result delivered below goes back through the same
        // intent.
        assertEquals(1, mic.requestCode);

        SpeechToText speech = recognise(mic.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(List.of("call me later", "call me ladder"))));
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        Intent result = shadowOf(speech).getResultIntent();
        assertEquals("call me later", result.getStringExtra("SSText"));

        // The chat appends the returned text to what was already typed, with no separator of its
        // own. "Hi " plus "call me later" gives "Hi call me later".
        shadowOf(chat).receiveResult(mic.intent, Activity.RESULT_OK, result);
        assertEquals("Hi call me later", input.getText().toString());
    }

    @Test
    public void cancelReturnsNoText() {
        SpeechToText speech = recognise(new Intent(app, SpeechToText.class), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(speech).getResultCode());
        Intent result = shadowOf(speech).getResultIntent();
        // Either no result intent at all or one without the SSText extra counts as returning no
        // text.
        assertTrue(result == null || !result.hasExtra("SSText"));
    }
}
