/*
 * Builds one row per Talk in the list, showing the user name, time and content, plus an image that
 * is either loaded through QuestionDetailActivity.setBackGround or hidden. Every getView call
 * inflates a fresh item_left row and ignores convertView, so the ViewHolder tag is set but never
 * read back here. Tapping a row's image passes that Talk's image id to SavePhoto.saveImg. The
 * adapter keeps the caller's list reference, so clear empties the caller's list too.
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

import com.sydatec.pailida.QuestionDetailActivity;
import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.Talk;
import com.sydatec.pailida.util.SavePhoto;

import java.util.List;

/**
 * 自定义的Adapter
 */
public class AdapterForLinearLayout extends BaseAdapter {

   LayoutInflater mInflater;
   private List<Talk> data;

   Context context;

    QuestionDetailActivity questionDetailActivity;
   public AdapterForLinearLayout(Context context, List<Talk> data) {
       this.data = data;
       mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       questionDetailActivity = new QuestionDetailActivity();
       this.context = context;
   }

   @Override
   public int getCount() {
       return data.size();
   }

   @Override
   public Object getItem(int position) {
       // Returns the position boxed as an Integer rather than the Talk, so callers must look the
       // Talk up in the list themselves.
       return position;
   }

   @Override
   public long getItemId(int position) {
       return position;
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
	   ViewHolder viewHolder = new ViewHolder();
	   View v = mInflater.inflate(R.layout.item_left, null);

	   viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
	   viewHolder.tv_data = (TextView) v.findViewById(R.id.tv_data);
	   viewHolder.tv_title = (TextView) v.findViewById(R.id.tv_title);
	   viewHolder.img_imgage = (ImageView)v.findViewById(R.id.img_content_photo_img);
	   v.setTag(viewHolder);
	  
	   // Sets the row's view id to its position, so a handler holding only the view can recover
	   // the index.
	   v.setId(position);
           // The literal string "null" is handled like a real null: both hide the image. For
           // example, an id of "null" takes the else branch and the ImageView goes GONE.
           if( data.get(position).getImageId()!=null&& !data.get(position).getImageId().equals("null") ) {
               questionDetailActivity.setBackGround(data.get(position).getImageId(),viewHolder.img_imgage);
           }else {
               viewHolder.img_imgage.setVisibility(View.GONE);
           }

	   viewHolder.tv_name.setText(data.get(position).getTalkUserName());
	   viewHolder.tv_data.setText(data.get(position).getTalkTime());
	   viewHolder.tv_title.setText(data.get(position).getContent());
	   viewHolder.img_imgage.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Log.d("dddd", "dddd");
            SavePhoto.saveImg(context, data.get(position).getImageId(), "0");
		}
	});
	   
	   return v;
   }

   /**
    * Clears the shared list in place, then notifyDataSetChanged makes attached views redraw with
    * getCount now 0.
    */
   public void clear(){
       data.clear();
       notifyDataSetChanged();
   }

   public class ViewHolder {
	   public TextView tv_name;
	   public TextView tv_data;
	   public TextView tv_title;
	   public ImageView img_imgage;
   }
}
