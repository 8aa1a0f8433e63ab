/*
 * Builds a complaint about the item given by the aboutId extra, made of a title, body text, a type
 * chosen from a spinner and an optional photo. The constructor queues getPramer, which fetches the
 * complaint types and fills the spinner through initData. The selected spinner position maps back
 * into the same type list to set typeId. A picked photo returns in onActivityResult, is shown as a
 * downsampled preview and is also saved as a smaller JPEG whose path becomes currentPath. On
 * submit, that path becomes the File f, and creatComplain sends everything to the server.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydatec.pailida.modle.ComplainListBeen;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.PictureUtil;
import com.sydatec.pailida.util.Snippet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ComplaintsActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_title, et_content;
	private ImageView img_content;
	private Spinner sp_type;
	private Button btn_take_photo, btn_submit;
	private String aboutId;
	/**
	 * Holds the type list from the server. Spinner positions index into it, so it must not be
	 * replaced without rebuilding the spinner.
	 */
	List<ParametersValueList> type = new ArrayList<ParametersValueList>();
	private String typeId;
	/**
	 * Preview bitmap shown in img_content. It is recycled before a new photo is decoded and when
	 * the server rejects the picture.
	 */
	Bitmap bm;
	private String picPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints);
		aboutId = getIntent().getStringExtra("aboutId");
		findView();
		
	}

	private Handler creatComplain = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String title = et_title.getText().toString();
			// Only the title is checked here. Empty body text is sent as it is, and f stays null
			// when no photo has been picked.
			if (!TextUtils.isEmpty(title)) {
				ComplainListBeen obj = HttpClient.getInstance().CreatComplain(
						f, title, et_content.getText().toString(), typeId,aboutId);
				if (obj != null && obj.getReturnCode().equals("1")) {
					startActivity(new Intent(ComplaintsActivity.this,
							ComplaintsListActivity.class));
					ComplaintsActivity.this.finish();
				}else if(obj != null && obj.getReturnCode().equals("-9")){
					Toast.makeText(ComplaintsActivity.this, "图片不符合要求", Toast.LENGTH_SHORT).show();
					if(bm != null){
						bm.recycle();
						bm=null;
					}
					img_content.setImageBitmap(null);
				}
				
				else
					Toast.makeText(ComplaintsActivity.this, "投诉提交失败！",
							Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(ComplaintsActivity.this, "标题不能为空",
						Toast.LENGTH_LONG).show();
		};
	};

	public ComplaintsActivity() {
		// Queued from the constructor, so handleMessage runs later on the same looper. It relies
		// on findView having set sp_type before initData runs.
		getPramer.sendEmptyMessage(0);
	}

	private File f = null;
	private String currentPath = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, Snippet.TO_SELECT_PHOTO);
			break;
		case R.id.btn_submit:
			// currentPath points to the compressed copy made in onActivityResult, not to the
			// original photo. When no photo has been chosen, f keeps its previous value.
			if (!TextUtils.isEmpty(currentPath))
				f = new File(currentPath);
			creatComplain.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	private Handler getPramer = new Handler() {
		public void handleMessage(android.os.Message msg) {
			SystemParamters first = HttpClient.getInstance().getSystemParamters("014");
			// type first takes the list from this response whatever its return code. The second
			// request, with the same code, replaces it only when its return code is "1".
			if (first != null) type = first.getParametersValueList();
			SystemParamters sys = HttpClient.getInstance().getSystemParamters(
					"014");
			if (sys != null && sys.getReturnCode().equals("1")) {
				type = sys.getParametersValueList();
				if (type != null && type.size() > 0) {
					initData();
				}
			}
		};
	};

	private void findView() {
		getTv_title().setText("投诉");
		getTv_right_button().setVisibility(View.INVISIBLE);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		img_content = (ImageView) findViewById(R.id.img_content);
		img_content.setOnClickListener(this);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_take_photo.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// arg2 is the spinner position. It matches the index in type because initData builds
			// the spinner labels in the same order.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 获得类型ID 用于创建新的投诉
				typeId = type.get(arg2).getId();
				Logcat.d("--->" + typeId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void destoryBimap() { 
		  //做完必须释放 
		  if(bm!=null && !bm.isRecycled()){ 
		   bm.recycle(); 
		   bm = null; 
		  } 
		 } 

	protected void initData() {
		// One label per type, taken from each entry's content in list order, so positions stay
		// aligned with type.
		String type_data[] = new String[type.size()];
		for (int i = 0; i < type_data.length; i++)
			type_data[i] = type.get(i).getContent();
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> sp_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, type_data);
		// 绑定 Adapter到控件
		sp_type.setAdapter(sp_adapter);
		sp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == Snippet.TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			Log.i("dddd", "最终选择的图片=" + picPath);
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // inSampleSize 4 decodes at a quarter of the width and height, so a 4000x3000 photo
		    // becomes a 1000x750 preview. ARGB_4444 uses two bytes per pixel, about 1.5 MB for
		    // that preview.
		    options.inSampleSize = 4;
		    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		    options.inJustDecodeBounds = false;
		    // Frees the previous preview before decoding the new one, so choosing several photos
		    // in a row keeps only one preview bitmap alive.
		    destoryBimap();
		    bm = BitmapFactory.decodeFile(picPath, options);
			img_content.setImageBitmap(bm);
			// 生成用于上传的压缩小图
			if (picPath != null) {
				File f_ = new File(picPath);
				// This local bm shadows the field. The upload copy is a separate bitmap from
				// PictureUtil.getSmallBitmap, written as JPEG at quality 40 into the album
				// directory under "small_" plus the original file name.
				Bitmap bm = PictureUtil.getSmallBitmap(picPath);
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(new File(
							PictureUtil.getAlbumDir(), "small_" + f_.getName()));
					bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
					// currentPath is set only after the output stream opens. If opening fails,
					// currentPath keeps any earlier value and submit uses that earlier file.
					currentPath = PictureUtil.getAlbumDir() + "/small_"
							+ f_.getName();
					Log.d("picPath", "small-----:" + currentPath);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
