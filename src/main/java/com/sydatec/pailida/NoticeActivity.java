/*
 * Shows one item in a detail screen, and the fromPage extra chooses the layout. The announcement
 * path renders HTML content in a WebView. Any other value shows plain text plus the sender's name.
 * onCreate reads the extras and wires the views through findView, then posts message 0 or 1 to
 * getNotice, which fetches the item by msgID and fills in the views. findView must run before that
 * post because the handler writes straight into the views it looks up.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.MessageDetail;
import com.sydatec.pailida.modle.MessageDetailBeen;
import com.sydatec.pailida.modle.Notice;
import com.sydatec.pailida.modle.NoticeBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.widget.LineTextView;

public class NoticeActivity extends BaseActivity {
    private TextView title_txt, time_txt, content_txt, tv_send_user_none;
    private LineTextView tv_send_user;
    private LinearLayout layout_txt;
    private WebSettings mWebSettings;
    private WebView mWebView;
    final String mimeType = "text/html";
    final String encoding = "utf-8";
    private String msgID;
    private String fromPage;
    private String userId;
    /**
     * Set to true only when the sender's role code is "001". While it is false, tapping the sender
     * name shows a toast instead of opening a profile.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_layout);
        fromPage = getIntent().getStringExtra("fromPage");
        msgID = getIntent().getStringExtra("msgID");
        getTv_title().setText(fromPage);
        getTv_right_button().setVisibility(View.INVISIBLE);
        findView();
        // The same fromPage value is also the screen title, so the caller's label picks both the
        // heading and the layout.
        if(fromPage.equals("公告")){
        	mWebView.setVisibility(View.VISIBLE);
        	content_txt.setVisibility(View.GONE);
        	layout_txt.setVisibility(View.GONE);
        	getNotice.sendEmptyMessage(0);
        }else{
        	mWebView.setVisibility(View.GONE);
        	content_txt.setVisibility(View.VISIBLE);
        	layout_txt.setVisibility(View.VISIBLE);
			getNotice.sendEmptyMessage(1);
        }
	}

	private void findView() {
	    layout_txt=(LinearLayout)findViewById(R.id.layout_txt);
	    tv_send_user=(LineTextView)findViewById(R.id.tv_send_user);
	    tv_send_user_none=(TextView)findViewById(R.id.tv_send_user_none);
		title_txt = (TextView) findViewById(R.id.msg_info_title_txt);
		time_txt = (TextView) findViewById(R.id.msg_info_send_time_txt);
		content_txt = (TextView) findViewById(R.id.msg_info_content_txt);
		mWebView = (WebView) findViewById(R.id.notice_webView);
        mWebSettings=mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLightTouchEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebView.setHapticFeedbackEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient()); 
        //点击用户弹出信息
        tv_send_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isClick==false){
					Toast toast=Toast.makeText(NoticeActivity.this, "无更多信息", Toast.LENGTH_LONG);
					toast.show();
				}else{
					// userId is filled in by the message fetch, so this opens the profile of the
					// sender shown on screen.
					startActivity(new Intent(NoticeActivity.this,UserInfoActivity.class)
					.putExtra("ids",userId));
				}
			}
		});
	}
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the Activity.
	 * Each message fetches and updates the views inside the same callback.
	 */
	private Handler getNotice = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null response or a missing notice leaves the views as they were inflated, with
				// no error shown.
				NoticeBeen been = HttpClient.getInstance().getNotice(msgID);
				Notice notice = null;
				if(been!=null){
					notice = been.getNotice();
				}
				if(notice!=null){
					title_txt.setText(notice.getTitle());
					time_txt.setText(notice.getCreateTime());
					// With a null base URL and an empty history URL, the HTML string is rendered
					// as given, using the fixed MIME type and utf-8 encoding.
					mWebView.loadDataWithBaseURL(null, notice.getContent(), mimeType, encoding, "");
				}
				break;
			case 1:
				MessageDetailBeen messageBeen=HttpClient.getInstance().getMessageDetail(msgID);
				// Only a return code of "1" counts as success. Anything else is ignored silently.
				if(messageBeen!=null&&messageBeen.getReturnCode().equals("1")){
					MessageDetail message=messageBeen.getMessage();
					title_txt.setText(message.getTitle());
					time_txt.setText(message.getSendTime());
					content_txt.setText(message.getContent());
					// userId is stored for every sender, but it is used only when the role check
					// below sets isClick.
					userId=message.getSendUser().getId();
					if(messageBeen.getMessage().getSendUser().getRole().getCode().equals("001")){
						isClick=true;
						tv_send_user_none.setVisibility(View.GONE);
						tv_send_user.setVisibility(View.VISIBLE);
						tv_send_user.setText(message.getSendUser().getName());
					}else{
						tv_send_user_none.setVisibility(View.VISIBLE);
						tv_send_user.setVisibility(View.GONE);
						tv_send_user_none.setText(message.getSendUser().getName());
					}
				}
				break;
			default:
				break;
			}
		}

	};
}
