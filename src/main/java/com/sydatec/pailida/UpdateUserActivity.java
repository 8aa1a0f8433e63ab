/*
 * Loads the signed-in student's profile by logging in again with the stored credentials, then
 * fills the form and shows spendable gold and silver coins. The user can edit nickname, email,
 * weibo, real name, grade and area; grade and area come from one shared popup list filled by a
 * system-parameter request, and clickFlag tells the item click which field to write. Saving
 * validates the fields, sends the update, and on success refreshes the application's cached user
 * and saved preferences and broadcasts LOAD_USERINFO. A chosen photo comes back through
 * onActivityResult, which writes a compressed copy and uploads it, reloading the server photo on
 * failure. Every Handler here is created on the activity's thread, so its handleMessage runs on
 * the main looper.
 */
package com.sydatec.pailida;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.adapter.MySpinnerAdapter;
import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.StudentInfo;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.modle.User;
import com.sydatec.pailida.network.NetWorkUtil;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.ImageUitl;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.PictureUtil;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.Snippet;
import com.sydatec.pailida.util.UploadUtil;
import com.sydatec.pailida.util.Vistor;
import com.sydatec.pailida.widget.LineTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Upload-listener callbacks are turned into Messages for the handler field, so their handling runs
 * on the main looper.
 */
public class UpdateUserActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {

	private static final String TAG = "uploadImage";

	private EditText et_mail;
	private EditText et_weibo;
	private EditText et_real_name;
	private Button btn_sure_update;
	private ImageView user_photo;
	/**
	 * 0 means the popup is showing grades and 1 means areas; getGradeHandler or getAreaHandler
	 * sets it, and sysListItemClick reads it to decide which text view and id to update.
	 */
	private int clickFlag;

	/**
	 * Seeded from the login response in mHandler, replaced when the user picks from the popup, and
	 * sent as-is by updateUserHandler.
	 */
	private String gradeId;
	private String areaId;

	private TextView area_txt;
	private TextView grade_txt;

	private TextView tv_goldcoin;
	private TextView tv_silvercoin;
	private Button btn_recharge;
	private RelativeLayout changePic;
	private RelativeLayout layout_coin;
	private TextView coinState;

	private SaveFileUtil mSaveFileUtil;

	List<String> gradeList = new ArrayList<String>();

	// sysContentView popupwindow
	private ListView sysParamListView;
	/**
	 * The popup view, list and window are built once in findView and reused for both grade and
	 * area, with the adapter swapped in each time.
	 */
	private View sysContentView;
	private PopupWindow sysPopupWindow;
	private LineTextView nickNameTxt;

	/**
	 * Filled from the login response in mHandler; getCoin later reads studentInfo's coin fields,
	 * so it relies on that login having succeeded.
	 */
	private User user;
	private StudentInfo studentInfo;
	private String picPath = null;
	private Bitmap bm;
	Bitmap mBitmap = null;
	private Button btn_chenage_passwd;

