/*
 * Handles incoming SMS broadcasts, but only when the stored "userAvailabality" preference is
 * non-zero. It reads a chat-screen flag and counter from the application-wide GlobalVariables,
 * builds an IncomingUserDetails from the message PDUs, and then aborts the broadcast.
 * getFullMessageDetail joins the body parts in order. It resolves the sender through
 * getContactName, a phone-lookup query that yields the contact's display name and id. While the
 * chat screen is active, the counter flips between 0 and 1, so every other broadcast in that state
 * returns before the message is parsed.
 */
package com.belrofen.contactlogfree;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.belrofen.contactlogfree.globals.GlobalVariables;
import com.belrofen.contactlogfree.pojo.IncomingUserDetails;

import java.util.ArrayList;
import java.util.List;

public class SMSReceiver extends BroadcastReceiver {

	final SmsManager sms = SmsManager.getDefault();
	SharedPreferences sharedPreference;
	Context mcontext;
	Integer  totalNumberOfGroups = 0;
	IncomingUserDetails smsDetail= new IncomingUserDetails();

	private GlobalVariables globalVaribaleClass= new GlobalVariables();

	@Override
	public void onReceive(Context context, Intent intent) {
		mcontext = context;

		sharedPreference = PreferenceManager.getDefaultSharedPreferences(mcontext);
		// A missing preference reads as "0", which means off. A stored value that is not an
		// integer makes parseInt throw NumberFormatException.
		Integer userState= Integer.parseInt(sharedPreference.getString("userAvailabality", "0"));

		if(userState!=0){

			// The cast holds only when the application object is a GlobalVariables; otherwise it
			// throws ClassCastException.
			globalVaribaleClass = (GlobalVariables) mcontext.getApplicationContext();


			int globalCounter= globalVaribaleClass.getChatScreenActiveCounter();

			// A null Boolean would throw when unboxed on the next check, so it is defaulted to
			// false first.
			if(globalVaribaleClass.getChatScreenActive()== null)
			{
				globalVaribaleClass.setChatScreenActive(false);
			}

			if(globalVaribaleClass.getChatScreenActive()){

				// Trace: with the counter at 0, it becomes 1 and the message is parsed; on the
				// next broadcast it is 1, so it is reset to 0 and the method returns.
				if(globalCounter==1){
					globalVaribaleClass.setChatScreenActiveCounter(0);
					return;
				}else if(globalCounter==0){
					globalVaribaleClass.setChatScreenActiveCounter(1);
				}else{
					globalVaribaleClass.setChatScreenActiveCounter(1);
				}
			}

			// Defaults to 1 when no group count has been stored.
			totalNumberOfGroups = Integer.parseInt(sharedPreference.getString("numberOfGroups", "1"));
			smsDetail = getFullMessageDetail(intent);
			smsDetail.setInputType('M');

			// Stops lower-priority receivers from getting the message; this only takes effect for
			// an ordered broadcast.
			this.abortBroadcast();
		}
	}

	/**
	 * Returns a two-element list of display name then contact id for the first match, an empty
	 * list when no contact matches, and null when the query gives no cursor.
	 */
	public static List<String> getContactName(final Context context, final String phoneNumber) {		
		List<String> nameID = null;

		ContentResolver cr = context.getContentResolver();
		// Uri.encode escapes the number so characters such as '+' or '#' stay part of the lookup
		// path.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri,new String[]{"display_name", "_id"},null,null,null);

		if(cursor != null) {
			List<String> mNameID =new ArrayList<String>();
			if(cursor.moveToFirst()) {
				mNameID.add(cursor.getString(cursor.getColumnIndex("display_name")));
				mNameID.add(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
			}		

			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return mNameID;
		}


		return nameID;
	}

	/**
	 * The sender number comes from the last PDU, and the name and id come from the last PDU whose
	 * lookup matched. Fields are set only after the loop, so a null bundle or any exception yields
	 * an IncomingUserDetails with nothing set.
	 */
	public IncomingUserDetails getFullMessageDetail(Intent intent){
		String senderName=null, senderNum="",contactID="",full_smsMessage="";
		IncomingUserDetails 	smsDetail= new IncomingUserDetails();

		try
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				Object[] pdusObj = (Object[])bundle.get("pdus");
				// A long SMS arrives as several PDUs whose bodies are appended in order; for
				// example, parts "Hello " and "world" give "Hello world".
				for(int idx = 0; idx < pdusObj.length; idx++)
				{
					SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[idx]);

					senderNum=currentMessage.getDisplayOriginatingAddress();

					String smsMessage = currentMessage.getMessageBody().toString();
					full_smsMessage =full_smsMessage+smsMessage; 
					
					// Relies on mcontext, which onReceive sets; calling this method before
					// onReceive passes a null context.
					List<String> contactNumberID= getContactName(mcontext, senderNum);					

					if(contactNumberID.size() > 0)
					{
						senderName=contactNumberID.get(0);
						contactID=contactNumberID.get(1);
					}
				}

				// Unknown sender: show the number and mark it as not being a contact
				if(senderName==null || senderName.equals(""))
				{
					senderName = senderNum;
					contactID="-999";
				}

				smsDetail.setContactId(contactID);
				smsDetail.setMessageBody(full_smsMessage);
				smsDetail.setSenderName(senderName);
				smsDetail.setSenderNumber(senderNum);
				// Stores the device's receipt time as a millisecond string; MessagesListAdapter
				// parses it back with Long.parseLong.
				smsDetail.setTime(Long.toString(System.currentTimeMillis()));
			}
		}
		catch(Exception e)
		{
			Log.e("SmsReceiver", "Exception smsReceiver" +e);
		}

		return smsDetail;
	}

	public GlobalVariables getGlobalVaribaleClass() {
		return globalVaribaleClass;
	}

	public void setGlobalVaribaleClass(GlobalVariables globalVaribaleClass) {
		this.globalVaribaleClass = globalVaribaleClass;
	}
	public SmsManager getSms() {
		return sms;
	}

	/**
	 * Throws if no row has the given id, because the first move is not checked; the cursor is
	 * closed either way.
	 */
	public void sampleCode(Context context, String smsID){

		Uri myMessage = Uri.parse("content://sms/");
		ContentResolver cr = context.getContentResolver();
		// The id is bound to the "?" placeholder rather than joined into the selection text.
		Cursor c = cr.query(myMessage, new String[]{"_id", "address", "date", "body", "read"}, "_id"+" = ?", new String[]{smsID}, null);
		try {
			c.moveToFirst();
			@SuppressWarnings("unused")
			String address = c.getString(c.getColumnIndexOrThrow("address")).toString();
			@SuppressWarnings("unused")
			String isRead=c.getString(c.getColumnIndex("read"));
			@SuppressWarnings("unused")
			String body   = c.getString(c.getColumnIndexOrThrow("body")).toString();
		} finally {
			c.close();
		}
	}
}
