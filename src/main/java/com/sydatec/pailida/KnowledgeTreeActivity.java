/*
 * Shows a knowledge-point tree for the given grade and subject in a ListView, loading each node's
 * children from the backend only when that node is clicked. onCreate sends an empty message so the
 * handler fetches the root nodes. A click on a leaf returns its id and name to the caller and
 * closes the screen. A click on a parent posts a message with the node and its row position, and
 * the handler then inserts the children under that row or removes the deeper rows beneath it.
 * knowledgeList is the list the adapter shows, so each change ends with notifyDataSetChanged.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sydatec.pailida.adapter.KnowledgeTreeAdapter;
import com.sydatec.pailida.modle.KnowledgeBeen;
import com.sydatec.pailida.modle.KnowledgePoint;
import com.sydatec.pailida.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeTreeActivity extends BaseActivity{	
	
	private String gradeID; 						//主界面传过来的年级ID
	private String subID; 						//主界面传过来的科目ID
	private ListView knowledgeTreeListView;		//树形ListView，用于显示知识树
	private KnowledgeTreeAdapter knowledgeTreeAdapter;	//树形ListView 的adapter
	private KnowledgeBeen knowledgeBeen;		//获取知识点的返回对象
	private List<KnowledgePoint> knowledgeList =new ArrayList<KnowledgePoint>();//listview展示的list,可以直接来自后台取回的list，也可以是自己组装的
	private List<KnowledgePoint> knowledgeListTemp =new ArrayList<KnowledgePoint>();//listview展示的list,用来暂时保存从后台取回的数据
	private LinearLayout sp_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.knowledge_pass_through);
		// The launching intent must carry extras, and both IDs are sent with every fetch.
		subID = getIntent().getExtras().getString("subID");
		gradeID = getIntent().getExtras().getString("gradeID");
		findView();
		// A message with a null obj tells the handler to load the root level and build the
		// adapter.
		getKnowledgeHandler.sendEmptyMessage(0);	//向getKnowledgeHandler发送空包告诉它要从后台获取知识点节点信息
	}
	/**
	 * 绑定和获取布局的View并设置点击事件
	 */
	private void findView() {
		knowledgeTreeListView=(ListView)findViewById(R.id.set_knowledge_point_listView);
		knowledgeTreeListView.setFocusable(true);
		sp_layout = (LinearLayout) findViewById(R.id.sp_lauout);
		sp_layout.setVisibility(View.GONE);
		knowledgeTreeListView.setOnItemClickListener(itemListener);
		getTv_title().setText("知识树");
		getTv_right_button().setVisibility(View.INVISIBLE);

	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.v("TAG", "OnItemClickListener-----------------------");
			KnowledgePoint kp=knowledgeList.get(position);//获取点击的对象
			// A hasChild of "0" marks a leaf: result code 1 passes its id and name back to the
			// activity that opened this screen.
			if(kp.getHasChild().equals("0")){//先判断是否有子节点
				Toast.makeText(KnowledgeTreeActivity.this, knowledgeList.get(position).getName()+knowledgeList.get(position).getId(), Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("resultID",String.valueOf(knowledgeList.get(position).getId()));	
				intent.putExtra("resultName",knowledgeList.get(position).getName());	
				setResult(1, intent);
				finish();
			}else{
				Message msg=new Message();
				msg.obj=kp.getId();
				Bundle bundle=new Bundle();
				bundle.putSerializable("knowledge_point", kp);//传递被点击的知识点对象
				msg.setData(bundle);
				// The row position lets the handler place the children directly below the clicked
				// row.
				msg.arg1=position;
				getKnowledgeHandler.sendMessage(msg);
			}
		}
	};
	
	
	private Handler getKnowledgeHandler = new Handler() {
		public void handleMessage(Message msg) {//如果发送的是空包，msg.obj为null，表示获取根节点
			Object o=msg.obj;
			// Passes the clicked node's id, or null for the root level, together with the area,
			// grade and subject.
			knowledgeBeen=HttpClient.getInstance().getChildKnowledge(o==null?null:o.toString(), PaiLiDaApplication.getInstance().getAreaID(), gradeID,subID);	
			// Any null response or return code other than "1" leaves the list and view unchanged.
			if(knowledgeBeen!=null&&"1".equals(knowledgeBeen.getReturnCode()) ){//判断获取是否成功
				knowledgeListTemp=knowledgeBeen.getKnowledgeList();
				if(msg.obj==null){
					// The adapter is only created here, so expanding and collapsing depend on the
					// root load having succeeded.
					knowledgeList=knowledgeListTemp;
					knowledgeTreeAdapter=new KnowledgeTreeAdapter(KnowledgeTreeActivity.this, knowledgeList);
					knowledgeTreeListView.setAdapter(knowledgeTreeAdapter);	
				}else{
					KnowledgePoint kp=(KnowledgePoint)msg.getData().get("knowledge_point");
					if(!kp.isExpanded()){
						kp.setExpanded(true);	
						int level =kp.getLevel();
						int j=1;
						Log.v("TAG", "knowledgeListTemp before add size == "+knowledgeListTemp.size());
						Log.v("TAG", "knowledgeList before add size == "+knowledgeList.size());
						// Only entries whose parentId matches are inserted, keeping the server's
						// order. Example: a node at row 3 with level 1 and two children puts them
						// at rows 4 and 5 with level 2.
						for(KnowledgePoint knpt:knowledgeListTemp){
							if(knpt.getParentId().equals(kp.getId())){
								knpt.setLevel(level+1);
								knpt.setExpanded(false);
								knowledgeList.add(msg.arg1+j,knpt);
								j++;
							}
						}
						Log.v("TAG", "knowledgeList after add size == "+knowledgeList.size());
						knowledgeTreeAdapter.notifyDataSetChanged();	
					}else{
						// Collapsing also runs the fetch above but does not use its result.
						kp.setExpanded(false);
						Log.v("TAG", "knowledgeListTemp before removeAll size == "+knowledgeListTemp.size());
						Log.v("TAG", "knowledgeList before removeAll size == "+knowledgeList.size());
						// Collapsing removes the rows below the clicked node that sit deeper than it:
						// its children and those of any child left open.
						while(knowledgeList.size()>msg.arg1+1&&knowledgeList.get(msg.arg1+1).getLevel()>kp.getLevel()){
							knowledgeList.remove(msg.arg1+1);
						}
						Log.v("TAG", "knowledgeList after removeAll size == "+knowledgeList.size());
						knowledgeTreeAdapter.notifyDataSetChanged();
					}
				}
										
			}
		}
	};

	
}
