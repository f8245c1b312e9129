/*
 * Shows the user's total assets in the plan: a list header holds the formatted plan total, and the
 * rows list each plan entry through LdzPlanTotalAssetsAdapter. requestServer runs once from
 * initViews and again whenever the load view is tapped. Its success callback stores the parsed
 * result in mData and calls setData, which binds both the header and the adapter.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.LdzPlanTotalAssetsAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LdzPlanTotalAssets;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.LoadView;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;
import com.bralalio.util.ViewInflater;

import java.util.HashMap;

/**
 * 懒定制总资产界面
 */
public class LDZAssetsDetailActivity extends BaseActivity implements View.OnClickListener {
    /** 标题后退键 **/
    private ImageView mIvTitleBack;
    /** 页面标题 **/
    private TextView mTvTitleName;
    /** 计划内总资产 **/
    private TextView mTvJiHuaNeiZongZiChan;
    /** 明细列表 **/
    private ListView mLvMingXi;
    /** 无记录提示 **/
    private LinearLayout mLLNoRecrod;

    /** 加载动画页面 **/
    private LoadView mLvLoadAnim;
    /** 请求得到的数据封装 **/
    private LdzPlanTotalAssets mData;


    /**
     * The layout is set, then initViews binds the views and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldzassets_detail);

        initViews();
    }

    private void initViews() {
        mLvLoadAnim = (LoadView) findViewById(R.id.lv_ldz_asstes_detail_load_anim);
       
        mIvTitleBack = (ImageView) findViewById(R.id.view_ldz_assets_detail_title_back);
        mTvTitleName = (TextView) findViewById(R.id.tv_ldz_assets_detail_name);
        mLLNoRecrod = (LinearLayout) findViewById(R.id.ll_ldz_assets_detail_no_record);
        
        // The header is inflated on its own and added to the list before setData sets the adapter,
        // so it scrolls with the rows and stays visible even when there are no entries.
        View headerView = ViewInflater.inflate(this, R.layout.view_ldz_assets_detail_header);
        mTvJiHuaNeiZongZiChan = (TextView) headerView.findViewById(R.id.tv_ldz_assets_detail_jihuaneizongzichan);
        mLvMingXi = (ListView) findViewById(R.id.lv_ldz_assets_detail_mingxi);
        mLvMingXi.addHeaderView(headerView);
        // The back icon and the load view share one listener, and onClick tells them apart by id.
        mIvTitleBack.setOnClickListener(this);
        mLvLoadAnim.setOnClickListener(this);
        requestServer();
    }
    /**
     * 请求服务器
     */
    private void requestServer() {
        // m_id is the only parameter. If no user id is stored, a toast is shown and the method
        // returns before the animation starts, so no request is sent.
        HashMap<String, String> param = new HashMap<String, String>();
        String m_id = UserInfoStore.getUserId(this);
        if (m_id == null) {
            ToastUtil.show(this, "获取用户id失败");
            return;
        } else {
            param.put("m_id", m_id);
        }
        mLvLoadAnim.startLoadAnim();
        new SignedRequest().send("https://u.service.example/api/apiCustomPlanList", param, 
                new SignedRequest.ResultCallback() {

                    @Override
                    public void onSuccess(String responseText) {


                        // The response is parsed and bound before loadSuccess is called. On
                        // failure, mData keeps its earlier value and the screen keeps what it
                        // showed before.
                        mData = BeanParser.parseLdzPlanTotalAssets(responseText);

                        setData();
                        mLvLoadAnim.loadSuccess();
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.debug("服务器请求失败："+error);
                        mLvLoadAnim.loadFailure();
                    }
                });

        
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Formats plan_total for the header and builds a new adapter from the whole result on each
        // load. The no-record view is made visible when customs is empty; nothing here hides it
        // again, so it stays shown after a later load that returns entries.
        String jihuanei = MoneyFormatUtils.formatTwoDecimals(mData.getContent().getPlan_total());
        mTvJiHuaNeiZongZiChan.setText(jihuanei);
        LdzPlanTotalAssetsAdapter adapter = new LdzPlanTotalAssetsAdapter(this, mData);
        mLvMingXi.setAdapter(adapter);
        if(mData.getContent().getCustoms().isEmpty()){
        	mLLNoRecrod.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_ldz_assets_detail_title_back:
                finish();
                break;
            // Tapping the load view, for example after a failed load, sends the request again.
            case R.id.lv_ldz_asstes_detail_load_anim:
                //重新请求服务器
                requestServer();
                break;

        }
    }
}
