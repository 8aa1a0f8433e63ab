/*
 * Draws a flattened knowledge-point tree in which each KnowledgePoint carries its own level, child
 * flag and expanded state. Entries whose hasChild is "0" get the leaf layout, with an asked marker
 * and a difficulty icon. All others get the branch layout, with an expanded icon. Both kinds are
 * indented by level times 25 pixels. The knowledgeIdList set starts empty and is exposed through
 * getKnowledgeIdList; nothing in this class adds to it.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.KnowledgePoint;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnowledgeTreeAdapter extends BaseAdapter {
	
	private Context context;
	private List<KnowledgePoint> knowledgeList;
	private Set<Integer> knowledgeIdList = new HashSet<Integer>();
	
	public KnowledgeTreeAdapter(Context context, List<KnowledgePoint> knowledgeList ){
		this.context=context;
		this.knowledgeList=knowledgeList;
		knowledgeIdList.clear();
	}
	
	public Set<Integer> getKnowledgeIdList(){
		return knowledgeIdList;
	}
	
	@Override
	public int getCount() {
		return knowledgeList.size();
	}
	@Override
	public Object getItem(int position) {
		return knowledgeList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KnowledgePoint kp = knowledgeList.get(position);
		// Only the exact string "0" counts as a leaf; any other value, "" included, gets the
		// branch layout.
		if(kp.getHasChild().equals("0")){
			View v = LayoutInflater.from(context).inflate(R.layout.item_knowledge_tree_nochild_layout, null);
			ImageView isAsked = (ImageView) v.findViewById(R.id.isasked);
			ImageView isPlay = (ImageView) v.findViewById(R.id.isplay);
			TextView itemCheckBox = (TextView) v.findViewById(R.id.item_knowledge_nochild_check);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.item_knowledge_nochild_layout);
			// INVISIBLE rather than GONE keeps the marker's space, so names line up whether a
			// point was asked or not.
			if(kp.isAsked()){isAsked.setVisibility(View.VISIBLE);}else{isAsked.setVisibility(View.INVISIBLE);}

            // 难度 1-5 对应不同图标，其他值隐藏
            if(kp.getDifficulty().equals("1")){
                isPlay.setImageResource(R.drawable.s1);
            }
            else if(kp.getDifficulty().equals("2")){
                isPlay.setImageResource(R.drawable.s2);
            }
            else if(kp.getDifficulty().equals("3")){
                isPlay.setImageResource(R.drawable.s3);
            }
            else if(kp.getDifficulty().equals("4")){
                isPlay.setImageResource(R.drawable.s4);
            }
            else if(kp.getDifficulty().equals("5")){
                isPlay.setImageResource(R.drawable.s5);
            }
            else {
                isPlay.setVisibility(View.INVISIBLE);
            }

			itemCheckBox.setText( kp.getName() );
            // Leaves pad the inner layout while branches pad the root view. For example, level 2
            // gives 50 px of left padding, and the right padding is 0 in both cases.
            layout.setPadding( kp.getLevel()*25, layout.getPaddingTop(), 0, layout.getPaddingBottom());

            return v;
		}else{
			View v = LayoutInflater.from(context).inflate(R.layout.item_knowledge_tree_haschild_layout, null);
			
			TextView itemTextView = (TextView) v.findViewById(R.id.item_knowledge_haschild_txt);
			ImageView itemImg = (ImageView) v.findViewById(R.id.item_knowledge_haschild_img);
			if(kp.isExpanded()){
				// Collapsed branches keep the image the layout defines; only expanded ones switch
				// to icon_11_hover.
				itemImg.setImageResource(R.drawable.icon_11_hover);
			}
			itemTextView.setText(kp.getName());
            v.setPadding( kp.getLevel()*25, v.getPaddingTop(), 0, v.getPaddingBottom());
			return v;
		}
	}

}
