/*
 * Shows one row per HealthList entry with its name, a recommend button and a star bar coloured by
 * score band. The score is parsed as an int. At 60 or below the button appears and opens
 * HealthRecommendActivity with the entry's id as "kid" and its difficulty as "did". The band comes
 * from parametersValueList: the last range that contains the score supplies a depict label. The
 * green, yellow or red bar matching that label is shown, with the entry's difficulty as its
 * rating.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydatec.pailida.HealthRecommendActivity;
import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.HealthList;
import com.sydatec.pailida.modle.ParametersValueList;

import java.util.List;

public class HealthAdapter extends BaseAdapter {
	Context context;
	List<ParametersValueList> parametersValueList;
	List<HealthList> healthListData;

	public HealthAdapter(Context context,
			List<ParametersValueList> parametersValueList,
			List<HealthList> healthListData) {
		this.context = context;
		this.parametersValueList = parametersValueList;
		this.healthListData = healthListData;
	}

	@Override
	public int getCount() {
		return healthListData.size();
	}

	@Override
	public Object getItem(int position) {

		return healthListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HealthList list;
		View v = LayoutInflater.from(context).inflate(R.layout.item_health,
				null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.knowledge_point = (TextView) v
				.findViewById(R.id.tv_item_exerpise);
		viewHolder.ratingBarRed = (RatingBar) v
				.findViewById(R.id.rating_bar_red);
		viewHolder.ratingBarGreen = (RatingBar) v
				.findViewById(R.id.rating_bar_green);
		viewHolder.ratingBaryellow = (RatingBar) v
				.findViewById(R.id.rating_bar_yellow);
		viewHolder.button = (Button) v.findViewById(R.id.btn_recommend);
		v.setTag(viewHolder);
		list = healthListData.get(position);
		viewHolder.knowledge_point.setText(list.getName());
		// The score must be an integer string, since "72.5" or "" makes parseInt throw
		// NumberFormatException. For example, 60 shows the button and 61 hides it.
		int score = Integer.parseInt(healthListData.get(position).getScore());

		if (score > 60) {
			viewHolder.button.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.button.setVisibility(View.VISIBLE);
		}
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ajfbajbf", "onClick:");
				context.startActivity(new Intent(context,
						HealthRecommendActivity.class).putExtra("kid",
						list.getId()).putExtra("did", list.getDifficulty()));
			}
		});
		String color = "";
		for (int i = 0; i < parametersValueList.size(); i++) {
			// Range bounds are parsed as doubles, then truncated, and both ends are inclusive. For
			// example, start "60.0" and end "79.9" match scores 60 through 79. When ranges
			// overlap, a later entry overrides an earlier one.
			if ((int) Double.parseDouble(parametersValueList.get(i)
					.getStartValue()) <= score
					&& score <= (int) Double.parseDouble(parametersValueList
							.get(i).getEndValue())) {
				color = parametersValueList.get(i).getDepict();
			}
		}
		// If no range matches, or the label is none of the three, color stays "" and all three
		// bars keep the layout's default visibility.
		if (color.equals("闯关成绩绿")) {
			Log.d("iii", "---" + color);
			viewHolder.ratingBarGreen.setVisibility(View.VISIBLE);
			viewHolder.ratingBaryellow.setVisibility(View.GONE);
			viewHolder.ratingBarRed.setVisibility(View.GONE);
			// The difficulty must parse as an int; it becomes the star count directly.
			viewHolder.ratingBarGreen.setRating(Integer.parseInt(list
					.getDifficulty()));
		} else {
			if (color.equals("闯关成绩黄")) {
				viewHolder.ratingBaryellow.setVisibility(View.VISIBLE);
				viewHolder.ratingBarGreen.setVisibility(View.GONE);
				viewHolder.ratingBarRed.setVisibility(View.GONE);
				viewHolder.ratingBaryellow.setRating(Integer.parseInt(list
						.getDifficulty()));
			} else {
				if (color.equals("闯关成绩红")) {
					viewHolder.ratingBarRed.setVisibility(View.VISIBLE);
					viewHolder.ratingBaryellow.setVisibility(View.GONE);
					viewHolder.ratingBarGreen.setVisibility(View.GONE);
					viewHolder.ratingBarRed.setRating(Integer.parseInt(list
							.getDifficulty()));
				}
			}
		}

		return v;
	}

	static class ViewHolder {
		TextView knowledge_point;
		RatingBar ratingBarRed;
		RatingBar ratingBarGreen;
		RatingBar ratingBaryellow;
		Button button;
	}

}