	/**
	 * Logs in again and copies the response into the form. When isSina() is true the stored
	 * password is sent unchanged; otherwise its MD5 hash is sent. Only return code "1" fills the
	 * views; any other code or a null response shows a failure toast.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			LoginBeen obj = null;
			if (PaiLiDaApplication.getInstance().isSina()) {
				obj = HttpClient.getInstance().login(
						Vistor.getInstance(UpdateUserActivity.this)
								.getUserName(),
						Vistor.getInstance(UpdateUserActivity.this)
								.getPassword(), "001");

			} else {
				obj = HttpClient.getInstance().login(
						Vistor.getInstance(UpdateUserActivity.this)
								.getUserName(),
						MD5Tool.md5(Vistor.getInstance(
								UpdateUserActivity.this).getPassword()), "001");
			}
			if (obj != null && obj.getReturnCode().equals("1")) {
				user = obj.getUser();
				studentInfo = obj.getStudentInfo();
				gradeId = studentInfo.getGrade().getId();
				areaId = studentInfo.getArea().getId();
				area_txt.setText(studentInfo.getArea().getDepict());
				grade_txt.setText(studentInfo.getGrade().getDepict());
				et_real_name.setText(user.getRealName());
				et_mail.setText(user.getEmail());
				et_weibo.setText(user.getWeibo());
				nickNameTxt.setText(user.getName());
				// Shows spendable coins as total minus frozen, e.g. gold "120" with "20" frozen
				// displays 100; Integer.parseInt throws NumberFormatException if either value is
				// not a plain integer.
				tv_goldcoin.setText((Integer.parseInt(studentInfo
						.getGoldCoin()) - Integer.parseInt(studentInfo
						.getFreezeGoldCoin()))
						+ "");
				tv_silvercoin.setText((Integer.parseInt(studentInfo
						.getSilverCoin()) - Integer.parseInt(studentInfo
						.getFreezeSilverCoin()))
						+ "");
			} else {
				// 提示信息
				Toast.makeText(UpdateUserActivity.this, "获取信息失败！",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	private Handler updateUserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Validates against and updates the application's cached user and student info, not
			// the user and studentInfo fields filled by mHandler.
			User user = PaiLiDaApplication.getInstance().getLoginUser();
			StudentInfo studentInfo = PaiLiDaApplication.getInstance()
					.getStudentInfo();
			String loginName = Vistor.getInstance(UpdateUserActivity.this)
					.getUserName();
			String nickName = nickNameTxt.getText().toString();
			String email = et_mail.getText().toString();
			String weibo = et_weibo.getText().toString();
			String realName = et_real_name.getText().toString();
			Logcat.e("size--->" + nickName.length());
			// Checks run in a fixed order: nickname over 16, email over 100, bad email format,
			// weibo over 100, real name over 8. Only the first failure is reported, and only that
			// field is reset from the cached user; e.g. a 17-character nickname with a bad email
			// resets just the nickname.
			if (nickName.length() > 16) {
				Toast.makeText(UpdateUserActivity.this, "昵称长度不能超过16！",
						Toast.LENGTH_SHORT).show();
				nickNameTxt.setText(user.getName());
			} else if (email.length() > 100) {
				Toast.makeText(UpdateUserActivity.this, "邮箱长度不能超过100！",
						Toast.LENGTH_SHORT).show();
				et_mail.setText(user.getEmail());
			} else if (!Vistor.getInstance(UpdateUserActivity.this).isEmail(email)) {
				Toast.makeText(UpdateUserActivity.this, "邮箱格式不合法",
						Toast.LENGTH_SHORT).show();
				et_mail.setText(user.getEmail());
			} else if (weibo.length() > 100) {
				Toast.makeText(UpdateUserActivity.this, "微博长度不能超过100！",
						Toast.LENGTH_SHORT).show();
				et_weibo.setText(user.getWeibo());
			} else if (realName.length() > 8) {
				Toast.makeText(UpdateUserActivity.this, "真实姓名长度不能超过8位！",
						Toast.LENGTH_SHORT).show();
				et_real_name.setText(user.getRealName());
			} else {
				// Nothing is sent unless a connection attempt succeeds; otherwise only a network
				// toast is shown.
				if (NetWorkUtil.attemptConnect()) {
					BaseResponseBeen been = HttpClient.getInstance()
							.upDateUserInfo(loginName, nickName, email, weibo,
									realName, areaId, gradeId);
					if (been != null) {
						// Success is the error code string "Success"; any other code shows the
						// server's message, but only when it is non-empty.
						if (been.getError().getCode().equals("Success")) {
							user.setName(nickName);
							user.setEmail(email);
							user.setWeibo(weibo);
							user.setRealName(realName);
							user.setAreaId(areaId);
							user.setGradeId(gradeId);
							// The grade text is written to the cached student info, the saved file
							// and the user, so later screens see the new grade name without
							// another login.
							studentInfo.getGrade().setContent(
									grade_txt.getText().toString());
							mSaveFileUtil.setGradeContent(grade_txt.getText()
									.toString());
							user.setGradeName(grade_txt.getText().toString());
							user.setAreaName(area_txt.getText().toString());

							PaiLiDaApplication.getInstance().setUser(user);
							PaiLiDaApplication.getInstance().setNickName(
									nickName);
							mSaveFileUtil.setNickName(nickName);
							Toast.makeText(UpdateUserActivity.this, "修改成功！",
									Toast.LENGTH_SHORT).show();
							// Tells other parts of the app that listen for LOAD_USERINFO to reload
							// the profile.
							sendBroadcast(new Intent(
									ActionConstants.LOAD_USERINFO));
						} else {
							if (!TextUtils.isEmpty(been.getError()
									.getMessage())) {
								Toast.makeText(UpdateUserActivity.this,
										been.getError().getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(UpdateUserActivity.this, "数据异常！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UpdateUserActivity.this, "请检查您的网络！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_layout);
		// findView must run first because mHandler writes into the views it looks up;
		// sendEmptyMessage only queues the message, so the login runs after onCreate returns.
		findView();
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Looks up and wires every view, builds the shared popup, sets the title bar, and starts the
	 * photo load.
	 */
	public void findView() {
		mSaveFileUtil = new SaveFileUtil(UpdateUserActivity.this);
		btn_chenage_passwd = (Button) findViewById(R.id.btn_to_update_password);
		btn_chenage_passwd.setOnClickListener(onClick);
		// The password button keeps its listener but is hidden, so it cannot be tapped while
		// invisible.
		btn_chenage_passwd.setVisibility(View.INVISIBLE);
		area_txt = (TextView) findViewById(R.id.area_txt);
		grade_txt = (TextView) findViewById(R.id.grade_txt);
		area_txt.setOnClickListener(onClick);
		grade_txt.setOnClickListener(onClick);
		et_real_name = (EditText) findViewById(R.id.edit_real_name);
		et_mail = (EditText) findViewById(R.id.edit_email);
		et_weibo = (EditText) findViewById(R.id.edit_weibo);
		nickNameTxt = (LineTextView) findViewById(R.id.update_userinfo_name_txt);
		nickNameTxt.setOnClickListener(onClick);
		tv_goldcoin = (TextView) findViewById(R.id.tv_goldcoin);
		tv_silvercoin = (TextView) findViewById(R.id.tv_silvercoin);
		sysContentView = LayoutInflater.from(UpdateUserActivity.this).inflate(
				R.layout.sys_param_popwindow_layout, null);
		sysParamListView = (ListView) sysContentView
				.findViewById(R.id.sys_param_listview);
		sysParamListView.setOnItemClickListener(sysListItemClick);

		// Focusable popup sized to content; its width is later reset to the width of the field it
		// drops under.
		sysPopupWindow = new PopupWindow(sysContentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set alongside setOutsideTouchable so touches outside the popup
		// can dismiss it.
		sysPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sysPopupWindow.setOutsideTouchable(true);

		getTv_title().setText("我的资料");
		getTv_right_button().setVisibility(View.INVISIBLE);
		user_photo = (ImageView) findViewById(R.id.user_photo);
		changePic = (RelativeLayout) findViewById(R.id.change_pic);
		changePic.setOnClickListener(onClick);
		btn_sure_update = (Button) findViewById(R.id.btn_sure_update);
		btn_sure_update.setOnClickListener(onClick);
		layout_coin = (RelativeLayout) findViewById(R.id.getcoin);
		layout_coin.setOnClickListener(onClick);
		// The coin row is wired to onClick but hidden, and onClick has no case for its id.
		layout_coin.setVisibility(View.GONE);
		coinState = (TextView) findViewById(R.id.tv_geticon);
		setPhoto();
	}

	/**
	 * Fetches the avatar on a worker thread by the saved login id, falls back to the loading
	 * drawable when the fetch returns null, rounds the corners with radius 6, and posts the result
	 * to the UI thread to set the ImageView.
	 */
	public void setPhoto() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = HttpClient.getInstance().getImageStream(
						mSaveFileUtil.getLoginId());
				if (b == null) {
					b = BitmapFactory.decodeResource(getResources(),
							R.drawable.imgloading);
				}
				mBitmap = ImageUitl.toRoundCorner(b, 6);

				if (mBitmap != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							user_photo.setImageBitmap(mBitmap);
						}
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * Holds whichever list was loaded last, grade or area; sysListItemClick indexes into it by
	 * position.
	 */
	private List<ParametersValueList> currentList;
	private MySpinnerAdapter area_spinner_adapter;
	private MySpinnerAdapter grade_spinner_adapter;
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_to_update_password:
				intent = new Intent(UpdateUserActivity.this,
						UpdatePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.change_pic:
				intent = new Intent(UpdateUserActivity.this,
						SelectPicActivity.class);
				startActivityForResult(intent, Snippet.TO_SELECT_PHOTO);
				break;
			case R.id.grade_txt:
				// Grade and area only post a message here; the handler does the request and shows
				// the popup.
				getGradeHandler.sendEmptyMessage(0);
				break;
			case R.id.area_txt:
				getAreaHandler.sendEmptyMessage(0);
				break;
			case R.id.update_userinfo_name_txt:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpdateUserActivity.this);
				builder.setTitle("修改昵称");
				builder.setMessage("新昵称");
				// The dialog only changes the nickname label; nothing is sent until the save
				// button runs updateUserHandler.
				final EditText editText = new EditText(UpdateUserActivity.this);
				builder.setView(editText);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Whitespace-only input is rejected, but accepted input is stored
								// untrimmed, so surrounding spaces still count toward the
								// 16-character limit.
								if (editText.getText().toString().trim()
										.length() > 0) {
									nickNameTxt.setText(editText.getText()
											.toString());
								} else {
									Toast.makeText(UpdateUserActivity.this,
											"昵称不能为空", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();

				break;
			case R.id.btn_sure_update:
				updateUserHandler.sendEmptyMessage(0);
				break;
			default:
				break;
			}

		}
	};

