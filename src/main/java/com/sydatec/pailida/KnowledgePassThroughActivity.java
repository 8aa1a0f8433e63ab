/*
 * Shows a tree of knowledge points filtered by grade, subject and an optional elective choice. A
 * background thread loads the grade and subject parameter lists, then posts to mHander, whose
 * initData fills the three spinners and attaches their listeners. Each selection updates GRADE_ID
 * or SUBJECT_ID and sends an empty message to getKnowledgeHandler, which reloads the top-level
 * points. Tapping a point with children sends that handler its id, row and object, so its children
 * are inserted below it or its deeper rows removed. Tapping a leaf opens PlayFactorActivity, or a
 * dialog for visitors.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydatec.pailida.adapter.KnowledgeTreeAdapter;
import com.sydatec.pailida.modle.KnowledgeBeen;
import com.sydatec.pailida.modle.KnowledgePoint;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.KnowledgeData;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.StudentInfoImpl;
import com.sydatec.pailida.util.StudentInfoService;
import com.sydatec.pailida.util.Vistor;

import java.util.ArrayList;
import java.util.List;

public class KnowledgePassThroughActivity extends BaseMenuActivity
{
	public static int J = 1;
	
	private ListView knowledgeTreeListView;

    /**
     * Flattened rows in display order, shared with the adapter; expand and collapse edit it in
     * place, so row positions from clicks index into it directly.
     */
    private List<KnowledgePoint> knowledgeList = new ArrayList<KnowledgePoint>();
    /**
     * Holds the list from the most recent knowledge response.
     */
    private List<KnowledgePoint> knowledgeListTemp = new ArrayList<KnowledgePoint>();

    private KnowledgeTreeAdapter knowledgeTreeAdapter;

    private Spinner sp_grade,sp_subject,elective_spinner;
    private List<ParametersValueList> subjectList = new ArrayList<ParametersValueList>();
    private List<ParametersValueList> gradeList = new ArrayList<ParametersValueList>();

    /**
     * Sent with every knowledge request. These are the defaults until a spinner selection replaces
     * them, and GRADE_ID may hold an elective entry's id instead of a grade id.
     */
    private String GRADE_ID = "2";
    private String SUBJECT_ID = "4";
    /**
     * Code and parent-parameter id of the current subject and grade. Both spinner listeners
     * compare them to decide whether the elective spinner applies. They start empty, so the check
     * fails until both spinners have selected something.
     */
    private String sub_code = "", sub_kId= "";
    private String grade_code = "", grade_Kid= "";
    /**
     * The selected grade's own id, kept so GRADE_ID can be restored once the elective choice no
     * longer applies.
     */
    private String G_ID;
    
    private KnowledgeBeen knowledgeBeen;
    
	private SaveFileUtil mSaveFileUtil;
	
	private StudentInfoService mAction;
	
	private ProgressBar mProgressBar;
    
	/**
	 * A null value means no parameter load is pending, which is what findView and onResume check
	 * before starting one. isTrue lets the loader's loop body run once.
	 */
	Thread thread_paramters = null;
	boolean isTrue = false;
    
    private Handler getSystemParamters = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			SystemParamters grade_obj = HttpClient.getInstance().getSystemParamters(SysParamsCode.GRADE_CODE);
			if(grade_obj != null)
			{
				if (grade_obj.getReturnCode().equals("1"))
				{
					gradeList = grade_obj.getParametersValueList();
				}
			}
			SystemParamters subject_obj = HttpClient.getInstance().getSystemParamters("004");
			if(subject_obj != null)
			{
				if (subject_obj.getReturnCode().equals("1"))
				{
					subjectList = subject_obj.getParametersValueList();
				}
			}
			initData();
		}
	};
    
	private Handler mHander = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		initData();
    	}
    };
    
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() 
	{
	    @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	Log.v("TAG", "OnItemClickListener-----------------------");
	    	KnowledgePoint kp = knowledgeList.get(position);
	    	if(kp.getHasChild().equals("0"))
	    	{// leaf point: open it; points with children expand or collapse instead
	    		Toast.makeText(KnowledgePassThroughActivity.this, knowledgeList.get(position).getName() + knowledgeList.get(position).getId(), Toast.LENGTH_LONG).show();
	    		// Visitors get a dialog instead of the point's screen.
	    		if(!Vistor.getInstance(KnowledgePassThroughActivity.this).isVistor())
	    		{
	    			startActivity(new Intent(KnowledgePassThroughActivity.this, PlayFactorActivity.class).putExtra("kId", String.valueOf(knowledgeList.get(position).getId())));
	    		}
	    		else
	    		{
	    			showDialog();
	    		}
	    	}
	    	else
	    	{
	    		// A non-null obj (the point id) marks an expand or collapse request. The bundle
	    		// carries the point itself and arg1 its row, which getKnowledgeHandler needs to
	    		// place or remove child rows.
	    		Message msg = new Message();
	    		msg.obj = kp.getId();
	    		Bundle bundle = new Bundle();
	    		bundle.putSerializable("knowledge_point", kp);
	    		msg.setData(bundle);
	    		msg.arg1 = position;
	    		getKnowledgeHandler.sendMessage(msg);
	    	}
	    }
	};
	
	private Handler getKnowledgeHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// A null obj fetches the top level. Otherwise it fetches the children of that id,
			// filtered by area, GRADE_ID and SUBJECT_ID.
			knowledgeBeen = HttpClient.getInstance().getChildKnowledge(msg.obj==null? null:msg.obj.toString(), PaiLiDaApplication.getInstance().getAreaID(),
				GRADE_ID, SUBJECT_ID);
			if(knowledgeBeen != null)
			{
				if("1".equals(knowledgeBeen.getReturnCode()))
				{
					knowledgeListTemp = knowledgeBeen.getKnowledgeList();
					// Top-level loads replace the whole list and build a new adapter, discarding
					// any expanded rows.
					if(msg.obj == null)
					{
						knowledgeList = knowledgeListTemp;
						knowledgeTreeAdapter = new KnowledgeTreeAdapter(KnowledgePassThroughActivity.this,knowledgeList);
						knowledgeTreeListView.setAdapter(knowledgeTreeAdapter);
					} 
					else
					{
						KnowledgePoint kp = (KnowledgePoint) msg.getData().get("knowledge_point");
						// The expanded flag decides whether this tap opens or closes the point.
						if(!kp.isExpanded())
						{
							kp.setExpanded(true);
							
							// Children are one level deeper than the clicked point. That level
							// later drives both indentation data and the collapse test.
							int level = kp.getLevel();
							level++;
							int j = 1;
							Log.v("TAG", "knowledgeListTemp before add size == " + knowledgeListTemp.size());
							Log.v("TAG", "knowledgeList before add size == " + knowledgeList.size());
							for(KnowledgePoint knpt : knowledgeListTemp)
							{
								if(knpt.getParentId().equals(kp.getId()))
								{
									knpt.setLevel(level);
									knpt.setExpanded(false);
									// Matching children go right below the clicked row in response
									// order. For example, with the point at row 3 and two matching
									// children, they land at rows 4 and 5. Non-matching entries
									// are ignored.
									knowledgeList.add(msg.arg1 + j, knpt);
									j++;
								}
							}
							Log.v("TAG", "knowledgeList after add size == " + knowledgeList.size());
							knowledgeTreeAdapter.notifyDataSetChanged();
						}
						else
						{
							kp.setExpanded(false);
							Log.v("TAG", "knowledgeListTemp before removeAll size == " + knowledgeListTemp.size());
							Log.v("TAG", "knowledgeList before removeAll size == " + knowledgeList.size());
							// Collapsing removes the rows below the clicked point that sit deeper
							// than it: its children and those of any child left open.
							while (knowledgeList.size() > msg.arg1 + 1 && knowledgeList.get(msg.arg1 + 1).getLevel() > kp.getLevel())
							{
								// Removing at the same index shifts the next row up. For example,
								// with a level-1 point at row 2, level-2 rows at 3 and 4, and a
								// level-1 row at 5, two removals happen and the loop stops at the
								// former row 5.
								knowledgeList.remove(msg.arg1 + 1);
							}
							Log.v("TAG", "knowledgeList after removeAll size == " + knowledgeList.size());
							knowledgeTreeAdapter.notifyDataSetChanged();
						}
					}
				} 
				else
				{
					Toast.makeText(KnowledgePassThroughActivity.this.getApplicationContext(), getString(R.string.error_please_try_later), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(KnowledgePassThroughActivity.this.getApplicationContext(), getString(R.string.error_please_try_later), Toast.LENGTH_SHORT).show();
			}
			// Runs after every outcome, so the bar never stays visible after a knowledge request.
			mProgressBar.setVisibility(View.GONE);
		}
	  };
	  
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_pass_through);
		setCurrentActivity(this);
		
		mAction = StudentInfoImpl.getInstance();
		mSaveFileUtil = new SaveFileUtil(this);
		
		findView();
    }
	
    public static int getJ()
    {
		return J;
	}

	private void findView()
    {
    	getTv_title().setText("知识闯关");
    	
    	getTv_right_btn().setText("历史成绩");
    	getTv_right_btn().setTextSize(10);
    	getTv_right_btn().setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(KnowledgePassThroughActivity.this, HealthActivity.class));
			}
		});
    	
    	knowledgeTreeListView = (ListView) findViewById(R.id.set_knowledge_point_listView);
		knowledgeTreeListView.setFocusable(true);
		mProgressBar = (ProgressBar) findViewById(R.id.loadDataProgressBar);
		mProgressBar.setVisibility(View.VISIBLE);
    	sp_grade = (Spinner) findViewById(R.id.grade_spinner);
		sp_subject = (Spinner) findViewById(R.id.subject_spinner);
		elective_spinner = (Spinner) findViewById(R.id.elective_spinner);
		// onResume applies the same guard, so it does not start a second load while this one is
		// still pending.
		if (thread_paramters == null)
		{
			isTrue = true;
			// getSystemParamters only builds the thread; it must run before start(), which would
			// otherwise be called on null.
			getSystemParamters();
			thread_paramters.start();
		}
		knowledgeTreeListView.setOnItemClickListener(itemListener);
    }
    
    public void getSystemParamters()
    {
    	thread_paramters = new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// isTrue is cleared on entry, so the body runs at most once; the breaks end it
				// early on a failed response.
				while (isTrue)
				{
					isTrue = false;
					SystemParamters grade_obj = HttpClient.getInstance().getSystemParamters(SysParamsCode.GRADE_CODE);
					// A missing grade response or a return code other than "1" stops the load
					// before any spinner is built. Clearing the reference lets the next onResume
					// retry.
					if (grade_obj == null || !grade_obj.getReturnCode().equals("1"))
					{
						KnowledgePassThroughActivity.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								mProgressBar.setVisibility(View.GONE);
							}
						});
						thread_paramters.interrupt();
						thread_paramters = null;
						break;
					}
					else
					{
						gradeList = grade_obj.getParametersValueList();
					}
					SystemParamters subject_obj = HttpClient.getInstance().getSystemParamters("004");
					// On subject failure it likewise stops without building spinners; the grade
					// list already stored is kept.
					if (subject_obj == null || !subject_obj.getReturnCode().equals("1"))
					{
						thread_paramters.interrupt();
						thread_paramters = null;
						break;
					}
					else
					{
						subjectList = subject_obj.getParametersValueList();
					}
					// The reference is cleared on the UI thread before mHander runs initData, so a
					// later onResume can start a fresh load.
					KnowledgePassThroughActivity.this.runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							thread_paramters.interrupt();
							thread_paramters = null;
							mHander.sendEmptyMessage(0);
						}
					});
				}
			}
			
		});
    }
    
    private void initData()
    {
    	// Spinner labels come from each entry's content, in list order, so spinner positions map
    	// one-to-one onto gradeList, subjectList and KnowledgeData entries.
    	String[] subject = new String[subjectList.size()];
    	String[] grade = new String[gradeList.size()];
    	String[] elective = new String[KnowledgeData.getData().size()];
    	for (int i = 0; i < subjectList.size(); i++)
    	{
    		subject[i] = subjectList.get(i).getContent();
    	}
    	for (int i = 0; i < gradeList.size(); i++)
    	{
    		grade[i] = gradeList.get(i).getContent();
    	}
    	for (int i = 0; i < KnowledgeData.getData().size(); i++)
    	{
    		// Elective entries are maps: "content" is the label and "id" becomes GRADE_ID when
    		// chosen.
    		elective[i] = (String) KnowledgeData.getData().get(i).get("content");
    	}
    	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, grade);
    	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subject);
    	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, elective);
    	adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_subject.setAdapter(adapter2);
		sp_grade.setAdapter(adapter1);
		elective_spinner.setAdapter(adapter3);
    	// Non-visitors get the grade whose content equals the saved grade content preselected. If
    	// several match, the last one wins.
    	if (!Vistor.getInstance(KnowledgePassThroughActivity.this).isVistor())
    	{
			for (int i = 0; i < gradeList.size(); i++)
			{
				if (!TextUtils.isEmpty(mSaveFileUtil.getGradeContent()) && gradeList.get(i).getContent().equals(mSaveFileUtil.getGradeContent()))
				{
					sp_grade.setSelection(i);
				}
			}
    	}
		sp_grade.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// GRADE_ID and G_ID both take the grade id; GRADE_ID may be overwritten just
				// below.
				GRADE_ID = gradeList.get(position).getId();
				G_ID = gradeList.get(position).getId();
				Log.e("GRADE_ID", GRADE_ID);
				grade_code = gradeList.get(position).getCode();
				grade_Kid = gradeList.get(position).getParamters().getId();
				// The elective spinner shows only when the subject has parameter id "4" and code
				// "002" and the grade has parameter id "3" and code "010", "011" or "012". Then
				// GRADE_ID becomes the first elective entry's id.
				if (sub_kId.equals("4") && sub_code.equals("002"))
				{
					if ((grade_Kid.equals("3") && grade_code.equals("010")) || (grade_Kid.equals("3") && grade_code.equals("011")) || (grade_Kid.equals("3") && grade_code.equals("012")))
					{
						elective_spinner.setVisibility(View.VISIBLE);
						GRADE_ID = (String) KnowledgeData.getData().get(0).get("id");
						Log.d("dddd", "物理---");
						
					}
					else
					{
						elective_spinner.setVisibility(View.GONE);
					}

				}
				else
				{
					elective_spinner.setVisibility(View.GONE);
				}
				// An empty message has a null obj, so this reloads the top level with the new
				// filters.
				getKnowledgeHandler.sendEmptyMessage(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		sp_subject.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				
				SUBJECT_ID = subjectList.get(position).getId();
				Log.d("sub", SUBJECT_ID);
				sub_code = subjectList.get(position).getCode();
				sub_kId = subjectList.get(position).getParamters().getId();
				// Same test as the grade listener, seen from the subject side. When it fails,
				// GRADE_ID is restored from G_ID, since an earlier elective choice may have
				// overwritten it.
				if (sub_kId.equals("4") && sub_code.equals("002"))
				{
					if ((grade_Kid.equals("3") && grade_code.equals("010")) || (grade_Kid.equals("3") && grade_code.equals("011")) || (grade_Kid.equals("3") && grade_code.equals("012")))
					{
						Log.d("dddd", "物理");
						elective_spinner.setVisibility(View.VISIBLE);
						GRADE_ID = (String) KnowledgeData.getData().get(0).get("id");
					}
					else
					{
						elective_spinner.setVisibility(View.GONE);
						GRADE_ID = G_ID;
					}
				}
				else
				{
					elective_spinner.setVisibility(View.GONE);
					GRADE_ID = G_ID;
				}
				getKnowledgeHandler.sendEmptyMessage(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		elective_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Only GRADE_ID changes; the grade and subject selections stay as they are.
				GRADE_ID = (String) KnowledgeData.getData().get(position).get("id");
				getKnowledgeHandler.sendEmptyMessage(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
    }
	
	@Override
	protected void onResume()
	{
		 // Starts a new parameter load whenever none is pending, including after an earlier
		 // success or failure cleared the reference, so the spinners are rebuilt on each such
		 // resume.
		 if (thread_paramters == null)
		{
			isTrue = true;
			getSystemParamters();
			thread_paramters.start();
		}
		super.onResume();
	}
}
