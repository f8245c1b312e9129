/*
 * Shows one category's income record as a paged expandable list, under a header that shows one
 * accumulated total. Creating the view first requests the all-totals endpoint to fill the header.
 * Page one of the records is requested only after a non-empty reply to that request arrives. Later
 * pages are requested from the scroll listener when a drag starts with the last position in view.
 * Each page's groups get at most one child, built from their rate and interest fields, and are
 * appended to mList, which the adapter shares. isExit drops replies that arrive after the view is
 * destroyed, and the load view retries starting from the total request.
 */
package com.bralalio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.LDQIncomeRecordAdapter;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.IncomeRecordAllData;
import com.bralalio.bean.IncomeRecordLDQData;
import com.bralalio.bean.IncomeRecordLDQData.Content.Data;
import com.bralalio.bean.IncomeRecordLDQData.Content.Data.Child;
import com.bralalio.custom.LoadView;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for taps on the load view and for list scrolling; scrolling drives the page loads.
 */
public class IncomeRecordLDQFragment extends PageTrackFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    private ExpandableListView mListView;
    private View headerView;
    private TextView mAccumulate;
    private LoadView mLoadView;
    private LDQIncomeRecordAdapter adapter;
    private List<Data> mList;
    /**
     * Page number sent with each record request; it starts at 1 and only grows, going up by one
     * before each scroll-triggered request.
     */
    private int page = 1;
    /**
     * Index one past the last visible position, updated by onScroll and compared with the list's
     * count.
     */
    private int count;
    /**
     * Lets the end-of-data toast show only once: the first time a page comes back empty while
     * earlier rows exist.
     */
    private boolean isFirst = true;
    /**
     * True once the view is destroyed; both callbacks return early while it is set.
     */
    private boolean isExit;
    private LinearLayout mNoRecordContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_record_ldq, container, false);
        init(view);
        showAccumulate();
        return view;
    }

    /**
     * 显示累计利息
     */
    private void showAccumulate() {
        SignedRequest request = new SignedRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m_id", UserInfoStore.getUserId(getActivity()));
        mLoadView.startLoadAnim();
        request.send("https://u.wealth-app.example/api/apiAllList", params, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                // 如果退出表明不需要显示了
                if (isExit) {
                    return;
                }
                // An empty reply neither updates the header nor moves on to the record request,
                // and the load view is left as it is.
                if (!TextUtils.isEmpty(result)) {
                    IncomeRecordAllData data = new Gson().fromJson(result, IncomeRecordAllData.class);
                    String resCode = data.getCode();
                    String resMsg = data.getMsg();
                    if (resCode.equals("1001")) {
                        // String concatenation turns a null total into the text null, which the
                        // next check treats as missing and shows as 0.
                        String money = data.getContent().getData().getLdq_total()+"";
                        if (!TextUtils.isEmpty(money) && !money.equals("null")) {
                            money = MoneyFormatUtils.formatTwoDecimals(money);
                        } else {
                            money = "0";
                        }
                        mAccumulate.setText("¥ "+money);
                    } else {
                        // A rejected code only shows the server message; the header keeps its
                        // previous text.
                        ToastUtil.show(getActivity(), resMsg);
                    }

                    // Records are requested after any non-empty total reply, whatever its code, so
                    // the list still loads when the total is rejected.
                    getNetData();
                }
            }

            @Override
            public void onFailure(String e) {
                mLoadView.loadFailure();

            }
        });

    }

    /**
     * 网络请求数据
     */
    private void getNetData() {
        SignedRequest request = new SignedRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m_id", UserInfoStore.getUserId(getActivity()));
        // 页码
        params.put("page", page + "");
        // The reply for the current page is appended to mList by showContent.
        request.send("https://u.wealth-app.example/api/apiRegularList", params, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                // 如果退出表明不需要显示了
                if (isExit) {
                    return;
                }
                // An empty reply just ends the loading state without changing the list.
                if (TextUtils.isEmpty(result)) {
                    mLoadView.loadSuccess();
                } else {
                    IncomeRecordLDQData data = new Gson().fromJson(result, IncomeRecordLDQData.class);
                    String resCode = data.getCode();
                    String resMsg = data.getMsg();
                    if (resCode.equals("1001")) {
                        showContent(data);
                    } else {
                        ToastUtil.show(getActivity(), resMsg);
                    }
                    // Loading ends after any parsed reply, including one whose code was rejected.
                    mLoadView.loadSuccess();
                }
            }

            @Override
            public void onFailure(String e) {
                mLoadView.loadFailure();
            }
        });
    }

    /**
     * 显示填充数据
     */
    private void showContent(IncomeRecordLDQData data) {
        // 获取数据
        List<Data> ldqRecord = data.getContent().getData();
        // Every group gets a new child list holding one Child when its outmoney is non-empty and
        // nonzero, and no child otherwise.
        for (int i = 0; i < ldqRecord.size(); i++) {
            List<Child> childList = new ArrayList<Child>();
            //利率
            String userPercent = ldqRecord.get(i).getYinfo().getYr_value();
            //利息
            String userIncome = ldqRecord.get(i).getYinfo().getYtotal();
            // 爱心值
            String lovePercent = ldqRecord.get(i).getSinfo().getSeed_value();
            String loveTotal = ldqRecord.get(i).getSinfo().getStotal();
            // 加息
            String addPercent = ldqRecord.get(i).getAinfo().getAr_value();
            String addTotal = ldqRecord.get(i).getAinfo().getAtotal();

            String shouyi = ldqRecord.get(i).getOutmoney();
            // A missing or zero outmoney leaves the child list empty, so that group has no detail
            // row.
            if (TextUtils.isEmpty(shouyi) || Float.parseFloat(shouyi) == 0) {
            } else {
                Child myChild = new Child();
                myChild.setUserPercent(userPercent);
                myChild.setUserIncone(userIncome);
                myChild.setLovePercent(lovePercent);
                myChild.setLoveIncone(loveTotal);
                myChild.setAddIncone(addTotal);
                myChild.setAddPercent(addPercent);
                childList.add(myChild);
            }
            // 给总类型定义相关内容
            ldqRecord.get(i).setChildList(childList);
        }
        // Appending keeps all pages loaded so far in the list the adapter shares.
        mList.addAll(ldqRecord);
        // mList covers every page so far, so the no-record view appears only when the first page
        // was empty too.
        if (mList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoRecordContainer.setVisibility(View.VISIBLE);
        } else {
            // An empty page after earlier rows means no more data. For example, if page 3 returns
            // nothing after 20 rows, the toast shows, and isFirst keeps it from showing again.
            if (ldqRecord.isEmpty() && isFirst) {
                isFirst = false;
                ToastUtil.show(getActivity(), "已加载完毕");
            }
            adapter.notifyDataSetChanged();
            mNoRecordContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化
     */
    private void init(View view) {
        // Inflated with a null parent because it is attached through addHeaderView, which runs
        // before setAdapter.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.view_fg_income_record_ldq_header, null);
        mAccumulate = (TextView) headerView.findViewById(R.id.tv_fg_income_record_ldq_accumulate);
        mListView = (ExpandableListView) view.findViewById(R.id.lv_fg_income_record_ldq);
        mLoadView = (LoadView) view.findViewById(R.id.loadview_fg_income_record_ldq);
        mLoadView.setOnClickListener(this);
        mNoRecordContainer = (LinearLayout) view.findViewById(R.id.ll_fg_income_record_ldq_no_record);
        mList = new ArrayList<Data>();
        mListView.addHeaderView(headerView);
        // The adapter is given mList itself, so notifyDataSetChanged alone is enough to show
        // appended pages.
        adapter = new LDQIncomeRecordAdapter(getActivity(), mList);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mLoadView) {
            // A retry starts again from the total request, which then requests the current page
            // again.
            showAccumulate();
        }

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isExit = true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume so that a recreated view accepts replies again.
        isExit = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the touch-scroll state is checked, so the next page is requested when a drag
        // begins, not during flings or at rest.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // With 10 groups and the header there are 11 positions, so when the last group comes
            // into view, count becomes 11 and the next page is requested. Like count, the list's
            // getCount includes the header and any expanded child rows.
            if (count == view.getCount()) {
                // The page number goes up before the request that uses it.
                page++;
                getNetData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 3 rows visible starting at position 8, count becomes 11.
        count = firstVisibleItem + visibleItemCount;
    }
}
