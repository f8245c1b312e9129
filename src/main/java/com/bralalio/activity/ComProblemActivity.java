/*
 * Loads a list of questions from one of four endpoints, chosen by the "pro_type" intent extra, and
 * shows them in a ListView. init binds the views and an adapter over questionsList, then calls
 * requestData. requestData fetches JSON through SignedRequest and parses it with Gson into mData.
 * On a "1001" code it refills questionsList in place so the adapter sees the change. The parsed
 * mData is kept so a tapped row can hand the whole response and its row index to
 * ComProblenDetailActivity.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.adapter.ComProblemAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.ComProblemData;
import com.bralalio.bean.ComProblemData.Content.Questions;
import com.bralalio.custom.LoadView;
import com.bralalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题具体问题界面
 */
public class ComProblemActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView mIvBack;
	private ListView mLv;
	/**
	 * Shared with the adapter and refreshed by clearing and refilling, never by replacing it, so
	 * the adapter keeps pointing at the same list.
	 */
	private List<Questions> questionsList;
	private LoadView mLoadView;
	private ComProblemAdapter adapter;
	/**
	 * Last parsed response, whatever its code; null until the first successful reply arrives.
	 */
	private ComProblemData mData;
	public static final String POSITION = "position";
	public static final String COM_PROBLEM_DATA = "ComProblemData";
	private String pro_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_problem);
		init();
	}

	private void init() {
		mIvBack=(ImageView) findViewById(R.id.iv_common_problem_title_back);
		mLv=(ListView) findViewById(R.id.lv_common_problem);
		questionsList=new ArrayList<Questions>();
		adapter=new ComProblemAdapter(questionsList, this);
		mLv.setAdapter(adapter);
		mLoadView=(LoadView)findViewById(R.id.loadview_common_problem);
		mLoadView.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mLv.setOnItemClickListener(this);
		
		// Null when the extra is absent, which selects the rule endpoint in getUrl.
		pro_type=getIntent().getStringExtra("pro_type");
		
		requestData();
	}

	private String getUrl() {
		String url=null;
		// A null pro_type maps to the rule endpoint, and each of the three known strings maps to
		// its own endpoint; any other non-null value leaves url null.
		if (pro_type!=null) {
			if (pro_type.equals("懒定制")) {
				url="https://u.example/api/apiGetCustomQuestion";
			}else if (pro_type.equals("懒活期")) {
				url="https://u.example/api/apiGetCurrentQuestion";
			}else if (pro_type.equals("懒定期")) {
				url="https://u.example/api/apiGetRegularQuestion";
			}
		}else {
			url="https://u.example/api/apiGetRule";
		}
		return url;
	}

	private void requestData() {
		String url=getUrl();
		SignedRequest mRequest=new SignedRequest();
		mLoadView.startLoadAnim();
		mRequest.send(url, null, new SignedRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String json) {
				mLoadView.loadSuccess();
				// Parsed before the code check, so mData is replaced even when the code is not
				// "1001".
				mData=new Gson().fromJson(json, ComProblemData.class);
				String code=mData.getCode();
				String msg=mData.getMsg();
				if (!code.equals("1001")) {
					ToastUtil.show(ComProblemActivity.this, msg);
				}else {
					show(mData);
				}
			}
			
			@Override
			public void onFailure(String json) {
				mLoadView.loadFailure();
			}
		});
		
	}

	/**
	 * 刷新ListView数据源
	 * @param mData 数据封装Bean
	 */
	private void show(ComProblemData mData) {
		// Clearing before addAll keeps a retry from appending duplicates to rows already shown.
		questionsList.clear();
		questionsList.addAll(mData.getContent().getQuestions());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The load view doubles as the retry control: tapping it runs the whole request again,
		// animation included.
		case R.id.loadview_common_problem://重新请求
			requestData();
			break;
		case R.id.iv_common_problem_title_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {//item项的点击事件
		Intent intent=new Intent(this,ComProblenDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt(POSITION, position);
		// The row index matches the question index because this list has no header; the detail
		// screen reads the same index from mData.
		bundle.putSerializable(COM_PROBLEM_DATA, mData);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
