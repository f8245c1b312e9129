/*
 * Loads the signed-out home data from the server, then shows a banner pager and one child fragment
 * chosen by the featured product. requestServerData starts the load animation and sends the
 * request. On success, the callback parses the result into mData, builds the banner, swaps in the
 * child fragment and ends the animation. On failure, it logs the error and shows the failed state,
 * which can be tapped to retry. mData is the shared state that the banner listener and child
 * fragment read. isQuit is set in onPause and cleared in onResume, so a response that arrives
 * while the fragment is paused is ignored.
 */
package com.bralalio.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bralalio.R;
import com.bralalio.adapter.BannerAdapter;
import com.bralalio.app.App;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.FinaNotLoginData;
import com.bralalio.custom.FixedSpeedScroller;
import com.bralalio.custom.IndicatorView;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyViewPager;
import com.bralalio.http.SignedRequest;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 未登录页面
 */
@SuppressLint("HandlerLeak")
public class FinaNotLoginFragment extends PageTrackFragment implements OnClickListener {
    private View mView;
    private LoadView mLvLoad;
    private MyViewPager mVp;
    private IndicatorView mIv;
    private FinaNotLoginData mData;
    private boolean isQuit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notlogin_fina, container, false);
        init();
        return mView;
    }

    private void init() {
        mLvLoad = (LoadView)mView.findViewById(R.id.lv_not_login_star_frag_load_anim);
        mVp = (MyViewPager)mView.findViewById(R.id.vp_fina_not_login);
        mIv = (IndicatorView)mView.findViewById(R.id.iv_fina_not_login);
        mLvLoad.setOnClickListener(this);
        // onResume sends the same request, so the data is fetched here on creation and again each
        // time the fragment resumes.
        requestServerData();
    }

    /** 请求首页数据 */
    private void requestServerData() {
        SignedRequest request = new SignedRequest();
        mLvLoad.startLoadAnim();
        request.send("https://api.example/api/apiIndex", null, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                if (!isQuit) {
                    // mData is replaced only here, so the banner listener and the child fragment
                    // work from the latest successful response.
                    mData = BeanParser.parseFinaNotLoginData(result);
                    setBanner();
                    initChildFrag();
                    mLvLoad.loadSuccess();
                }

            }

            @Override
            public void onFailure(String error) {
                AppLog.debug(error);
                mLvLoad.loadFailure();
            }
        });

    }

    /** 设置Banner */
    private void setBanner() {
        List<FinaNotLoginData.Content.Banner> list = mData.getContent().getBanner();
        BannerAdapter bannerAdapter = new BannerAdapter(App.appContext, list);
        // The slower scroller has to be installed on the pager before the adapter and listener are
        // attached.
        setVpSpeed(1000);
        mVp.setCurrentPager(bannerAdapter);
        mVp.setOnPageChangeListener(bannerChangeListener);
    }

    /** 设置Viewpager的滑动速度 */
    private void setVpSpeed(int speed) {
        // Reflection swaps ViewPager's private mScroller field for a FixedSpeedScroller with the
        // given duration; if the field cannot be found or set, the stack trace is printed and the
        // pager keeps its own scroller.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mVp.getContext());
            scroller.setmDuration(speed);
            mScroller.set(mVp, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ViewPager.SimpleOnPageChangeListener bannerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The pager position is reduced modulo the banner count before it reaches the
            // indicator: with three banners, position 7 gives index 1.
            mIv.setCurrentIndex(position % mData.getContent().getBanner().size());
        }
    };

    /** 初始化子Frag */
    private void initChildFrag() {

        // The chosen child receives the whole parsed data under the key FinaNotLoginData and reads
        // its own fields from it.
        Bundle args = new Bundle();
        args.putSerializable("FinaNotLoginData", mData);
        FragmentTransaction ft;
        ft = getChildFragmentManager().beginTransaction();
        Fragment fragment = null;
        // The trimmed name of the featured product picks the child fragment; another name loads
        // none.
        String proName = mData.getContent().getStar_product().getPro_name().trim();
        if (proName.equals("懒定期")) {
            fragment = new FinaNotLoginLdqFragment();
        } else if (proName.equals("懒定制")) {
            fragment = new FinaNotLoginLdzFragment();
        } else if (proName.equals("懒活期")) {
            fragment = new FinaNotLoginLhqFragment();
        }
        if (fragment == null)
            return;

        fragment.setArguments(args);
        // replace removes any child already in the container, so a repeated load leaves a single
        // featured fragment.
        ft.replace(R.id.ll_not_login_star_frag, fragment);
        ft.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 加载失败，重新请求数据
            case R.id.lv_not_login_star_frag_load_anim:
                requestServerData();
                break;

            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isQuit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isQuit = false;
        // Each resume re-requests the data, and onSuccess applies the result only while isQuit is
        // still false.
        requestServerData();
    }
}