	// list中的item点击事件
	private AdapterView.OnItemClickListener sysListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The popup is closed first, then the picked entry's text and id go to grade when
			// clickFlag is 0 or area when it is 1.
			sysPopupWindow.dismiss();
			ParametersValueList been = currentList.get(position);
			if (clickFlag == 0) {
				grade_txt.setText(currentList.get(position).getDepict());
				gradeId = been.getId();
			} else if (clickFlag == 1) {
				area_txt.setText(currentList.get(position).getDepict());
				areaId = been.getId();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the photo picker is handled; any other request or result
		// only reaches super.onActivityResult.
		if (resultCode == RESULT_OK) {
			if (requestCode == Snippet.TO_SELECT_PHOTO) {
				// 如果是直接从本地系统图库选择图片
				picPath = data.getStringExtra("photo_path");
				Log.i("dddd", "最终选择的图片=" + picPath);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes at a quarter of each side, e.g. a 4000x3000 photo
				// becomes 1000x750, one sixteenth of the pixels, for the preview.
				options.inSampleSize = 4;

				options.inPreferredConfig = null;

				options.inJustDecodeBounds = false;
				if (picPath != null) {
					bm = BitmapFactory.decodeFile(picPath, options);
					user_photo.setImageBitmap(bm);

					File file = new File(picPath);
					// A second, reduced bitmap is written as JPEG at quality 40 to the album
					// directory with a "small_" prefix; that copy, not the original, is uploaded.
					Bitmap bm2 = PictureUtil.getSmallBitmap(picPath);
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(new File(PictureUtil
								.getAlbumDir(), "small_" + file.getName()));
						bm2.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						// currentPath must be set before the message is queued because
						// updateImgHandler builds its File from it.
						currentPath = PictureUtil.getAlbumDir()
								+ "/small_" + file.getName();
						updateImgHandler.sendEmptyMessage(0);
						Log.d("currentPath", "small-----:" + currentPath);
					} catch (final FileNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Path of the compressed "small_" copy, written by onActivityResult and read by
	 * updateImgHandler.
	 */
	private String currentPath;
	/**
	 * Return code "1" means success and triggers a broadcast. "-9" (not a picture) and every other
	 * result show their failure toast and reload the server photo over the local preview.
	 */
	private Handler updateImgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The File is built from currentPath and uploaded with null as the second argument.
			File file = new File(currentPath);
			BaseResponseBeen been = HttpClient.getInstance().upLoadImg(file,
					null);
			if (been != null && been.getReturnCode().equals("1")) {
				Toast.makeText(UpdateUserActivity.this, "头像修改成功", Toast.LENGTH_SHORT)
						.show();
				sendBroadcast(new Intent(ActionConstants.LOAD_USERINFO));
			}else if(been != null && been.getReturnCode().equals("-9")){
				Toast.makeText(UpdateUserActivity.this, "图片不符合要求", Toast.LENGTH_SHORT)
				.show();
				setPhoto();
			} else {
				Toast.makeText(UpdateUserActivity.this, "头像修改失败", Toast.LENGTH_SHORT)
						.show();
				setPhoto();
			}

		}
	};

	/**
	 * Requests the grade parameter list; only return code "1" replaces currentList, installs a new
	 * adapter, sets clickFlag to 0, and drops the popup under grade_txt at its width. A null
	 * response or any other code does nothing and shows no message.
	 */
	public Handler getGradeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			SystemParamters sys = null;
			sys = HttpClient.getInstance().getSystemParamters(SysParamsCode.GRADE_CODE);

			if (sys != null) {
				if (sys.getReturnCode().equals("1")) {
					currentList = sys.getParametersValueList();

					grade_spinner_adapter = new MySpinnerAdapter(currentList,
							UpdateUserActivity.this);
					sysParamListView.setAdapter(grade_spinner_adapter);
					clickFlag = 0;
					sysPopupWindow.setWidth(grade_txt.getWidth());
					sysPopupWindow.showAsDropDown(grade_txt);
				}
			}
		};
	};
	/**
	 * Same as getGradeHandler but for AREA_CODE, setting clickFlag to 1 and anchoring under
	 * area_txt; whichever list loaded last decides what an item click writes.
	 */
	public Handler getAreaHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			SystemParamters sys = null;
			sys = HttpClient.getInstance().getSystemParamters(SysParamsCode.AREA_CODE);

