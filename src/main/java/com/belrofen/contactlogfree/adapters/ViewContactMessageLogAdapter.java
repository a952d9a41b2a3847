/*
 * Supplies a list view with one chat-style row per message of a contact, reading each row from the
 * list passed to the constructor. getView picks one of two row layouts by the item's log type.
 * Type 0 gets the right-hand layout, labelled "Me", with a bubble background chosen by themeType;
 * any other type gets the left-hand layout, labelled with the item's phone number. Both layouts
 * then receive the message body and time through the same view ids.
 */
package com.belrofen.contactlogfree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrofen.contactlogfree.R;
import com.belrofen.contactlogfree.pojo.ViewContact_Log;

import java.util.List;

/**
 * This adapter class is used for displaying the messages list of a contact.
 * 
 */
public class ViewContactMessageLogAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater inflater;
	private List<ViewContact_Log> viewContact_CallLogList;
	/**
	 * Bubble colour for type 0 rows: values 0 to 3 each map to a background, and any other value
	 * leaves the layout's own background.
	 */
	int themeType = 0;

	public ViewContactMessageLogAdapter(Context c,
			List<ViewContact_Log> viewContact_CallLogList, int themeType) {
		mcontext = c;
		this.viewContact_CallLogList = viewContact_CallLogList;
		this.themeType = themeType;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// convertView is never reused, so every call inflates a fresh row and looks up its views
		// again.
		ViewContact_Log viewContact_CallLog = viewContact_CallLogList.get(position);
		View view;
		TextView txtMsg;

		// For example, an item with log type 1 takes the else branch and shows its phone number in
		// the label.
		if (viewContact_CallLog.getLogType() == 0) {
			view = inflater.inflate(
					R.layout.contactplus_viewcontact_messages_right, parent, false);
			txtMsg = (TextView) view
					.findViewById(R.id.ViewContact_Messages_CallLog_messages_listView_message);
			TextView lblFromMe = (TextView) view
					.findViewById(R.id.ViewContact_Messages_CallLog_messages__label);
			lblFromMe.setText("Me");
			if (themeType == 0) {
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color);
			} else if (themeType == 1) {
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color_red);
			} else if (themeType == 2) {
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color_orange);
			} else if (themeType == 3) {
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color_blue);
			}

		} else {
			view = inflater.inflate(R.layout.contactplus_viewcontact_messages_left,
					parent, false);
			txtMsg = (TextView) view
					.findViewById(R.id.ViewContact_Messages_CallLog_messages_listView_message);
			TextView fromMe = (TextView) view
					.findViewById(R.id.ViewContact_Messages_CallLog_messages__label);
			fromMe.setText(viewContact_CallLog.getPhoneNumber());
		}

		// The time view shares one id across both layouts, so this lookup works whichever branch
		// ran.
		TextView lblTime = (TextView) view
				.findViewById(R.id.ViewContact_Messages_CallLog_messages_time);
		txtMsg.setText(String.valueOf(viewContact_CallLog.getMessageBody()));
		lblTime.setText(viewContact_CallLog.getTime());

		return view;
	}
}
