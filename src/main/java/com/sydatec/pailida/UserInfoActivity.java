/*
 * Shows another user's profile: onCreate keeps the user id from the "ids" extra, binds the views,
 * then posts an empty message so that mHandler fills them in after onCreate returns. The handler
 * sets the photo, using a bundled placeholder when none comes back, and then the name, area and
 * grade from the student-info request. The attention button sends a follow request for the same id
 * and hides itself on success. The button is also hidden when the loaded record reports isFans.
 */
package com.sydatec.pailida;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.FriendsAroundBeen;
import com.sydatec.pailida.modle.StudentInfoBeen;
import com.sydatec.pailida.modle.StudentVO;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;

public class UserInfoActivity extends BaseActivity {
	private TextView tv_nickName;
	private TextView tv_grade;
	private TextView tv_area;
	private Button btn_attention;
	private ImageView user_photo;
	private String userId;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * views; the message contents are ignored.
	 */
	private Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	Bitmap bitmap = HttpClient.getInstance().getImageStream(userId);
	    	if(bitmap == null){
	    		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgloading);
	    	}
	    	user_photo.setImageBitmap(bitmap);
	    	StudentInfoBeen obj = HttpClient.getInstance().StudentInfo(userId);
	    	// Unless the return code is the string "1", the views keep their layout text, and a
	    	// null reply shows no message.
	    	if (obj != null && obj.getReturnCode().equals("1")) {
	    		StudentVO data = obj.getStudentVO();
	    		tv_nickName.setText(data.getName());
	    		tv_area.setText(data.getAreaName());
	    		tv_grade.setText(data.getGradeName());
	    		if(data.isFans()){
	    			btn_attention.setVisibility(View.INVISIBLE);
	    		}
	    	}
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		userId = this.getIntent().getStringExtra("ids");
		Logcat.e("id---->"+userId);
		findView();
		// Must come after findView, because the handler writes to the view fields that findView
		// assigns.
		mHandler.sendEmptyMessage(0);
	}

	private void findView() {
		getTv_right_button().setVisibility(View.INVISIBLE);
		getTv_title().setText("好友信息");
		
		tv_nickName = (TextView) findViewById(R.id.tv_nickname);
		tv_grade = (TextView) findViewById(R.id.grade_txt);
		tv_area = (TextView) findViewById(R.id.area_txt);
		btn_attention = (Button)findViewById(R.id.btn_attention);
		user_photo = (ImageView) findViewById(R.id.user_photo);
		
		btn_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendsAroundBeen obj = HttpClient.getInstance().friendsAttention(userId, true);
				// On success the button is hidden so the same follow cannot be sent again from
				// this screen; a failure leaves it visible for another try.
				if (obj != null && obj.getReturnCode().equals("1")) {
					btn_attention.setVisibility(View.INVISIBLE);
					Toast.makeText(UserInfoActivity.this, "关注成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(UserInfoActivity.this, "关注失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
