/*
 * Adapts a list of parameter values for a spinner, one row per entry, each row showing getDepict.
 * The list is held by reference, so changes to it show once the adapter is notified, and the
 * position doubles as the item id.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.ParametersValueList;

import java.util.List;

/**
 * Rows of a system parameter list (areas or grades), each showing its depict text.
 */
public class MySpinnerAdapter extends BaseAdapter {

	private List<ParametersValueList> dataList;
	private Context context;

	public MySpinnerAdapter(List<ParametersValueList> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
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
		// Rows are inflated only when no recycled view is offered; a reused row just gets its text
		// replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_spinner_layout, null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.item_spinner_txt);
		txt.setText(dataList.get(position).getDepict());
		return convertView;
	}
}
