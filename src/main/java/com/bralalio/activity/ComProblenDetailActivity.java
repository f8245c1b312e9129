/*
 * Shows one question and its answer in a ListView header, with the full question list below it,
 * and lets the user switch questions in place. onCreate must call init before showFirstQuestion
 * and showContent. The first finds the ListView, the second reads the serialized response and
 * tapped position from the intent extras, and the third adds the header and adapter. Tapping a row
 * copies that question's text into the header fields and scrolls back to the top.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.adapter.ComProblemAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.ComProblemData;
import com.bralalio.bean.ComProblemData.Content.Questions;

import java.util.List;

/**
 * 常见问题问题列表界面
 */
public class ComProblenDetailActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private ListView mListView;
	private TextView mQuestion;
	private TextView mAnswer;
	private View mBack;
	private List<Questions> mTotalList;
	private String currQuestion,currAnswer;
	private ComProblemAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_problen_detail);
		init();
		showFirstQuestion();
		showContent();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		mListView=(ListView) findViewById(R.id.lv_com_problem_detail);
		mBack=findViewById(R.id.view_com_problem_detail_title_back);
		mBack.setOnClickListener(this);
	}
	
	/**
	 * 显示点击问题的问题以及答案
	 */
	private void showFirstQuestion() {
		Bundle bundle=getIntent().getExtras();
		ComProblemData bean=(ComProblemData) bundle.getSerializable(ComProblemActivity.COM_PROBLEM_DATA);
		int position=bundle.getInt(ComProblemActivity.POSITION);
		mTotalList = bean.getContent().getQuestions();
		// position indexes the same question list the previous screen showed; an index outside it
		// makes get throw.
		currQuestion=bean.getContent().getQuestions().get(position).getName();//获得问题
		currAnswer=bean.getContent().getQuestions().get(position).getAnswer();//获得回答
		currAnswer="　　"+currAnswer.replace("@", "\n　　");
	}

	private void showContent() {
		addHeadView();
		setAdapter();
	}

	private void setAdapter() {
		adapter=new ComProblemAdapter(mTotalList, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 添加ListView的头部显示条目
	 */
	@SuppressLint("InflateParams")
	private void addHeadView() {
		View headView=LayoutInflater.from(this).inflate(R.layout.view_com_problem_detail_listview_head, null);
		mQuestion=(TextView) headView.findViewById(R.id.tv_view_com_problem_detail_question);
		mAnswer=(TextView) headView.findViewById(R.id.tv_view_com_problem_detail_answer);
		// The header is added before setAdapter runs, which keeps it at list position 0.
		mListView.addHeaderView(headView);
		setHeadView();
	}

	private void setHeadView() {
		mQuestion.setText(currQuestion);
		mAnswer.setText(currAnswer);
	}

	@Override
	public void onClick(View v) {
		if (v==mBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position 0 is the header, so it is ignored, and other positions are shifted down by one
		// to index mTotalList; tapping position 3 shows the question at index 2.
		if (position!=0) {
			freshData(mTotalList,position-1);
		}
	}
	
	/**
	 * 刷新列表的item点击事件后的数据
	 * @param list
	 * @param position
	 */
	private void freshData(List<Questions> list,int position) {
		Questions bean=list.get(position);
		currQuestion=bean.getName();//获得新的问题
		currAnswer=bean.getAnswer();//获得新的回答
		currAnswer="　　"+currAnswer.replace("@", "\n　　");
		setHeadView();
		adapter.notifyDataSetChanged();
		// Scrolls back to the header so the newly shown answer is visible.
		mListView.setSelection(0);
	}

}
