/*
 * Shows the about screen: a version label, a fixed list of four actions, and the setup for social
 * sharing. onCreate binds the views, fills the list, and then configures the shared share
 * controller. A tap is handled by the title of the tapped row. onActivityResult passes results
 * from single-sign-on logins back to the handler registered in setContent.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydatec.pailida.util.DownLoadFile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutPailidActivity extends BaseActivity {
	private IWXAPI api;
	ListView mList;
	private TextView tv_name;

	String appID="YOUR_WECHAT_APP_ID";
	String contentUrl="http://www.photoanswer.example/android_show.html";
	String contentUrlQQ="http://www.photoanswer.example/share.html";
	
	/**
	 * This one controller is used by setContent, the share row and onActivityResult, so all three
	 * see the same configuration and SSO handlers.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// findView must run before initData, because initData sets the adapter and listener on
		// mList, which findView assigns.
		findView();
		initData();
		setContent();

	}	
	private void setContent() {
		api=WXAPIFactory.createWXAPI(this, appID);
		// The default share text carries the QQ link. The WeChat and WeChat-moments targets get
		// contentUrl instead, through their own support calls below.
		mController.setShareContent("拍立答为您答疑解惑，"+contentUrlQQ);
		mController.setShareMedia(new UMImage(this, "http://www.photoanswer.example/images/share.png"));
		mController.getConfig().supportWXPlatform(this, appID, contentUrl).setWXTitle("拍立答APP");
		mController.getConfig().supportWXCirclePlatform(this, appID, contentUrl).setCircleTitle("拍立答APP...");
	    mController.getConfig().supportQQPlatform(this, contentUrlQQ);
	    // These handlers are what onActivityResult later looks up by request code. Without them,
	    // SSO login results for QZone and Sina would be dropped.
	    mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
	    mController.getConfig().setSsoHandler(new SinaSsoHandler());
	    
	}
	
	private void initData() {
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.item_about, new String[] { "title", "img" },
				new int[] { R.id.name, R.id.icon });
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getData() builds a new list in the same order as the adapter's list, so position
				// points to the same row. For example, position 2 gives "去评分" and opens the store
				// rating page. Dispatch compares title strings, so renaming a title in getData
				// means changing it here as well.
				if(getData().get(position).get("title").equals("版本检查")){	
					new DownLoadFile(AboutPailidActivity.this).startDoenLoad("StudentClient");
				}else if(getData().get(position).get("title").equals("新手引导")){	
					startActivity(new Intent(AboutPailidActivity.this, GuideActivity.class).putExtra("tag", "about"));
				}else if(getData().get(position).get("title").equals("去评分")){	
					// The market URI is built from the running package name, so it always targets
					// this app's store page.
					Uri uri = Uri.parse("market://details?id="+getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else if(getData().get(position).get("title").equals("分享")){
					mController.openShare(AboutPailidActivity.this, false);
				}
			}
		});
	}

	/**
	 * Row order fixes the click positions 0 to 3. Each map uses the keys "title" and "img" that
	 * the SimpleAdapter maps to R.id.name and R.id.icon.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		map = new HashMap<String, Object>();
		map.put("title", "版本检查");
		map.put("img", R.drawable.arrow);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "新手引导");
		map.put("img", R.drawable.arrow);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "去评分");
		map.put("img", R.drawable.arrow);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title", "分享");
		map.put("img", R.drawable.arrow);
		list.add(map);

		return list;
	}

	private void findView() {
		mList = (ListView) findViewById(R.id.about_listView);
		getTv_right_button().setVisibility(View.INVISIBLE);
		getIv_line().setVisibility(View.VISIBLE);
		getTv_title().setText("关于拍立答");
		getIv_line().setVisibility(View.VISIBLE);
		getIv_line().setBackgroundColor(getResources().getColor(R.color.about_color));

		tv_name = (TextView) findViewById(R.id.name);
		// The version text is set only when DownLoadFile returns a non-empty version name.
		// Otherwise the layout's own text stays.
		if (!TextUtils.isEmpty(DownLoadFile.getVersionName(AboutPailidActivity.this))) {
			tv_name.setText("拍立答" + DownLoadFile.getVersionName(AboutPailidActivity.this));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code selects the matching SSO handler. Codes that no registered handler owns
		// give null and are ignored.
		UMSsoHandler ssoHandler = mController
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	

}
