/*
 * Has no screen of its own: onCreate immediately launches the platform recognition activity with a
 * free-form language model and a prompt, and onActivityResult turns that activity's reply into
 * this activity's own result before finishing, so the caller gets its answer through a single
 * startActivityForResult round trip.
 */
package com.belrofen.contactlogfree.speechtotext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.belrofen.contactlogfree.R;

import java.util.ArrayList;

/**
 * Asks the phone's speech recogniser for text and hands the best result back to the caller as the
 * "SSText" extra. Nothing recognised, a cancel or a phone without a recogniser returns no text.
 */
public class SpeechToText extends Activity {

    private static final int REQUEST_SPEECH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQUEST_SPEECH);
        } catch (ActivityNotFoundException e) {
            // Without a recogniser the activity ends at once with a cancel, so the caller still
            // gets a result.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to any other request code are left alone and the activity stays open.
        if (requestCode == REQUEST_SPEECH) {
            ArrayList<String> results = null;
            if (resultCode == RESULT_OK && data != null) {
                results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            }
            if (results != null && !results.isEmpty()) {
                // The recogniser lists its guesses best first, so index 0 is the most likely text.
                setResult(RESULT_OK, new Intent().putExtra("SSText", results.get(0)));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
