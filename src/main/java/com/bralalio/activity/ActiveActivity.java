/*
 * Lists activities fetched from the server and opens the tapped one's page in
 * ActiveDetailActivity. onCreate wires the list, adapter and listeners before calling getNetData,
 * because the response callback writes into mList, the list the adapter was built from. getNetData
 * starts the load animation and sends a SignedRequest. On success, Gson parses the JSON: with code
 * 1001 the items are appended and the adapter is refreshed, and with any other code the server
 * message is toasted. A failed request puts the LoadView into its failure state, and tapping the
 * LoadView requests again.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.adapter.ActiveListViewAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.ActiveData;
import com.bralalio.custom.LoadView;
import com.bralalio.http.SignedRequest;
import com.bralalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动的Activity
 */
public class ActiveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Intent extra key for the page URL; ActiveDetailActivity reads the extra with this same
     * constant.
     */
    public final static String PATH = "path";
    private ListView mListView;
    private View mBack;
    private ActiveListViewAdapter adapter;
    private List<ActiveData.Content.Active> mList;
    private LoadView mLoadView;
    private LinearLayout mNoRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        init();
        getNetData();
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.lv_act_active);
        mBack = findViewById(R.id.view_act_active_back);
        mLoadView = (LoadView) findViewById(R.id.loadview_act_active);
        mNoRecord = (LinearLayout) findViewById(R.id.ll_act_active_no_record);
        
        // show later adds to this same list instance and then notifies the adapter built from it.
        mList = new ArrayList<ActiveData.Content.Active>();
        adapter = new ActiveListViewAdapter(mList, this);
        mListView.setAdapter(adapter);
        // 设置监听
        mListView.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
        mLoadView.setOnClickListener(this);
    }
    
    private void getNetData() {
        mLoadView.startLoadAnim();
        SignedRequest sr = new SignedRequest();
        sr.send("https://u.lending.example/api/apiGetActivity", null, new SignedRequest.ResultCallback() {
            @Override
            public void onSuccess(String info) {
                ActiveData bean = new Gson().fromJson(info, ActiveData.class);
                String resultCode = bean.getCode();
                String msg = bean.getMsg();
                if (resultCode.equals("1001")) {
                    show(bean);
                }else{
                    ToastUtil.show(ActiveActivity.this, msg);
                }
                // loadSuccess runs for any response that reaches onSuccess, including a code other
                // than 1001. Only onFailure leaves the LoadView in its retry state.
                mLoadView.loadSuccess();
            }
 
            @Override
            public void onFailure(String info) {
                mLoadView.loadFailure();
            }
        });
        
    }
    
    protected void show(ActiveData bean) {
        List<ActiveData.Content.Active> data = bean.getContent().getActives();
        // Appends rather than replaces, so each successful request adds its items after those
        // already in mList.
        mList.addAll(data);
        // An empty result shows the no-record block and makes it clickable, so it takes touches.
        // The adapter is not notified in this branch.
        if (mList.isEmpty()) {
            mNoRecord.setVisibility(View.VISIBLE);
            mNoRecord.setClickable(true);
        }else{
            adapter.notifyDataSetChanged();
        }
        
    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            finish();
        }
        if (v == mLoadView) {
            getNetData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mList, and that row's URL is passed on under
        // PATH.
        startActivity(new Intent(this, ActiveDetailActivity.class).putExtra(PATH, mList.get(position).getUrl()));
    }


}
