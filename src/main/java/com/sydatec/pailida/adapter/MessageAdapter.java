/*
 * Supplies a ListView with one row per MessageList entry, showing its title and send time, and
 * showing the item_msg_new_img icon only when the entry's status is "0". The constructor keeps the
 * caller's list by reference rather than copying it, so clear() empties that same list. Each row's
 * tag carries the message id, so click handlers can read the id from the row view.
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

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageList> msgList = new ArrayList<MessageList>();
	private Context context;
	LayoutInflater mInflater;
	ViewHolder holder = null;
	

	static class ViewHolder {  
		TextView title;
		TextView time;
		ImageView img;
    }  
	
	public MessageAdapter( Context mContext, List<MessageList> mList) {
		mInflater = LayoutInflater.from(mContext);
		msgList = mList;
		context = mContext;
		// Logs every title once at construction for tracing; it has no effect on the rows.
		for(int i=0; i<msgList.size();i++){
			Log.v("adapter", msgList.get(i).getTitle());
		}
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		Log.d("item", msgList.get(position).getTitle());
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; code that needs the message id
		// reads the row tag set in getView.
		return 0;
	}
	@Override  
    public boolean isEnabled(int position) {  
        return true;  
  
    }  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("getView", msgList.get(position).getTitle());
		// A new row and holder are built on every call and convertView is ignored, so the holder
		// field only ever refers to the row built last.
		holder = new ViewHolder();
		View view= LayoutInflater.from(context).inflate(R.layout.item_msg_layout, null);
		holder.title = (TextView) view.findViewById(R.id.item_msg_title_txt);
        holder.time = (TextView) view.findViewById(R.id.item_msg_time_txt);
        holder.img = (ImageView) view.findViewById(R.id.item_msg_new_img);
        
        // The tag is the message id, not the holder, so listeners on the list can fetch the id
        // straight from the clicked view.
        view.setTag(msgList.get(position).getId());
        
        holder.title.setText(msgList.get(position).getTitle());
        holder.time.setText(msgList.get(position).getSendTime());
		
		// getStatus() must not be null here. Only the exact string "0" shows the icon; any other
		// value, such as "1", hides it with GONE so it takes no space.
		if(msgList.get(position).getStatus().equals("0")){
			holder.img.setVisibility(View.VISIBLE);
		}else{
			holder.img.setVisibility(View.GONE);
		}

		return view;
	}
	
	public void clear(){
		// Empties the shared list but does not call notifyDataSetChanged, so the caller has to do
		// that before the ListView redraws.
		msgList.clear();
	}
	
}
