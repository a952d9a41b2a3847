/*
 * Shows incoming messages as rows with a circular avatar, sender name, formatted receive time and
 * an HTML-rendered body. Rows reuse a ViewHolder kept in the view's tag. Times are stored as
 * millisecond strings and turned into "dd MMM HH:mm" text by convertMilliSecondsToDate.
 * ContactNameLoaderTask resolves a phone number to a contact name on a background thread and
 * writes the result into a TextView.
 */
package com.belrofen.contactlogfree.adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrofen.contactlogfree.CircleTransform;
import com.belrofen.contactlogfree.R;
import com.belrofen.contactlogfree.pojo.IncomingUserDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MessagesListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<IncomingUserDetails>  incomingUserDetailsList;
	SimpleDateFormat df;

	public MessagesListAdapter(Activity activity, List<IncomingUserDetails> incomingUserDetailsList) {
		this.activity 				= activity;
		this.incomingUserDetailsList= incomingUserDetailsList;		

	}

	@Override
	public int getCount() {
		return incomingUserDetailsList.size();
	}

	@Override
	public Object getItem(int location) {
		return incomingUserDetailsList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;		



		// The inflater is obtained from the activity on first use and kept for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {			
			convertView = inflater.inflate(R.layout.adapter_messages_thread, parent, false);


			holder = new ViewHolder();
			holder.messageIcon		= (ImageView) convertView.findViewById(R.id.messageIcon);
			holder.senderName		= (TextView) convertView.findViewById(R.id.messageSenderName);
			holder.receivedTime		= (TextView) convertView.findViewById(R.id.messageReceivedTime);
			holder.messageBody		= (TextView) convertView.findViewById(R.id.messageBody);
			// Set only when the row is created; recycled rows already carry the serif typeface.
			holder.messageBody.setTypeface(Typeface.SERIF);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IncomingUserDetails incomingUserDetails=incomingUserDetailsList.get(position);

		// Both branches go through Picasso, so the default icon also gets the circle crop. Each
		// into() call replaces any load still pending for that recycled ImageView.
		if(incomingUserDetails.getImageUri()!=null){

			Picasso.with(activity).load(incomingUserDetails.getImageUri())
			.placeholder(R.drawable.default_avatar_contact_icon).transform(new CircleTransform())
			.into(holder.messageIcon);
		}else{			
			Picasso.with(activity)
			.load(R.drawable.default_avatar_contact_icon).placeholder(R.drawable.default_avatar_contact_icon)
			.transform(new CircleTransform())
			.into(holder.messageIcon);						
		}

		holder.senderName.setText(incomingUserDetails.getSenderName());
		// Throws NumberFormatException if the stored time is not a number.
		holder.receivedTime.setText(convertMilliSecondsToDate(incomingUserDetails.getTime()));
		holder.messageBody.setText(Html.fromHtml(incomingUserDetails.getMessageBody()));

		// Setting the tag here, on every call, is what lets a newly created row hand back its
		// holder when it is recycled.
		convertView.setTag(holder);

		return convertView;
	}

	public static class ViewHolder {
		public  ImageView messageIcon;
		public TextView senderName,receivedTime,messageBody;
	}

	/**
	 * The pattern gives a two-digit day, a short month name in the default locale and 24-hour
	 * time, in the default time zone. A new formatter is created and stored in df on each call.
	 */
	public String convertMilliSecondsToDate(String milliSeconds){
		df = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(milliSeconds));
		return df.format(cal.getTime());
	}

	/**
	 * Loads a contact name for a number off the main thread, then shows it in the given TextView.
	 */
	class ContactNameLoaderTask extends AsyncTask<String, Void, String> {
		Context mContext;
		private final TextView textView;



		public ContactNameLoaderTask(TextView textView, Context context) {
			this.textView = textView;
			this.mContext =context;
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e("thanks", params[0]);
			// Runs on a background thread, so the contacts query does not block the UI.
			String name = getContactName(mContext, params[0]);
			return name;
		}

		@Override
		protected void onPostExecute(String senderName) {

			// Runs on the main thread, where touching the TextView is allowed.
			textView.setText(senderName);

		}


		/**
		 * Returns the contact's display name, the number itself when no contact matches, or null
		 * when the query gives no cursor.
		 */
		public String getContactName(final Context context, final String phoneNumber) {

			String senderName = null;

			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
			Cursor cursor = cr.query(uri,new String[]{"display_name", "_id"},null,null,null);

			if(cursor != null) {
				List<String> mNameID =new ArrayList<String>();
				// Falls back to the number when no contact matches
				senderName = phoneNumber;
				if(cursor.moveToFirst()) {
					senderName=cursor.getString(cursor.getColumnIndex("display_name"));
				}		

				if(cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return senderName;
			}


			return senderName;
		}

	}

}
