/*
 * Security-center screen. It looks up six layouts by name, view_safe_part_0 to view_safe_part_5,
 * inflates each one, and shows them through SafeListViewAdpter in a ListView. It then jumps to the
 * row index given by the "toSafe" extra; the back view closes the screen.
 */
package com.bralalio.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.bralalio.R;
import com.bralalio.adapter.SafeListViewAdpter;
import com.bralalio.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全中心界面
 */
public class SafeActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    /**
     * 返回键
     */
    private View mBack;
    /**
     * 保存每个页面的id
     */
    private int[] layoutId;
    /**
     * 每一个条目的view
     */
    private List<View> mList;

    private SafeListViewAdpter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_safe);
	init();
    }

    /**
     * 初始化
     */
    private void init() {
	mListView = (ListView) findViewById(R.id.lv_act_safe);
	mBack = findViewById(R.id.view_act_safe_back);
	layoutId = new int[6];
	mList = new ArrayList<View>();
	Resources res = getResources();
	LayoutInflater inflater = getLayoutInflater();
	// Layout names are built from the index, so i = 3 looks up "view_safe_part_3". All six must
	// exist as layout resources, because getIdentifier returns 0 for an unknown name.
	for (int i = 0, len = layoutId.length; i < len; i++) {
	    layoutId[i] = res.getIdentifier("view_safe_part_" + i,
		    "layout", getPackageName());
	    View view = inflater.inflate(layoutId[i], null);
	    mList.add(view);
	}
	mBack.setOnClickListener(this);
	adapter = new SafeListViewAdpter(mList);
	mListView.setAdapter(adapter);
	// The "toSafe" extra selects the starting row; when it is absent, 0 shows the first part.
	mListView.setSelection(getIntent().getIntExtra("toSafe", 0));
    }

    @Override
    public void onClick(View v) {
	// mBack is the only view given this listener.
	if (v == mBack) {
	    finish();
	}
    }

}
