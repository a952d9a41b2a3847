/*
 * Supplies a list view with one row per call record of a contact, using the list passed to the
 * constructor. getView inflates a row layout only when the list view offers no recycled row. It
 * caches that row's child views in a CallLogs holder stored as the row's tag, then fills the icon,
 * number, time, duration and record id from the item at that position. getCount and getView read
 * the shared list on every call, so they use whatever it holds at that moment.
 */
package com.belrofen.contactlogfree.adapters;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrofen.contactlogfree.R;
import com.belrofen.contactlogfree.pojo.ViewContact_Log;

import java.util.List;

/**
 * This adapter class is used for displaying the call log list of a contact.
 * 
 */
public class ViewContactCallLogAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Fetched from the context on the first getView call and reused for every later row.
	 */
	private LayoutInflater inflater;
	private List<ViewContact_Log> viewContact_CallLogList;

	/**
	 * Holder for one row's child views, looked up once per inflated row so recycled rows skip the
	 * findViewById calls.
	 */
	class CallLogs {
		ImageView callLogType;
		TextView phoneNumber;
		TextView callLogID;
		TextView time;
		TextView callDuration;
	}

	public ViewContactCallLogAdapter(Context c,
			List<ViewContact_Log> viewContact_CallLogList) {
		mcontext = c;
		this.viewContact_CallLogList = viewContact_CallLogList;
	}

	@Override
	public int getCount() {
		return viewContact_CallLogList.size();
	}

	@Override
	public Object getItem(int location) {
		return viewContact_CallLogList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		CallLogs holder;
		// A null convertView means no row is free for reuse. A new row is inflated with parent
		// supplying layout params but not attached, since the list view attaches it itself.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.contactplus_viewcontact_calllogs, parent, false);
			holder = new CallLogs();

			holder.callLogType = (ImageView) convertView
					.findViewById(R.id.ViewContact_Messages_CallLog_logs_listView_LogIcon);
			holder.callLogID = (TextView) convertView
					.findViewById(R.id.ViewContact_Messages_CallLog_logs_listView_callLogID);
			holder.phoneNumber = (TextView) convertView
					.findViewById(R.id.ViewContact_Messages_CallLog_logs_listView_LogNumber);
			holder.callDuration = (TextView) convertView
					.findViewById(R.id.ViewContact_Messages_CallLog_logs_listView_Duration);
			holder.time = (TextView) convertView
					.findViewById(R.id.ViewContact_Messages_CallLog_logs_listView_logTime);

			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set when it was first inflated, so the casts above
			// are not repeated.
			holder = (CallLogs) convertView.getTag();
		}

		ViewContact_Log viewContact_CallLog = viewContact_CallLogList.get(position);

		// Only log types 1, 2, 3 and 5 set an icon; any other type shows none.
		holder.callLogType.setImageDrawable(null);
		// Each type check runs on its own; a record has a single type, so at most one of these
		// branches sets an icon.
		if (viewContact_CallLog.getLogType() == CallLog.Calls.MISSED_TYPE) {
			holder.callLogType.setImageResource(R.drawable.sym_call_missed_default);
		}

		if (viewContact_CallLog.getLogType() == CallLog.Calls.INCOMING_TYPE) {
			holder.callLogType.setImageResource(R.drawable.sym_call_incoming_default);
		}

		if (viewContact_CallLog.getLogType() == CallLog.Calls.OUTGOING_TYPE) {
			holder.callLogType.setImageResource(R.drawable.sym_call_outgoing_default);
		}

		if (viewContact_CallLog.getLogType() == CallLog.Calls.REJECTED_TYPE) {
			holder.callLogType.setImageResource(R.drawable.rejected_call);
		}

		holder.phoneNumber.setText(String.valueOf(viewContact_CallLog.getPhoneNumber()));
		holder.time.setText(String.valueOf(viewContact_CallLog.getTime()));
		holder.callDuration.setText(viewContact_CallLog.getCallDuration());
		holder.callLogID.setText(viewContact_CallLog.getLogID());
		
		return convertView;

	}
}
