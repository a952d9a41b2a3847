/*
 * Backs an expandable list of call-log entries grouped under header strings. _listDataHeader fixes
 * the group order, and each header string keys its own child list in _listDataChild_CallLog. Group
 * rows show only the header text. Child rows show name, time, duration, number, log id, a
 * call-type icon and an avatar, either a contact photo or a coloured letter tile. Children are
 * found through the header string, so every header needs a list in the map; otherwise getChild and
 * getChildrenCount throw NullPointerException.
 */
package com.belrofen.contactlogfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;
import com.belrofen.contactlogfree.CircleTransform;
import com.belrofen.contactlogfree.R;
import com.belrofen.contactlogfree.pojo.CallLog_Detail_Pojo;

import java.util.HashMap;
import java.util.List;

public class CallLogExpandableListAdapterGroupby_Date extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Group positions index this list, and each entry is also the key into the child map.
	 */
	private List<String> _listDataHeader; // header titles Dates
	// child data in format of header title, child title
	private HashMap<String, List<CallLog_Detail_Pojo>> _listDataChild_CallLog;
	ColorGenerator generator = ColorGenerator.MATERIAL;
	private int themeType;



	public CallLogExpandableListAdapterGroupby_Date(Context context, List<String> listDataHeader,
			HashMap<String, List<CallLog_Detail_Pojo>> listChildData, int themeType) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild_CallLog = listChildData;
		this.themeType = themeType;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the header at groupPosition, then takes the entry at childPosititon from that
		// header's list.
		return this._listDataChild_CallLog.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}



	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CallLog_Detail_Pojo callLog_Detail_Pojo 	=(CallLog_Detail_Pojo) getChild(groupPosition, childPosition);
		final CallLogs callLog_viewHolder;

		// Views are inflated and looked up only once per row; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.calllog_missed_received_dialedcall, parent, false);


			callLog_viewHolder = new CallLogs();
			callLog_viewHolder.callLogType=(ImageView) convertView.findViewById(R.id.calllog_missed_received_dialed__logTypeImage);
			callLog_viewHolder.contactImage=(ImageView) convertView.findViewById(R.id.calllog_missed_received_dialed_contactImage);
			callLog_viewHolder.callLogID=(TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__callLogID);
			callLog_viewHolder.contactName=(TextView) convertView.findViewById(R.id.calllog_missed_received_dialed_ContactName);
			callLog_viewHolder.callDuration=(TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__Duration);
			callLog_viewHolder.phoneNumber=(TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__PhoneNumber);
			callLog_viewHolder.time=(TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__logTime);


			convertView.setTag(callLog_viewHolder);

		}else{
			callLog_viewHolder = (CallLogs) convertView.getTag();
		}






		// Log types: 3 missed, 1 incoming, 2 outgoing, 5 rejected; other types show no icon
		callLog_viewHolder.callLogType.setImageDrawable(null);
		if(callLog_Detail_Pojo.getLogType()==CallLog.Calls.MISSED_TYPE){
			callLog_viewHolder.callLogType.setImageResource(R.drawable.sym_call_missed_default);
		}

		if(callLog_Detail_Pojo.getLogType()==CallLog.Calls.INCOMING_TYPE){
			callLog_viewHolder.callLogType.setImageResource(R.drawable.sym_call_incoming_default);
		}

		if(callLog_Detail_Pojo.getLogType()==CallLog.Calls.OUTGOING_TYPE){
			callLog_viewHolder.callLogType.setImageResource(R.drawable.sym_call_outgoing_default);
		}
		
		if(callLog_Detail_Pojo.getLogType()==CallLog.Calls.REJECTED_TYPE){
			callLog_viewHolder.callLogType.setImageResource(R.drawable.rejected_call);
		}

		callLog_viewHolder.contactName.setText(String.valueOf(callLog_Detail_Pojo.getName()));

		callLog_viewHolder.time.setText(String.valueOf(callLog_Detail_Pojo.getTime()));

		callLog_viewHolder.callDuration.setText(callLog_Detail_Pojo.getCallDuration());
		callLog_viewHolder.phoneNumber.setText(callLog_Detail_Pojo.getPhoneNumber());
		callLog_viewHolder.callLogID.setText(callLog_Detail_Pojo.getLogID());



		// When a photo URI exists, Picasso loads it asynchronously with a placeholder and crops it
		// to a circle.
		if(callLog_Detail_Pojo.getContactImageUri()!=null){
			Picasso.with(_context).load(callLog_Detail_Pojo.getContactImageUri())
			.placeholder(R.drawable.default_avatar_contact_icon_1)
			.transform(new CircleTransform()).into(callLog_viewHolder.contactImage);
		}else{
			String name = "";
			// Uses the name's first character, e.g. "Anna" gives "A"; an empty name gives a tile
			// with no letter.
			if(callLog_Detail_Pojo.getName().length()>0){
				name = String.valueOf(callLog_Detail_Pojo.getName().charAt(0));
			}

			// Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for anything it cannot parse.
			int color = Color.parseColor(callLog_Detail_Pojo.getColorCode());
			TextDrawable drawable = TextDrawable.builder().buildRound(name, color);
			callLog_viewHolder.contactImage.setImageDrawable(drawable);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Uses the same header-to-list lookup as getChild, so both fail alike when a header has no
		// list.
		return this._listDataChild_CallLog.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// Only inflation is reused across calls; the header TextView is looked up on every call,
		// since there is no holder.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.calllog_calllog_header,
					parent, false);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.calllog_callLogHeader);
		lblListHeader.setText(headerTitle);

		return convertView;
	}



	@Override
	public boolean hasStableIds() {
		// False because ids are positions, which change when the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void deleteGroup() {

	}




	/**
	 * Caches the child row's views so a recycled row skips findViewById.
	 */
	class CallLogs {
		ImageView callLogType,contactImage;
		TextView contactName,callDuration,phoneNumber, callLogID, time;

	}




}