			if (sys != null) {
				if (sys.getReturnCode().equals("1")) {
					currentList = sys.getParametersValueList();

					area_spinner_adapter = new MySpinnerAdapter(currentList,
							UpdateUserActivity.this);
					sysParamListView.setAdapter(area_spinner_adapter);
					clickFlag = 1;
					sysPopupWindow.setWidth(area_txt.getWidth());
					sysPopupWindow.showAsDropDown(area_txt);
				}
			}
		};
	};

	// 获取上传图片接口信息
	private static final int INIT = 4;
	/**
	 * Message codes for the upload callbacks; each value is distinct so handler can switch on
	 * msg.what.
	 */
	private static final int UPLOADING = 5;
	private static final int UPLOAD_DONE = 2;
	private static final int FILENOTFOUND = 1;

	/**
	 * Only UPLOAD_DONE and FILENOTFOUND have cases; INIT and UPLOADING messages pass straight to
	 * super.handleMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_DONE: {
				// Builds a text from the response code, the message and the request time reported
				// by UploadUtil.
				String t = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
						+ UploadUtil.getRequestTime() + "秒";


				break;

			}
			case FILENOTFOUND:
				toUploadFile();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Requests the daily coin on a worker thread; on an error code of "Success" it updates the
	 * state label on the UI thread and, when a coin number is present, shows silver as total minus
	 * frozen plus the new coins, e.g. 50 - 10 + 5 displays 45.
	 */
	protected void getCoin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final BaseResponseBeen obj = HttpClient.getInstance()
						.getCoin();
				if (obj != null) {
					if (obj.getError().getCode().equals("Success")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								coinState.setText("每日领取银币（今日已领取）");
								if (obj.getCoinNumber() != null) {
									tv_silvercoin.setText((Integer
											.parseInt(studentInfo
													.getSilverCoin())
											- Integer.parseInt(studentInfo
													.getFreezeSilverCoin()) + Integer
											.parseInt(obj.getCoinNumber()))
											+ "");
								}
							}
						});
					}
				}

			}
		}).start();

	}

	/**
	 * 上传服务器响应回调
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Packs the response code into arg1 and the message into obj under UPLOAD_DONE for
		// handler.
		Message msg = Message.obtain();
		msg.what = UPLOAD_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * 上传进度回调
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		// Packs the uploaded size into arg1 under UPLOADING.
		Message msg = Message.obtain();
		msg.what = UPLOADING;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);

	}

	/**
	 * 上传文件总大小
	 */
	@Override
	public void initUpload(int fileSize) {
		// Packs the total file size into arg1 under INIT.
		Message msg = Message.obtain();
		msg.what = INIT;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	private void toUploadFile() {
	}

	public void uploadFile(File imageFile) {
	}
}
