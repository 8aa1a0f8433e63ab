/*
 * Shows each ComplainList entry as an item_msg_layout row with its title and complaint time. A
 * new-marker image is shown unless the entry's status is "9". A fresh row is inflated on every
 * call, and the row's tag holds the entry's id so a click handler can read it from the view.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.ComplainList;

import java.util.List;

public class CcmplainAdapter extends BaseAdapter {


    private LayoutInflater inflater;
	private Context context;
	private List<ComplainList> mData;

	public CcmplainAdapter(Context context,List<ComplainList> mData){
		this.context=context;
		this.mData=mData;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart; use the view tag or the position
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View mCV= inflater.inflate(R.layout.item_msg_layout, null);
		
		TextView msgTitleTxt=(TextView)  mCV.findViewById(R.id.item_msg_title_txt);
		
		TextView msgTimeTxt=(TextView) mCV.findViewById(R.id.item_msg_time_txt);

		ImageView isReadImg=(ImageView)  mCV.findViewById(R.id.item_msg_new_img);
		
		msgTitleTxt.setText(mData.get(position).getTitle());
		msgTimeTxt.setText(mData.get(position).getComplainTime());
		mCV.setTag(mData.get(position).getId());

        // Only status "9" hides the marker, and any other value, "" included, shows it. getStatus
        // must not return null, or equals throws.
        if (mData.get(position).getStatus().equals("9")){
            isReadImg.setVisibility(View.GONE);
        }else {
            isReadImg.setVisibility(View.VISIBLE);
        }

		return mCV;
	}

}
