/*
 * Shows one rating bar per ParametersValueList entry and records the user's scores. initData fills
 * two parallel lists at construction: types with each entry's id and scores with "5", so index i
 * in both lists matches row i. Callers read the results back through getTypes and getScores.
 * Rating changes store an integer score, and getView restores each bar from scores so that a
 * recycled row shows its own value.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.ParametersValueList;

import java.util.ArrayList;
import java.util.List;

public class CommentRatingAdapter extends BaseAdapter {

	private List<String> types=new ArrayList<String>();
	private List<String> scores=new ArrayList<String>();
	
	private List<ParametersValueList> dataList;
	private Context context;
	
	public CommentRatingAdapter(List<ParametersValueList> dataList, Context context){
		this.dataList = dataList;
		this.context = context;
		
		initData();
	}
	
	/**
	 * Runs only from the constructor, so dataList must not grow afterwards. Otherwise
	 * scores.get(position) in getView has no entry for the new rows.
	 */
	private void initData() {
		types.clear();
		scores.clear();
		for(int i = 0; i < dataList.size(); i++){
			types.add(dataList.get(i).getId());
			scores.add("5");
		}
	}

	public List<String> getTypes(){
		return types;
	}
	public List<String> getScores(){
		return scores;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ParametersValueList param = dataList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_ratingbar_layout, null);
		}
		TextView paramTxt = (TextView) convertView.findViewById(R.id.item_comment_ratingbar_name_txt);
		RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.item_comment_ratingbar);
		final TextView scoreTxt = (TextView) convertView.findViewById(R.id.item_comment_ratingbar_score_txt);
		
		paramTxt.setText( param.getContent());
		// A recycled convertView gets its listener replaced before setRating, so writes go to this
		// row's position and not the one it showed before.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				scoreTxt.setText(rating + "");
				// The cast drops any fraction. For example, a rating of 3.5 shows "3.5" in
				// scoreTxt but stores "3".
				scores.set(position, (int) rating + "");
			}
		});
		ratingBar.setRating(Float.parseFloat(scores.get(position)));
		
		return convertView;
	}

}
