/*
 * Builds message rows from a MessageList list: title, send time, the message id as the row tag,
 * and the item_msg_new_img icon visible only when the status is "0". The backing list can be
 * swapped with setList or emptied with clean(). Both act on the caller's own list object, and
 * neither one notifies the ListView.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.MessageList;

import java.util.List;

public class MyMsgListAdapter extends BaseAdapter{
	
	private List<MessageList> dataList;
	private Context context;
	

	public MyMsgListAdapter(List<MessageList> mList, Context mCotext) {
		dataList = mList;
		context = mCotext;

	}
	
	/**
	 * Swaps the list by reference only; the caller must call notifyDataSetChanged for the ListView
	 * to show the new data.
	 */
	public void setList(List<MessageList> mList){
		this.dataList = mList;
	}

	

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("dddd", "111");
		// Inflates a new row on every call without using convertView, so no state carries over
		// between rows.
		View view= LayoutInflater.from(context).inflate(R.layout.item_msg_layout, null);
		TextView msgTitleTxt = (TextView) view.findViewById(R.id.item_msg_title_txt);
		TextView msgTimeTxt = (TextView) view.findViewById(R.id.item_msg_time_txt);
		ImageView isReadImg = (ImageView) view.findViewById(R.id.item_msg_new_img);	

		msgTitleTxt.setText(dataList.get(position).getTitle());
		msgTimeTxt.setText(dataList.get(position).getSendTime());
	
		// The row tag holds the message id, so click handlers can read which message was tapped.
		view.setTag(dataList.get(position).getId());
	
		// A null status would throw here. Only "0" shows the icon; any other value removes it with
		// GONE.
		if(dataList.get(position).getStatus().equals("0")){
			isReadImg.setVisibility(View.VISIBLE);
		}else{
			isReadImg.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public void clean(){
		// Clears whichever list is current, so the size logged right after is always 0.
		dataList.clear();
		Log.d("ddd", "dataList.ize---" + dataList.size());
	}
	
}
