/*
 * Shows chat messages in a list. It inflates a right-side layout for the user's own messages and a
 * left-side layout for others. Own-message bubbles take a background chosen by themeType 0 to 3;
 * any other value keeps the layout's default. The message body is rendered from HTML, while the
 * sender label and time are set as plain text.
 */
package com.belrofen.contactlogfree.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrofen.contactlogfree.R;
import com.belrofen.contactlogfree.pojo.Chatting;

import java.util.List;

public class ChatScreenAdapter extends BaseAdapter {

	private Context context;
	private List<Chatting> messagesItems;
	int themeType;

	public ChatScreenAdapter(Context context, List<Chatting> navDrawerItems, int themeType) {
		this.context = context;
		this.messagesItems = navDrawerItems;
		this.themeType= themeType;
	}

	@Override
	public int getCount() {
		return messagesItems.size();
	}

	@Override
	public Object getItem(int position) {
		return messagesItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fetched once on the first getView call and reused for every later row.
	 */
	LayoutInflater mInflater;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		Chatting chat = messagesItems.get(position);


		if (mInflater == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		}

		TextView txtMsg;

		// convertView is never reused: both branches inflate a fresh view, since the layout
		// depends on which side the message belongs to.
		if (messagesItems.get(position).isSelf()) {
			// With a null parent the view is inflated without parent layout params, which the
			// InflateParams suppression above covers.
			view = mInflater.inflate(R.layout.chat_list_item_message_right,null);

			txtMsg = (TextView) view.findViewById(R.id.chat_message_messageBody);

			if(themeType==0){				
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color);
			}else if(themeType==1){				
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color_red);
			}else if(themeType==2){				
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color_orange);
			}else if(themeType==3){				
				txtMsg.setBackgroundResource(R.drawable.chat_bg_msg_color_blue);
			}

		} else {
			view = mInflater.inflate(R.layout.chat_list_item_message_left, null);
			txtMsg = (TextView) view.findViewById(R.id.chat_message_messageBody);

		}

		TextView lblFrom = (TextView) view.findViewById(R.id.chat_label);
		TextView messageTime = (TextView) view.findViewById(R.id.chat_message_messages_time);


		// Html.fromHtml interprets tags, so "<b>hi</b>" shows a bold "hi".
		txtMsg.setText(Html.fromHtml(chat.getMessage()));
		messageTime.setText(chat.getMessageTime());
		lblFrom.setText(chat.getFromName());

		return view;
	}

}
