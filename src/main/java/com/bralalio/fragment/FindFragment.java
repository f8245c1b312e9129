/*
 * Builds the discovery screen: a list whose header holds a banner carousel with an indicator, a
 * scrolling notice strip, shortcut icons and six text links, with media-report items as the list
 * rows. Creating the view inflates the layout, points every click source at this fragment and
 * sends one signed request. When the reply's code is accepted, the parsed FindData fills the rows,
 * the carousel and the notices, and it stays in mData for later taps. Clicks and item taps read
 * mData or mtbdList to open other screens, passing the chosen record as a serializable extra. The
 * load view doubles as a retry button that resends the same request.
 */
package com.bralalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.activity.ActiveActivity;
import com.bralalio.activity.MtbdActivity;
import com.bralalio.activity.NewHandHelperActivity;
import com.bralalio.activity.NoticeActivity;
import com.bralalio.activity.NoticeListActivity;
import com.bralalio.activity.SafeActivity;
import com.bralalio.adapter.FindVpAdapter;
import com.bralalio.adapter.MediumAdapter;
import com.bralalio.app.App;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.FindData;
import com.bralalio.bean.FindData.Content.Ann;
import com.bralalio.bean.FindData.Content.Banner;
import com.bralalio.bean.FindData.Content.Mtbd;
import com.bralalio.custom.FixedSpeedScroller;
import com.bralalio.custom.IndicatorView;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyViewPager;
import com.bralalio.custom.PublicNoticeView;
import com.bralalio.util.ViewInflater;
import com.bralalio.util.AppLog;
import com.bralalio.json.BeanParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the one listener for view clicks, list item clicks and notice clicks, and dispatches
 * them by view id or by position.
 */
public class FindFragment extends PageTrackFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PublicNoticeView.OnNoticeClickListener {

    /**
     * Carousel in the list header; setVpSpeed replaces its scroller by reflection.
     */
    private MyViewPager mMvp;
    /**
     * Dot indicator for the carousel; onPageSelected maps pager positions onto it using the banner
     * count.
     */
    private IndicatorView mIndicator;
    private ListView mLv;
    private PublicNoticeView mPnv;
    private TextView mTvBenxibaozhangjihua;
    private TextView mTvZijinanquanbaozhang;
    private TextView mTvFalvbaohu;
    private TextView mTvPingtaimoshianquan;
    private TextView mTvXinxijishuanquan;
    private TextView mTvYinsibaohu;
    private ImageView mIvActive;
    private ImageView mIvNewHand;
    private ImageView mIvPubNoticeMore;
    private RelativeLayout mRlNotice;

    /**
     * Root of fragment_find; only the list and the load view are looked up in it, and every other
     * view comes from the header.
     */
    private View mView;
    private View mHeaderView; // listview 头部布局view
    private LoadView mLoadView;

