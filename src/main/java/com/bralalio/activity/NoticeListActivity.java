/*
 * Lists announcement titles from a FindData passed under the extras key "mData" and opens
 * NoticeActivity for the tapped one. init keeps the Ann list in annList, setData maps it to titles
 * for an ArrayAdapter, and onItemClick reads back from the same list. List positions and adapter
 * rows must therefore stay in the same order.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.FindData;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView					mIvBack;
	private ListView					mLv;
	private List<FindData.Content.Ann>	annList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		init();
	}

	private void init() {
		mIvBack = (ImageView) findViewById(R.id.iv_notice_list_title_back);
		mIvBack.setOnClickListener(this);
		mLv = (ListView) findViewById(R.id.lv_notice_list);
		mLv.setOnItemClickListener(this);
		FindData data = (FindData) getIntent().getExtras().get("mData");
		annList = data.getContent().getAnn();
		setData();
	}


	private void setData() {
		// Titles are copied in list order, so row n of the adapter is annList.get(n); an empty
		// list gives an empty ListView.
		List<String> mTitles = new ArrayList<String>();
		for (FindData.Content.Ann ann : annList) {
			mTitles.add(ann.getArt_title());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_notice_list_item,
				R.id.tv_notice_list_title, mTitles);
		mLv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_notice_list_title_back:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FindData.Content.Ann ann = annList.get(position);
		Intent intent = new Intent(this, NoticeActivity.class);
		Bundle bundle = new Bundle();
		// This key must match the one NoticeActivity reads, and the Ann travels as a Serializable.
		bundle.putSerializable("mAnn", ann);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
