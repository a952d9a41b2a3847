/*
 * Binds a list of DialerPojo items into RecyclerView rows that show a number and its letters. Row
 * taps go to an OnClickListener supplied by the caller. Each holder installs its click handler
 * once, when it is created, and passes the tapped row's view rather than a position or data item.
 */
package com.belrofen.contactlogfree.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.contactlogfree.R;
import com.belrofen.contactlogfree.pojo.DialerPojo;

import java.util.List;

public class DialerAdapter extends RecyclerView.Adapter<DialerAdapter.MyViewHolder>{
	
	private List<DialerPojo> dialerPojoList;
	/**
	 * May be null; taps are then ignored.
	 */
	private final OnClickListener mListener;
	
	public DialerAdapter(List<DialerPojo> dialerPojoList, OnClickListener listener){
		this.dialerPojoList 		= dialerPojoList;
		this.mListener			= listener;
	}
	
	/**
	 * Receives the whole tapped row view.
	 */
	public interface OnClickListener{
		void onListItemClick(View view);
	}
	
	public class MyViewHolder extends RecyclerView.ViewHolder{
		public TextView number, alphs;
		public View mView;
		

		public MyViewHolder(View view) {
			super(view);			
			mView					= view;
			
			number 		= (TextView) view.findViewById(R.id.number);
			alphs		= (TextView) view.findViewById(R.id.alphabatics);
			
			
			// Registered once per holder, so a recycled holder keeps the same handler whatever
			// item it is bound to later.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						// Notify the listener that an item has been selected.
						mListener.onListItemClick(mView);
					}
					
				}
			});
		}	
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
	            .inflate(R.layout.dialer_inner, parent, false);

	        return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		DialerPojo dialerPojo= dialerPojoList.get(position);
		
		// Text is set on every bind because holders are reused for other positions.
		holder.number.setText(dialerPojo.getNumber());
		holder.alphs.setText(dialerPojo.getAlphabetic());
		
		// A row whose letters are empty hides them; a recycled row with letters shows them again.
		if(dialerPojo.getAlphabetic().equalsIgnoreCase("")){
			holder.alphs.setVisibility(View.GONE);
		} else {
			holder.alphs.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	public int getItemCount() {
		// Read straight from the list, so the list passed in must stay in step with any notify
		// calls.
		return this.dialerPojoList.size();
	}
}
