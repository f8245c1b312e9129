/*
 * Shows a user's income totals. When the view is created it sends the user id in one signed
 * request and, if the reply's code is 1001, writes six formatted totals into text views. A fixed
 * array of ten item views, found by ids built from their names, is then hidden and its text
 * cleared. The load view shows progress, switches to failure on a transport error and resends the
 * request when tapped. The isExit flag, set by the view lifecycle, stops a late success from
 * touching the views.
 */
package com.bralalio.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.IncomeRecordAllData;
import com.bralalio.custom.LoadView;
import com.bralalio.util.MoneyFormatUtils;
import com.google.gson.Gson;

import java.util.HashMap;

public class IncomeRecordAllFragment extends PageTrackFragment implements View.OnClickListener {

    private TextView mAccumulate;
    private TextView mYuEShengXi;
    private TextView mLHQ;
    private TextView mLDQ;
    private TextView mLDZ;
    private TextView mTeQuanBenJin;
    private ScrollView mScrollView;
    private LoadView mLoadView;
    /**
     * Ten row views with ids view_fg_income_record_all_0 to view_fg_income_record_all_9; init
     * fills the array by index.
     */
    private View[] mItem;
    /**
     * This is true once the view is destroyed. Results that arrive after that are dropped, but
     * failures are still shown.
     */
    private boolean isExit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_record_all, container, false);
        init(view);
        // Sent once per view creation; after that, requests come only from taps on the load view.
        getNetData();//初始化网络请求数据
        return view;
    }

    /**
     * 网络请求数据
     */
    private void getNetData() {
        mLoadView.startLoadAnim();
        SignedRequest request = new SignedRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m_id", UserInfoStore.getUserId(getActivity()));
        request.send("https://u.wealth-app.example/api/apiAllList", params, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                if (!isExit) {
                    // While the view is alive, any reply marks the load as successful, even one
                    // whose code then turns out not to be 1001; in that case nothing is filled in.
                    mLoadView.loadSuccess();
                    // Gson maps the reply onto IncomeRecordAllData, and the code is compared as a
                    // string.
                    IncomeRecordAllData data = new Gson().fromJson(result, IncomeRecordAllData.class);
                    String resCode = data.getCode();
                    if (resCode.equals("1001")) {
                        showContent(data);
                    }
                }

            }

            @Override
            public void onFailure(String e) {
                mLoadView.loadFailure();

            }
        });

    }

    /**
     * 显示数据界面
     */
    private void showContent(IncomeRecordAllData data) {
        // 获取数据
        String sum = showFormat(data.getContent().getData().getAccumulate());
        // Every total goes through showFormat, so a null, empty or "0" value shows as 0 and any
        // other value is formatted to two decimals.
        String jintan_in = showFormat(data.getContent().getData().getJintan_in_total());
        String lhq = showFormat(data.getContent().getData().getLhq_total());
        String ldq = showFormat(data.getContent().getData().getLdq_total());
        String ldz = showFormat(data.getContent().getData().getLdz_total());
        String smoney = showFormat(data.getContent().getData().getSmoney_in());
        // 页面显示
        mAccumulate.setText(sum);
        mYuEShengXi.setText(jintan_in);
        mLHQ.setText(lhq);
        mLDQ.setText(ldq);
        mLDZ.setText(ldz);
        mTeQuanBenJin.setText(smoney);
        // 隐藏listview item
        for (int i = 0; i < 10; i++) {
            mItem[i].setVisibility(View.GONE);
            TextView time = (TextView) mItem[i].findViewById(R.id.tv_item_fg_income_record_time);
            TextView yueshengxi = (TextView) mItem[i].findViewById(R.id.tv_item_fg_income_record_yueshengxi);
            TextView lhq_item = (TextView) mItem[i].findViewById(R.id.tv_item_fg_income_record_lhq);
            TextView ldq_item = (TextView) mItem[i].findViewById(R.id.tv_item_fg_income_record_ldq);
            TextView ldz_item = (TextView) mItem[i].findViewById(R.id.tv_item_fg_income_record_ldz);
            TextView smoney_item = (TextView) mItem[i].findViewById(R.id.tv_item_fg_income_record_tequanbenjin);
            time.setText("");
            yueshengxi.setText("");
            lhq_item.setText("");
            ldq_item.setText("");
            ldz_item.setText("");
            smoney_item.setText("");
        }
    }

    // 对数据空和null判断
    private String showFormat(String money) {
        // TextUtils.isEmpty covers both null and an empty value; for example "12.5" goes to
        // formatTwoDecimals, while "0" comes back unchanged as "0".
        if (!TextUtils.isEmpty(money) && !money.equals("0")) {
            money = MoneyFormatUtils.formatTwoDecimals(money);
        } else {
            money = "0";
        }
        return money;
    }

    private void init(View view) {
        mAccumulate = (TextView) view.findViewById(R.id.tv_fg_income_record_all_accumulate);
        mYuEShengXi = (TextView) view.findViewById(R.id.tv_fg_income_record_all_yueshengxi);
        mLHQ = (TextView) view.findViewById(R.id.tv_fg_income_record_all_lhq);
        mLDQ = (TextView) view.findViewById(R.id.tv_fg_income_record_all_ldq);
        mLDZ = (TextView) view.findViewById(R.id.tv_fg_income_record_all_ldz);
        mTeQuanBenJin = (TextView) view.findViewById(R.id.tv_fg_income_record_all_tequanbenjin);
        mItem = new View[10];
        Resources res = getResources();
        for (int i = 0; i < 10; i++) {
            // Ids are resolved by name at runtime, which lets one loop find all ten numbered
            // views.
            int id = res.getIdentifier("view_fg_income_record_all_" + i, "id", getActivity().getPackageName());
            mItem[i] = view.findViewById(id);
        }
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_fg_income_record_all);
        mScrollView.setVisibility(View.GONE);
        mLoadView = (LoadView) view.findViewById(R.id.loadview_fg_income_record_all);
        mLoadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mLoadView) {
            // A retry repeats the same request with the same user id.
            getNetData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume so that a recreated view accepts results again.
        isExit = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isExit = true;
    }
}
