/*
 * Builds an exercise search screen. On creation a background thread fetches the grade and subject
 * parameter lists, and a main-thread handler then fills the grade, subject, difficulty and
 * elective spinners and attaches their listeners. The listeners keep string ids in fields, where
 * "0" means no filter, and changing grade or subject clears any picked knowledge point. A
 * knowledge point can only be picked once both grade and subject are set, and its id comes back
 * through onActivityResult. Tapping search forwards the keyword and ids to SearchResultActivity
 * once at least one criterion is set.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.ExercisesList;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.KnowledgeData;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.StudentInfoImpl;
import com.sydatec.pailida.util.StudentInfoService;
import com.sydatec.pailida.util.Vistor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchExercisesActivity extends BaseMenuActivity {
	/**
	 * Difficulty rows from getData, each map holding an "id" string and a "content" label. They
	 * are filled on the fetch thread and read by initData and the difficulty listener.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Grade and subject lists as fetched, each with KnowledgeData.getList() inserted at index 0,
	 * so spinner position i maps to element i.
	 */
	private List<ParametersValueList> gradeList = new ArrayList<ParametersValueList>(); 
	private List<ParametersValueList> subjectList = new ArrayList<ParametersValueList>(); 
	private List<ParametersValueList> knowledgeList = new ArrayList<ParametersValueList>();
	private EditText et_keyWords;
	private TextView et_knowledgePoints;
	private Spinner sp_category, sp_grade, sp_subject, sp_difficult, elective_spinner;
	private Button btn_search;
	private LinearLayout layout_search;
	private ListView lv_search;
	private StudentInfoService mAction;
	List<ExercisesList> data = new ArrayList<ExercisesList>();
	/**
	 * Empty until a point is picked in KnowledgeTreeActivity, and again after a grade or subject
	 * change; the spinner ids below use "0" for "all".
	 */
	private String KNOWLEDGE_ID="";
	/**
	 * Grade id sent as g_id. Under the elective combination it holds the chosen elective's id
	 * instead of the grade's.
	 */
	private String GRADE_ID="0";
	private String SUBJECT_ID="0";
	private String DIFFICULT_ID="0";
	private boolean isEmpty=true;
	private String ELECTIVE_ID = "";//选修
	/**
	 * Codes and parameter ids of the current subject and grade, read by all three combination
	 * tests. They stay empty until each spinner first reports a selection.
	 */
	private String sub_code = "";//科目code
	private String sub_kId = "";
	private String grade_code = "";//年级code
	private String grade_Kid = "";
	private SaveFileUtil mSaveFileUtil;
	/**
	 * Grade id last chosen in the grade spinner, kept so the subject listener can restore GRADE_ID
	 * after an elective override. It is null until the grade listener first runs.
	 */
	private String G_ID;
	/**
	 * Set by getSystemParamters and cleared when the fetch ends, so a non-null value means a fetch
	 * thread exists. isTrue lets the thread's loop body run once.
	 */
	Thread thread_paramters = null;
	boolean isTrue = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_exercises);		
		setCurrentActivity(this);
		mAction = StudentInfoImpl.getInstance();
		mSaveFileUtil = new SaveFileUtil(this);
		
		findView();
		// getSystemParamters only builds the thread and it is started here. isTrue must be true
		// first, or the run loop exits at once.
		if (thread_paramters == null) {
			isTrue = true;	
			getSystemParamters();
			thread_paramters.start();
		}
	}

	private void findView() {
		getTv_title().setText("搜索");
		getTv_right_btn().setVisibility(View.INVISIBLE);
		
		et_keyWords = (EditText) findViewById(R.id.et_key_words);
		et_knowledgePoints = (TextView) findViewById(R.id.et_knowledge_points);
		sp_category = (Spinner) findViewById(R.id.category_spinner);
		sp_grade = (Spinner) findViewById(R.id.grade_spinner);
		sp_subject = (Spinner) findViewById(R.id.subject_spinner);
		elective_spinner = (Spinner) findViewById(R.id.elective_spinner);
		sp_difficult = (Spinner) findViewById(R.id.diffculty_spinner);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Visitors get showDialog instead of a search.
				if (!Vistor.getInstance(SearchExercisesActivity.this).isVistor()) {	
					// At least one criterion must differ from its empty or "0" default. For
					// example, choosing only difficulty 3 passes, while all defaults with blank
					// keywords show the toast.
					if (!TextUtils.isEmpty(KNOWLEDGE_ID) || !TextUtils.isEmpty(et_keyWords.getText().toString())
							|| !GRADE_ID.equals("0") || !SUBJECT_ID.equals("0") || !DIFFICULT_ID.equals("0") ) {
						startActivity(new Intent(SearchExercisesActivity.this,
								SearchResultActivity.class).putExtra("key",et_keyWords.getText().toString())
								.putExtra("k_id",KNOWLEDGE_ID).putExtra("g_id", GRADE_ID)
								.putExtra("s_id", SUBJECT_ID).putExtra("d_id", DIFFICULT_ID));
					} else {
						Toast.makeText(SearchExercisesActivity.this, "搜索条件不能全部为空", Toast.LENGTH_LONG).show();
					}
				} else {
						showDialog();
				}
			}
		});
		
		et_knowledgePoints.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
						// The tree needs both a subject and a grade, passed as subID and gradeID,
						// with request code 1. GRADE_ID may hold an elective id here.
						if(!SUBJECT_ID.equals("0") && !GRADE_ID.equals("0")){
							startActivityForResult(new Intent(
									SearchExercisesActivity.this,
									KnowledgeTreeActivity.class).putExtra("subID", SUBJECT_ID).putExtra("gradeID", GRADE_ID), 1);
						}else{
							Toast.makeText(SearchExercisesActivity.this,"请选择年级学科",Toast.LENGTH_LONG).show();
						}
					}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; result code 1 carries resultID and resultName.
		// The id is stored even when the name is empty, and in that case the label keeps its old
		// text.
		switch (resultCode) {
		case 1:
			KNOWLEDGE_ID = data.getExtras().getString("resultID");
			String pointName = data.getExtras().getString("resultName");
			if(!TextUtils.isEmpty(pointName)){
				isEmpty = false;
				et_knowledgePoints.setText(pointName);
				}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//获取系统参数
	@SuppressWarnings("deprecation")
	public void getSystemParamters(){
		thread_paramters = new Thread(new Runnable() {
			public void run() {
				// isTrue is cleared at the top, so the body runs once per start. Each break ends
				// the thread after clearing the field.
				while (isTrue) {
					isTrue = false;
					// A null result, or a return code other than "1", for either fetch ends the
					// thread without posting. initData then never runs and the spinners get no
					// adapters.
					SystemParamters grade_obj= HttpClient.getInstance().getSystemParamters(SysParamsCode.GRADE_CODE);
					if(grade_obj != null){
						if(grade_obj.getReturnCode().equals("1")){
							gradeList = grade_obj.getParametersValueList();
							ParametersValueList mList = KnowledgeData.getList();
							gradeList.add(0,mList);
						}else{
							thread_paramters.interrupt();
				            thread_paramters = null;
					        break;
						}
					}else{
						thread_paramters.interrupt();
			            thread_paramters = null;
				        break;
					}//年级
					
					SystemParamters subject_obj= HttpClient.getInstance().getSystemParamters("004");
					if(subject_obj != null){
						if(subject_obj.getReturnCode().equals("1")){
							subjectList = subject_obj.getParametersValueList();
							ParametersValueList mList = KnowledgeData.getList();
							subjectList.add(0,mList);
						}else{
							thread_paramters.interrupt();
				            thread_paramters = null;
					        break;
						}
					}else{
						thread_paramters.interrupt();
			            thread_paramters = null;
				        break;
					}//科目
					// mData is built alongside the lists, so initData only runs after all three
					// are ready.
					mData = getData();
					// The field is cleared on the main thread before messaging the handler, which
					// then calls initData there.
					runOnUiThread(new Runnable() {
						public void run() {
							thread_paramters.interrupt();
				            thread_paramters = null;
				            mHander.sendEmptyMessage(0);
						}
					});			
				}				
			}
		});
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on that thread's looper,
	 * where initData may touch views.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initData();
		};
	};
	
	/**
	 * Returns six fixed rows with ids "0" to "5". Row "0", labelled 全部, is the no-filter value
	 * matching DIFFICULT_ID's default.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "0");
		map.put("content", "全部");
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", "1");
		map1.put("content", "一星");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", "2");
		map2.put("content", "二星");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("id", "3");
		map3.put("content", "三星");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("id", "4");
		map4.put("content", "四星");
		list.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("id", "5");
		map5.put("content", "五星");
		list.add(map5);
		return list;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initData() {
		int i;
		// Each array is sized from its source list, so spinner positions line up with the list
		// indexes the listeners use.
		String [] subject = new String[subjectList.size()];
		String [] grade = new String[gradeList.size()];
		String [] diffcult = new String[mData.size()];
		String [] elective = new String[KnowledgeData.getData().size()];
		for(i=0;i<subjectList.size();i++){
			subject[i] = subjectList.get(i).getContent();				
		}
		ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item , subject);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for(i=0;i<gradeList.size();i++){
			grade[i] = gradeList.get(i).getContent();	
		}
		ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item ,grade);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		for(i=0;i<mData.size();i++){
			diffcult[i] = (String) (mData.get(i).get("content"));				
		}
		ArrayAdapter adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item , diffcult);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	

		sp_subject.setAdapter(adapter1);
		sp_grade.setAdapter(adapter2);
		sp_difficult.setAdapter(adapter3);
		// For non-visitors, preselects the grade whose content equals the saved grade content.
		// With duplicates the last match wins, and with no match the spinner stays at position 0.
		if (!Vistor.getInstance(this).isVistor()) {
			for (int k = 0; k < gradeList.size(); k++) {
				if (!TextUtils.isEmpty(mSaveFileUtil.getGradeContent())) {
					if (gradeList.get(k).getContent().equals(
							mSaveFileUtil.getGradeContent())) {
						sp_grade.setSelection(k);
					}
				}
			}
		}
		for ( i = 0; i < KnowledgeData.getData().size(); i++) {
			elective[i] = (String) (KnowledgeData.getData().get(i).get("content"));				
		}
		ArrayAdapter adapter4 = new ArrayAdapter(this, android.R.layout.simple_spinner_item , elective);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		elective_spinner.setAdapter(adapter4);

		// Spinners report their initial selection after layout, so these listeners also run once
		// without a tap, setting ids from position 0 or the restored grade.
		sp_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// An entry labelled 全部 maps to "0" for both ids; any other entry uses its own id.
				if(gradeList.get(arg2).getContent().equals("全部")){
					GRADE_ID = "0";
					G_ID = "0";
				}else{
					GRADE_ID = gradeList.get(arg2).getId();
					G_ID = gradeList.get(arg2).getId();
				}
				
				// Changing grade or subject clears the chosen knowledge point and its label.
				et_knowledgePoints.setText("");
				KNOWLEDGE_ID = "";
				Log.e("GRADE_ID", GRADE_ID);
				
				grade_code = gradeList.get(arg2).getCode();
				grade_Kid = gradeList.get(arg2).getParamters().getId();
				// For this subject and grade combination the elective spinner is shown and
				// GRADE_ID is replaced by the shown elective's id, while G_ID keeps the grade's own id.
				if(sub_kId.equals("4") && sub_code.equals("002")){
					if((grade_Kid.equals("3") && grade_code.equals("010") )||
							(grade_Kid.equals("3") && grade_code.equals("011") ) ||
							(grade_Kid.equals("3") && grade_code.equals("012") )){
						elective_spinner.setVisibility(View.VISIBLE);
						// Uses the elective spinner's current position. The elective listener
						// updates GRADE_ID on later changes.
						GRADE_ID = (String) KnowledgeData.getData().get(elective_spinner.getSelectedItemPosition()).get("id");
						Log.d("dddd", "高中物理");
					}else{
						elective_spinner.setVisibility(View.GONE);
					}	
				}else{
					elective_spinner.setVisibility(View.GONE);
				}	
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(subjectList.get(arg2).getContent().equals("全部")){					
					SUBJECT_ID = "0";
				}else{
					SUBJECT_ID = subjectList.get(arg2).getId();					
				}
				et_knowledgePoints.setText("");
				KNOWLEDGE_ID = "";
				Log.d("SUBJECT_ID", SUBJECT_ID);
				
				sub_code = subjectList.get(arg2).getCode();
				// Same combination test as in the grade listener. Here the override takes the
				// shown elective's id, and any other subject restores GRADE_ID from G_ID.
				sub_kId = subjectList.get(arg2).getParamters().getId();
				if(sub_kId.equals("4") && sub_code.equals("002")){
					if((grade_Kid.equals("3") && grade_code.equals("010") )||
							(grade_Kid.equals("3") && grade_code.equals("011") ) ||
							(grade_Kid.equals("3") && grade_code.equals("012") )){
						Log.d("dddd", "物理");
						elective_spinner.setVisibility(View.VISIBLE);
						GRADE_ID = (String) KnowledgeData.getData().get(elective_spinner.getSelectedItemPosition()).get("id");							
					}else{
						GRADE_ID = G_ID;
						elective_spinner.setVisibility(View.GONE);
					}	
				}else{
					GRADE_ID = G_ID;
					elective_spinner.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		elective_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Overrides GRADE_ID only while the combination holds. Otherwise the pick is
				// ignored, including the spinner's initial selection while it is hidden.
				if(sub_kId.equals("4") && sub_code.equals("002")){
					if((grade_Kid.equals("3") && grade_code.equals("010") )||
							(grade_Kid.equals("3") && grade_code.equals("011") ) ||
							(grade_Kid.equals("3") && grade_code.equals("012") )){
							GRADE_ID = (String) KnowledgeData.getData().get(arg2).get("id");
					}
				}					
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		sp_difficult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("unchecked")
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position maps straight into mData; for example, position 3 gives id "3"
				// (三星).
				DIFFICULT_ID = (String) mData.get(arg2).get("id");
				Log.e("DIFFICULT_ID", DIFFICULT_ID);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

}