    /**
     * The adapter holds this same list instance, so it must be filled in place and never replaced
     * by a new list.
     */
    private List<Mtbd> mtbdList; // 媒体报道list
    private MediumAdapter mediumAdapter; // 媒体报道适配器
    /**
     * Stays null until a request succeeds at the transport level. It is assigned before the code
     * check, so it can hold a reply whose code was not accepted.
     */
    private FindData mData; // 网络数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_find, container, false);
        init();
        return mView;
    }

    /**
     * 初始化，listview，viewpager，notice 以及 加载调用服务器数据
     */
    private void init() {
        mLv = (ListView) mView.findViewById(R.id.lv_find);
        // The header is inflated on its own so it can be passed to addHeaderView; all the header
        // views below are looked up in it, not in mView.
        mHeaderView = ViewInflater.inflate(getActivity(), R.layout.view_find_lv_header);
        mMvp = (MyViewPager) mHeaderView.findViewById(R.id.vp_frag_find);
        mIndicator = (IndicatorView) mHeaderView.findViewById(R.id.iv_frag_find_indicator);
        mIvActive = (ImageView) mHeaderView.findViewById(R.id.iv_find_active);
        mIvNewHand = (ImageView) mHeaderView.findViewById(R.id.iv_find_newHand);
        mRlNotice = (RelativeLayout) mHeaderView.findViewById(R.id.rl_find_gonggao);
        mPnv = (PublicNoticeView) mHeaderView.findViewById(R.id.pnv_find_broadcast);
        mIvPubNoticeMore = (ImageView) mHeaderView.findViewById(R.id.iv_find_broadcast_more);

        mTvBenxibaozhangjihua = (TextView) mHeaderView.findViewById(R.id.tv_frag_find_benxibaozhangjihua);
        mTvZijinanquanbaozhang = (TextView) mHeaderView.findViewById(R.id.tv_frag_find_zijinanquanbaozhang);
        mTvFalvbaohu = (TextView) mHeaderView.findViewById(R.id.tv_frag_find_falvbaozhang);
        mTvPingtaimoshianquan = (TextView) mHeaderView.findViewById(R.id.tv_frag_find_pingtaimoshianquan);
        mTvXinxijishuanquan = (TextView) mHeaderView.findViewById(R.id.tv_frag_find_xinxijishuanquan);
        mTvYinsibaohu = (TextView) mHeaderView.findViewById(R.id.tv_frag_find_yinsibaohu);

        // Added before setListView calls setAdapter, which older ListView versions require for
        // header views.
        mLv.addHeaderView(mHeaderView);
        mLoadView = (LoadView) mView.findViewById(R.id.lv_find_loadView);

        mPnv.setOnNoticeClickListener(this);
        mLv.setOnItemClickListener(this);
        mLoadView.setOnClickListener(this);
        mIvActive.setOnClickListener(this);
        mIvNewHand.setOnClickListener(this);
        mIvPubNoticeMore.setOnClickListener(this);
        mTvBenxibaozhangjihua.setOnClickListener(this);
        mTvZijinanquanbaozhang.setOnClickListener(this);
        mTvFalvbaohu.setOnClickListener(this);
        mTvPingtaimoshianquan.setOnClickListener(this);
        mTvXinxijishuanquan.setOnClickListener(this);
        mTvYinsibaohu.setOnClickListener(this);

        // Runs last, so the request is sent only after all listeners are in place.
        setListView();
    }

    /**
     * 设置listview
     */
    private void setListView() {
        mtbdList = new ArrayList<Mtbd>();
        mediumAdapter = new MediumAdapter(getActivity(), mtbdList);
        mLv.setAdapter(mediumAdapter);
        // Sent once the adapter is attached, so the rows that arrive later have somewhere to show.
        requestData();
    }

    /**
     * 请求网络数据，显示loadview
     */
    private void requestData() {
        // Every call, including a retry from the load view, restarts the animation and sends a new
        // request.
        mLoadView.startLoadAnim();
        SignedRequest request = new SignedRequest();
        request.send("https://u.wealth-app.example/api/apiDisappear", null, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                mData = BeanParser.parseFindData(result);
                int code = mData.getCode();
                // Only code 1001 fills the screen. Any other code shows the load view's failure
                // state, which a tap retries.
                if (code == 1001) {
                    List<Mtbd> mtbd = mData.getContent().getMtbd();
                    // Rows are appended to the list the adapter shares; the list view redraws only
                    // after notifyDataSetChanged.
                    mtbdList.addAll(mtbd);
                    mediumAdapter.notifyDataSetChanged();
                    // The carousel and the notices are set up only here, once mData holds accepted
                    // content, because both read from it.
                    setViewPager();
                    setPubNotice();
                    mLoadView.loadSuccess();
                } else {
                    mLoadView.loadFailure();
                }
            }

            @Override
            public void onFailure(String e) {
                AppLog.debug("网络异常，服务器数据请求失败：" + e);
                // A transport failure puts the load view into the same retryable state as a
                // rejected code.
                mLoadView.loadFailure();
            }
        });
    }

    /**
     * 设置公共区域的notice，数据获取来自发现数据中的ann,如果为空隐藏此模块
     */
    protected void setPubNotice() {
        List<Ann> ann = mData.getContent().getAnn();
        // With no announcements the whole notice row is hidden, but startPubNotices is still
        // called with the empty list.
        if (ann.isEmpty()) {
            mRlNotice.setVisibility(View.GONE);
        }
        mPnv.startPubNotices(ann);
    }

    /**
     * 设置viewpager 轮播视图，数据获取来自发现数据中的banner
     */
    private void setViewPager() {
        List<Banner> banner = mData.getContent().getBanner();
        // The adapter gets the application context rather than the activity.
        FindVpAdapter adapter = new FindVpAdapter(App.appContext, banner);

        // The reflective scroller swap happens before the adapter is set, with 1000 passed on as
        // the FixedSpeedScroller duration.
        setVpSpeed(1000);
        mMvp.setCurrentPager(adapter);
        // The listener is registered only after the banners are known, since onPageSelected
        // divides by their count.
        mMvp.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 设置viewpager滚动时间
     * 
     * @param duration
     *            滚动时间
     */
    private void setVpSpeed(int duration) {
        Field mScroller = null;
        try {
            // ViewPager keeps its Scroller in a private field named mScroller; reflection swaps in
            // a FixedSpeedScroller so page changes animate over the given duration.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mMvp.getContext());
            scroller.setmDuration(duration);
            mScroller.set(mMvp, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * viewpager 轮播指示器
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Taking the position modulo the banner count gives the indicator index; for example,
            // with 3 banners position 7 selects index 1.
            mIndicator.setCurrentIndex(position % mData.getContent().getBanner().size());
        }

    };

    /**
     * 各个点击事件的处理
     */
    @Override
    public void onClick(View v) {
        // One intent is created up front, and only the branches that open a screen fill it in.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lv_find_loadView:
                requestData();
                break;
            case R.id.iv_find_broadcast_more: // 公共区域notice 更多
                intent.setClass(getActivity(), NoticeListActivity.class);
                Bundle bundle = new Bundle();
                // The whole parsed reply, not just its announcements, is passed under the key
                // mData.
                bundle.putSerializable("mData", mData);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_find_active:
                intent.setClass(getActivity(), ActiveActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_find_newHand: // 新手帮助
                intent.setClass(getActivity(), NewHandHelperActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_frag_find_benxibaozhangjihua: // 保障计划0
                intent.setClass(getActivity(), SafeActivity.class);
                // The six text links open the same screen and differ only in the toSafe extra, 0
                // to 5 in the order the links are declared.
                intent.putExtra("toSafe", 0);
                startActivity(intent);
                break;
            case R.id.tv_frag_find_zijinanquanbaozhang: // 资金保障1
                intent.setClass(getActivity(), SafeActivity.class);
                intent.putExtra("toSafe", 1);
                startActivity(intent);
                break;
            case R.id.tv_frag_find_falvbaozhang: // 法律保护2
                intent.setClass(getActivity(), SafeActivity.class);
                intent.putExtra("toSafe", 2);
                startActivity(intent);
                break;
            case R.id.tv_frag_find_pingtaimoshianquan: // 平台模式3
                intent.setClass(getActivity(), SafeActivity.class);
                intent.putExtra("toSafe", 3);
                startActivity(intent);
                break;
            case R.id.tv_frag_find_xinxijishuanquan: // 信息技术4
                intent.setClass(getActivity(), SafeActivity.class);
                intent.putExtra("toSafe", 4);
                startActivity(intent);
                break;
            case R.id.tv_frag_find_yinsibaohu: // 隐私保护5
                intent.setClass(getActivity(), SafeActivity.class);
                intent.putExtra("toSafe", 5);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * 监听listview item 点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so taps on it are ignored.
        if (position == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), MtbdActivity.class);
        Mtbd mtbd = mtbdList.get(position - 1);// 去掉原有headerview，所以position-1
        Bundle bundle = new Bundle();
        bundle.putSerializable("mtbd", mtbd);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 监听notice 点击
     */
    @Override
    public void onNoticeClick(int position) {
        // The notice position indexes straight into mData's announcement list, so the strip and
        // that list must keep the same order.
        Ann ann = mData.getContent().getAnn().get(position);
        Intent intent = new Intent(getActivity(), NoticeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mAnn", ann);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
