/*
 * Lists videos in a ListView and opens the tapped one in VideoPlayerActivity. The intent picks one
 * of two loading paths. Without an "aboutId" extra, a background thread searches by the key and id
 * extras for the first page of ten. With one, a thread first fetches the question outline for that
 * id and keeps its knowledge ids and difficulty, then starts a second thread that requests
 * matching videos with those values. Each path hands its result back through runOnUiThread, either
 * replacing videoList and notifying the adapter or showing a toast when the reply is null or its
 * code is not "1".
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sydatec.pailida.modle.QuestionOutlineBeen;
import com.sydatec.pailida.modle.VideoBeen;
import com.sydatec.pailida.modle.VideoListBeen;
import com.sydatec.pailida.util.AsyncImageLoader;
import com.sydatec.pailida.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity {
	private ListView videosListView;
	/**
	 * Only page 1 of 10 items is ever requested; nothing in this class changes pageIndex or
	 * pageSize.
	 */
	private Integer pageIndex = 1;
	private Integer pageSize = 10;
	private String key;
	private String k_id;
	private String g_id;
	private String s_id;
	private String aboutId;
	private List<VideoBeen> videoList = new ArrayList<VideoBeen>();
	private String difficulty;
	private List<String> knowledgeIds;
	/**
	 * Passed as the quantity argument of the matching-video request and never changed here.
	 */
	private String topicQuantity = "5";
	// One image request queue for the screen, shared by every row and stopped with the screen.
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_layout);
		// 初始化请求队列
		mRequestQueue = Volley.newRequestQueue(VideoListActivity.this);
		// getExtras starts a loading thread before findView attaches the adapter. This order works
		// because results are applied through runOnUiThread, and those runnables cannot run until
		// onCreate has returned on the main thread.
		getExtras();
		findView();
		setBase();
	}

	private void setBase(){
		getTv_title().setText("视频列表");
		getTv_right_button().setVisibility(View.INVISIBLE);
	}
	private void getExtras(){
		Intent intent = getIntent();
		aboutId = intent.getStringExtra("aboutId");
		if(aboutId == null){
			key = intent.getStringExtra("key");
			k_id = intent.getStringExtra("k_id");
			g_id = intent.getStringExtra("g_id");
			s_id = intent.getStringExtra("s_id");
			new Thread(new getVideoThread()).start();
		}else{
			new Thread(new getQuestionOutlineThread()).start();
		}
	}
	private void findView() {
		videosListView = (ListView) findViewById(R.id.videos_listview);
		videosListView.setAdapter(videosAdapter);
		videosListView.setOnItemClickListener(itemListener);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The tag is the video URL that getView stored on the row, so the click needs no
			// lookup in videoList; arg2 and arg3 go unused.
			String videoUrl = arg1.getTag().toString();
			Intent intent = new Intent(VideoListActivity.this,
					VideoPlayerActivity.class);
			intent.putExtra("url", videoUrl);
			startActivity(intent);
		}
	};

	private BaseAdapter videosAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled rows are reused as they are, because every child and the tag are rewritten
			// below for the new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(VideoListActivity.this)
						.inflate(R.layout.item_videos_layout, null);
			}
			VideoBeen video = videoList.get(position);
			TextView titleTxt = (TextView) convertView
					.findViewById(R.id.item_videos_title_txt);
			TextView knowledgeTxt = (TextView) convertView
					.findViewById(R.id.item_videos_knowledge_txt);
			ImageView picImg = (ImageView) convertView.findViewById(R.id.item_videos_pic_img);
			// Every item must carry a knowledge object, or building its row throws.
			knowledgeTxt.setText(video.getKnowledgeVO().getName());
			AsyncImageLoader.loadImageByUrl(video.getPagePhoto());
			picImg.setImageURI(Uri.parse(video.getPagePhoto()));
	        // 初始化LruCache
	        final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
	        // 创建ImageCache接口
	        ImageLoader.ImageCache mImageCache = new ImageLoader.ImageCache() {
	            @Override
	            public void putBitmap(String key, Bitmap value) {
	                lruCache.put(key, value);
	            }
	            
	            @Override
	            public Bitmap getBitmap(String key) {
	                return lruCache.get(key);
	            }
	        };
	        // 初始化ImageLoader并传入请求队列和ImageCache 
	        ImageLoader mImageLoader = new ImageLoader(mRequestQueue, mImageCache);
	        // ImageLoader调用get方法获取图片，需要传入ImageView、默认图片和加载失败后要显示的错误图片
	        ImageLoader.ImageListener mImageListener = ImageLoader.getImageListener(picImg, R.drawable.icon_pailida, R.drawable.icon_pailida);
			String pagePhoto = video.getPagePhoto();
			// The listener shows icon_pailida while the image loads and again if loading fails,
			// replacing whatever the setImageURI call above displayed.
			mImageLoader.get(pagePhoto, mImageListener);
			titleTxt.setText(video.getName());
			// Read back by itemListener to get the URL to play.
			convertView.setTag(video.getVideoUrl());
			return convertView;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return videoList.get(arg0);
		}

		@Override
		public int getCount() {
			return videoList.size();
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the dispatch threads of the request queue created in onCreate.
		mRequestQueue.stop();
		super.onDestroy();
	}

	class getVideoThread implements Runnable {

		@Override
		public void run() {
			// Passes g_id, s_id, k_id and key exactly as read from the intent, so any of them may
			// be null when that extra was missing.
			VideoListBeen been = HttpClient.getInstance().getVideoList(g_id, s_id, "92", k_id, key, pageIndex.toString(), pageSize.toString());
			if (been != null) {
				if (been.getReturnCode().equals("1")) {
					// 获取成功
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The list is swapped on the UI thread just before
							// notifyDataSetChanged, so the adapter only reads it on that thread.
							videoList = been.getItems();
							videosAdapter.notifyDataSetChanged();
						}
					});
				} else {
					// 服务器异常
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(VideoListActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				// 服务器异常
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(VideoListActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	
	class getQuestionOutlineThread implements Runnable {

		@Override
		public void run() {
			QuestionOutlineBeen been = HttpClient.getInstance().getQuestionOutline(aboutId);
			// On a null reply or any other code this thread ends quietly, leaving the list empty
			// and showing no toast.
			if (been != null && been.getReturnCode().equals("1")) {
					knowledgeIds = been.getQuestionVO().getKnowledgeIds();
					difficulty = been.getQuestionVO().getDifficulty();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Started only after knowledgeIds and difficulty are set above,
							// because getSysVideoThread reads those fields.
							new Thread(new getSysVideoThread()).start();
						}
					});
				}
			}
	}
	
	class getSysVideoThread implements Runnable {

		@Override
		public void run() {
			VideoListBeen been = HttpClient.getInstance().getSysVideoList(knowledgeIds, difficulty, topicQuantity);
			if (been != null) {
				if (been.getReturnCode().equals("1")) {
					// 获取成功
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							videoList = been.getItems();
							videosAdapter.notifyDataSetChanged();
						}
					});
				} else {
					// 服务器异常
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(VideoListActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				// 服务器异常
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(VideoListActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

}
