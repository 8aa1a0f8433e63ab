/*
 * Builds menu rows from maps holding a "title" string and an "img" drawable resource id, inflating
 * a fresh menu_item each time. The count string given at construction appears as a badge only on
 * the row titled "消息", and only when it is non-empty and not "0".
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatec.pailida.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	private String count;
	
	public MenuAdapter(Context c, List<Map<String, Object>> l, String count) {
		context = c;
		list = l;
		this.count = count;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.menu_item, null);

		TextView tv_appNmae = (TextView) view.findViewById(R.id.tv_item);
		ImageView iv_appImg = (ImageView) view.findViewById(R.id.lv_item);
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);

		tv_appNmae.setText( list.get(position).get("title").toString());
		// The "img" value must be an Integer resource id, or the cast throws ClassCastException.
		iv_appImg.setImageResource((Integer) list.get(position).get("img"));
		
		// Only this title can show the badge; other rows keep tv_count's layout visibility. For
		// example, count "3" shows "3", while "0" or null changes nothing.
		if( list.get(position).get("title").toString().equals("消息") ){
			if( !TextUtils.isEmpty(this.count) && !this.count.equals("0") ){
				tv_count.setVisibility(View.VISIBLE);
				tv_count.setText( this.count );
			}
		}
		
		return view;
	}

}
