/*
 * Opens the statistics screen over calls and SMS in the Device store and reads back its pie chart,
 * line chart and two summary text views. The selectionSpinner switches from calls at position 0 to
 * SMS at position 1. SMS reuses the same pie and text views, which then show counts instead of
 * summed durations. The date range is set by writing into the two date views and clicking the
 * calander view; the permission test calls onRequestPermissionsResult directly.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrofen.contactlogfree.device.Device;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Call and SMS statistics over a date range. */
public class GraphTest extends AppTestBase {

    /**
     * Formats a day with the pattern and default locale the line chart's labels are compared
     * against; noon keeps the time well inside the day.
     */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(at(daysAgo, 12, 0, 0));
    }

    /**
     * Collects the y values of one data set in entry order; the raw DataSet cast gets round the
     * generic type of getDataSetByIndex.
     */
    private static List<Float> vals(ChartData<?> data, int set) {
        List<Float> vals = new ArrayList<Float>();
        for (Entry e : ((DataSet) data.getDataSetByIndex(set)).getYVals()) {
            vals.add(e.getVal());
        }
        return vals;
    }

    private static String text(CallLog_Graph graph, int id) {
        return ((TextView) graph.findViewById(id)).getText().toString();
    }

    /**
     * Position 1 selects SMS, and idle lets the selection listener redraw.
     */
    private static void selectSms(CallLog_Graph graph) {
        ((Spinner) graph.findViewById(R.id.selectionSpinner)).setSelection(1);
        idle();
    }

    @Test
    public void chartsCountCallsPerTypeAndDayThenSms() {
        // Incoming durations 3725 + 60 = 3785 s, shown as 01:03:05. Outgoing 125 + 10 = 135 s,
        // shown as 00:02:15. Missed and rejected calls count as calls but add no duration.
        Device.addCall("111", at(0, 10, 0, 0), 3725, Device.CALL_INCOMING);
        Device.addCall("222", at(0, 9, 0, 0), 125, Device.CALL_OUTGOING);
        Device.addCall("111", at(0, 8, 0, 0), 60, Device.CALL_INCOMING);
        Device.addCall("333", at(2, 11, 0, 0), 0, Device.CALL_MISSED);
        Device.addCall("222", at(2, 10, 0, 0), 10, Device.CALL_OUTGOING);
        Device.addCall("444", at(3, 10, 0, 0), 0, Device.CALL_REJECTED);
        Device.addSms("111", at(1, 10, 0, 0), "a", Device.SMS_INBOX);
        Device.addSms("111", at(4, 10, 0, 0), "b", Device.SMS_INBOX);
        Device.addSms("222", at(4, 11, 0, 0), "c", Device.SMS_SENT);
        CallLog_Graph graph = start(CallLog_Graph.class, null);

        PieChart pie = (PieChart) graph.findViewById(R.id.pieChart);
        // Slices keep a fixed order of rejected, missed, received and dialed, with counts 1, 1, 2
        // and 2.
        assertEquals(Arrays.asList("Rejected calls", "Missed calls", "Received calls", "Dialed calls"),
                pie.getData().getXVals());
        assertEquals(Arrays.asList(1f, 1f, 2f, 2f), vals(pie.getData(), 0));
        assertEquals("01:03:05", text(graph, R.id.incomingDuration));
        assertEquals("00:02:15", text(graph, R.id.outgoingDuration));

        ChartData<?> line = ((LineChart) graph.findViewById(R.id.lineChart)).getData();
        // Only the two days that have dialed, received or missed calls get labels; the day with
        // only the rejected call gets none.
        assertEquals(Arrays.asList(day(0), day(2)), line.getXVals());
        assertEquals(3, line.getDataSetCount());
        // Sets 0 to 2 are read here as dialed, received and missed: day 0 has 1, 2 and 0; day 2
        // has 1, 0 and 1.
        assertEquals(Arrays.asList(1f, 1f), vals(line, 0));
        assertEquals(Arrays.asList(2f, 0f), vals(line, 1));
        assertEquals(Arrays.asList(0f, 1f), vals(line, 2));

        selectSms(graph);
        // SMS gives 2 received and 1 sent, and the text views show plain counts.
        assertEquals(Arrays.asList("SMS received", "Send SMS"), pie.getData().getXVals());
        assertEquals(Arrays.asList(2f, 1f), vals(pie.getData(), 0));
        assertEquals("2", text(graph, R.id.incomingDuration));
        assertEquals("1", text(graph, R.id.outgoingDuration));
    }

    @Test
    public void rangeIsInclusiveAndSameTimeMessagesCountOnce() {
        // The range runs from 5 to 2 days back. The calls just outside, on days 6 and 1, are
        // dropped. The inside ones, at 00:00:01 and 23:59:58, give 1 + 2 = 3 s, so both end days
        // count whole.
        Device.addCall("1", at(6, 23, 59, 58), 10, Device.CALL_INCOMING);
        Device.addCall("1", at(5, 0, 0, 1), 1, Device.CALL_INCOMING);
        Device.addCall("1", at(2, 23, 59, 58), 2, Device.CALL_INCOMING);
        Device.addCall("1", at(1, 0, 0, 1), 20, Device.CALL_INCOMING);
        Device.addSms("1", at(6, 23, 59, 58), "out", Device.SMS_INBOX);
        Device.addSms("1", at(5, 0, 0, 1), "in", Device.SMS_INBOX);
        Device.addSms("1", at(2, 23, 59, 58), "in", Device.SMS_INBOX);
        // Same number, same time, different text; it must count once. The in-range inbox messages
        // on days 5 and 2 then total 2, and the sent one on day 3 gives 1.
        Device.addSms("1", at(2, 23, 59, 58), "same", Device.SMS_INBOX);
        Device.addSms("2", at(3, 12, 0, 0), "sent", Device.SMS_SENT);
        Device.addSms("1", at(1, 0, 0, 1), "out", Device.SMS_INBOX);
        CallLog_Graph graph = start(CallLog_Graph.class, null);

        ((TextView) graph.findViewById(R.id.btn_startdate)).setText(day(5));
        ((TextView) graph.findViewById(R.id.btn_endDate)).setText(day(2));
        graph.findViewById(R.id.calander).performClick();
        idle();
        assertEquals("00:00:03", text(graph, R.id.incomingDuration));

        selectSms(graph);
        assertEquals("2", text(graph, R.id.incomingDuration));
        assertEquals("1", text(graph, R.id.outgoingDuration));
    }

    @Test
    public void emptyRangeShowsPlaceholderSlice() {
        // A call outside the default range, so that range has no records.
        Device.addCall("1", at(-2, 12, 0, 0), 10, Device.CALL_INCOMING);
        CallLog_Graph graph = start(CallLog_Graph.class, null);
        PieChart pie = (PieChart) graph.findViewById(R.id.pieChart);
        // An empty range gives one unlabeled slice of value 1 with no_record as the centre text,
        // and durations of zero.
        assertEquals(Arrays.asList(""), pie.getData().getXVals());
        assertEquals(Arrays.asList(1f), vals(pie.getData(), 0));
        assertEquals(graph.getString(R.string.no_record), pie.getCenterText());
        assertEquals("00:00:00", text(graph, R.id.incomingDuration));

        selectSms(graph);
        assertEquals(Arrays.asList(1f), vals(pie.getData(), 0));
        assertEquals(graph.getString(R.string.no_record), pie.getCenterText());
    }

    @Test
    public void callStatsShowWhileSmsPermissionIsAskedAndAnswered() {
        Device.addCall("111", at(0, 10, 0, 0), 60, Device.CALL_INCOMING);
        Device.addSms("111", at(0, 11, 0, 0), "a", Device.SMS_INBOX);
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        CallLog_Graph graph = start(CallLog_Graph.class, null);
        PieChart pie = (PieChart) graph.findViewById(R.id.pieChart);
        assertEquals(Arrays.asList("Received calls"), pie.getData().getXVals());
        assertEquals("00:01:00", text(graph, R.id.incomingDuration));

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // Granting through request code 1 leaves the call view as it was.
        graph.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("Received calls"), pie.getData().getXVals());
        assertEquals("00:01:00", text(graph, R.id.incomingDuration));

        // Empty results for codes 2 and 1 must not clear the call figures.
        graph.onRequestPermissionsResult(2, new String[0], new int[0]);
        graph.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertEquals("00:01:00", text(graph, R.id.incomingDuration));
    }
}
