/*
 * Shows each ExercisesList title as one text row in a list, with the row background alternating by
 * position. Count and items come straight from the list passed to the constructor, which is held
 * by reference, not copied.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.ExercisesList;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private List<ExercisesList> mList;
	private Context mContext;
	LayoutInflater mInflater;

	public SearchAdapter(Context context, List<ExercisesList> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}  
          
    @Override  
    public int getCount() {  
        return mList.size();  
    }  

    @Override  
    public Object getItem(int position) {  
        return mList.get(position);  
    }  

    @Override  
    public long getItemId(int position) {  
    	return 0;
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	// A new row is inflated on every call and convertView is ignored, so nothing carries over
    	// from a previously shown row.
    	View v = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);
    	LinearLayout layout = (LinearLayout) v.findViewById(R.id.search_recult_layout);
    	// Even positions get light blue and odd positions light red, e.g. 0 blue, 1 red, 2 blue.
    	if(position%2==0){
    		layout.setBackgroundResource(R.drawable.shape_lightblue);
    	}else{
    		layout.setBackgroundResource(R.drawable.shape_lightred);
    	}
    	TextView item_txt = (TextView) v.findViewById(R.id.item_search_txt);
    	Log.d("ddd", "----"+mList.get(position).getTitle());
    	item_txt.setText(mList.get(position).getTitle());
    	return v;
    }  
}
