/*
 * Lists FreshThings posts with nickname, title, time and the author's avatar, plus a follow
 * button. The button is hidden when the author is already followed or is the logged-in user.
 * Tapping it calls HttpClient.friendsAttention for the post's author, directly inside the click
 * handler. On return code "1" it hides the button and broadcasts FRESH_THINGS_ACTION so receivers
 * can refresh; otherwise it shows a failure toast.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.PaiLiDaApplication;
import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.FreshThings;
import com.sydatec.pailida.modle.FriendsAroundBeen;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;

import java.util.List;

public class ForumsListAdapter extends BaseAdapter {

	private List<FreshThings>  dataList;
	private Context context;
	
	public ForumsListAdapter(List<FreshThings> dataList,Context context){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		FreshThings freshThings = null;
		// freshThings stays null only for an empty list, and getCount returns 0 then, so getView
		// is not asked for a row.
		if (dataList != null && dataList.size() > 0) {
			 freshThings = dataList.get(position);
		}
		View mCV= LayoutInflater.from(context).inflate(R.layout.item_forums_layout, null);
		ImageView img = (ImageView) mCV.findViewById(R.id.item_forums_photo_img);
		TextView nameTxt = (TextView) mCV.findViewById(R.id.item_forums_nickName_txt);
		TextView titleTxt = (TextView) mCV.findViewById(R.id.item_forums_title_txt);
		TextView timeTxt = (TextView) mCV.findViewById(R.id.item_forums_time_txt);
		final Button btn_attention = (Button) mCV.findViewById(R.id.item_forums_attention_img);

		// isFans is compared as the string "true". Any other value, "false" included, leaves the
		// button visible unless the author check below hides it.
		if (freshThings.getIsFans().equals("true")) {
			btn_attention.setVisibility(View.INVISIBLE);
		}

		// Compares the author's id with the logged-in user's id, so a user's own posts never offer
		// a follow button.
		if (freshThings.getUserId().equals(PaiLiDaApplication.getInstance()
				.getLoginUser().getId())) {
			btn_attention.setVisibility(View.INVISIBLE);
		}

		nameTxt.setText(freshThings.getNickName());
		titleTxt.setText(freshThings.getTitle());
		timeTxt.setText(freshThings.getTime());
	    // Rows are not reused, so the avatar bitmap is fetched by user id every time a row is
	    // built.
	    img.setImageBitmap(HttpClient.getInstance().getImageStream(freshThings.getUserId()));
		
		btn_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsAroundBeen obj=HttpClient.getInstance().friendsAttention(dataList.get(position).getUserId(),true);
				// A null result and any return code other than "1" both lead to the toast.
				if (obj!=null&&obj.getReturnCode().equals("1")) {
					btn_attention.setVisibility(View.INVISIBLE);
					context.sendBroadcast(new Intent(ActionConstants.FRESH_THINGS_ACTION));
				}else {
					Toast.makeText(context, "关注失败",Toast.LENGTH_LONG).show();
				}
			}
		});
		return mCV;
	}

}
