/*
 * Builds both adapters by hand on a bare Robolectric activity, asks them for rows with a
 * FrameLayout as parent, and compares the visible texts that AppTestBase.texts collects depth
 * first. The message test also checks that a passed-in row is reused, and the call-log test checks
 * the header, a child row and the drawable chosen for the call type.
 */
package com.belrofen.contactlogfree;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrofen.contactlogfree.adapters.CallLogExpandableListAdapterGroupby_Date;
import com.belrofen.contactlogfree.adapters.MessagesListAdapter;
import com.belrofen.contactlogfree.pojo.CallLog_Detail_Pojo;
import com.belrofen.contactlogfree.pojo.IncomingUserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The public adapters with no caller render message threads and call-log days. */
public class AdaptersTest extends AppTestBase {

    /**
     * Supplies the context and theme the adapters inflate their rows with; one activity per test
     * instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void messagesListShowsSenderTimeAndBodyAndReusesRows() {
        Calendar time = Calendar.getInstance();
        // Local time with seconds and milliseconds left from now; the expected text only goes down
        // to minutes, so they do not matter.
        time.set(2024, Calendar.MARCH, 5, 9, 7);
        long first = time.getTimeInMillis();
        // The same Calendar is reused for the second thread, after the first time was saved as
        // millis.
        time.set(2024, Calendar.DECEMBER, 31, 23, 59);
        List<IncomingUserDetails> threads = Arrays.asList(
                thread("Ann Bell", first, "See you <b>soon</b>"),
                thread("555-0199", time.getTimeInMillis(), "Hi"));
        MessagesListAdapter adapter = new MessagesListAdapter(activity, threads);
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        // The body's bold tags are not shown as text: "See you <b>soon</b>" must read "See you
        // soon".
        assertEquals(Arrays.asList("Ann Bell", "05 Mar 09:07", "See you soon"), texts(row));
        // Passing the first row back as the recycled view must return that same view, now filled
        // with the second thread.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals(Arrays.asList("555-0199", "31 Dec 23:59", "Hi"), texts(row));
    }

    @Test
    public void callLogDaysShowHeaderAndCallRows() {
        CallLog_Detail_Pojo missed = new CallLog_Detail_Pojo();
        missed.setName("Ann Bell");
        missed.setPhoneNumber("555-0101");
        missed.setTime("09:07 05-Mar-2024");
        missed.setCallDuration("00:00:00");
        missed.setLogID("12");
        // Type 3 is the platform call log's missed type, which the last assertion ties to the
        // missed-call icon.
        missed.setLogType(3);
        missed.setColorCode("#FF5722");
        HashMap<String, List<CallLog_Detail_Pojo>> children = new HashMap<String, List<CallLog_Detail_Pojo>>();
        children.put("05-Mar-2024", Collections.singletonList(missed));
        CallLogExpandableListAdapterGroupby_Date adapter = new CallLogExpandableListAdapterGroupby_Date(
                activity, Collections.singletonList("05-Mar-2024"), children, 3);
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(1, adapter.getChildrenCount(0));
        // The group header shows only the day key it was given.
        assertEquals(Collections.singletonList("05-Mar-2024"), texts(adapter.getGroupView(0, true, null, parent)));
        View row = adapter.getChildView(0, 0, true, null, parent);
        assertEquals(Arrays.asList("Ann Bell", "555-0101", "00:00:00", "09:07 05-Mar-2024"), texts(row));
        ImageView type = (ImageView) row.findViewById(R.id.calllog_missed_received_dialed__logTypeImage);
        assertEquals(R.drawable.sym_call_missed_default, shadowOf(type.getDrawable()).getCreatedFromResId());
    }

    private static IncomingUserDetails thread(String sender, long millis, String body) {
        IncomingUserDetails details = new IncomingUserDetails();
        details.setSenderName(sender);
        // The adapter receives the time as epoch milliseconds in string form.
        details.setTime(String.valueOf(millis));
        details.setMessageBody(body);
        return details;
    }
}
