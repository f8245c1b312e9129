/*
 * Shows the signed-in user's asset breakdown, fetched with a signed HTTP request. onCreate runs
 * init, which binds the views, registers clicks and reads userId from UserInfoStore. getNetData
 * then posts that id, parses the JSON reply with Gson into mData and passes it to show, which
 * fills the five amount fields. mData is shared state: it starts as an empty TotalAssetsData and
 * is passed as a serializable extra to the product-asset and frozen-asset detail screens, so those
 * screens see whatever the last successful load stored. Tapping the load view repeats the request.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.TotalAssetsData;
import com.bralalio.custom.LoadView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;

import java.util.HashMap;

public class TotalAssetsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTotalAssets;// 总资产
    private TextView mAccountMoney;// 账户余额
    private TextView mProAssets;// 产品资产
    private TextView mFreezeAssets;// 冻结资产
    private TextView mDaiShouHongLi;// 代收红利
    private View mBack;
    private FrameLayout mProContainer;// 产品资产更多的容器
    private FrameLayout mFreezeContainer;// 冻结资产更多容器
    private Button mBuy;
    private Button mRedeem;
    private String userId;
    private LoadView mLoadView;
    /**
     * Extra key shared by both detail intents in onClick. The receiving activities read mData back
     * under this same key.
     */
    private static final String TOTAL_ASSETS = "TotalAssetsData";
    /**
     * Replaced by a fresh Gson result on each successful load. Until then it is the empty instance
     * created in init.
     */
    TotalAssetsData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_assets);
        // init must run first, because it assigns userId and mLoadView, which getNetData reads.
        init();
        getNetData(userId);
    }

    /**
     * 联网获取数据
     */
    private void getNetData(String uid) {
        // With an empty or null id nothing is requested and the load view is not animated, so the
        // screen keeps its initial state.
        if (!TextUtils.isEmpty(uid)) {
            mLoadView.startLoadAnim();
            SignedRequest request = new SignedRequest();
            HashMap<String, String> map = new HashMap<>();
            map.put("m_id", uid);
            // The only request parameter is m_id. The response is handled entirely in the callback
            // below.
            request.send("https://u.moneyapp.example/api/apiMoney", map, (new SignedRequest.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    // An empty body counts as a failure. A non-empty body is parsed and displayed
                    // before loadSuccess clears the loading animation.
                    if (!TextUtils.isEmpty(response)) {
                        mData = new Gson().fromJson(response, TotalAssetsData.class);
                        show(mData);
                        // 视图成功布局，消除加载动画
                        mLoadView.loadSuccess();
                    } else {
                        mLoadView.loadFailure();
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    AppLog.debug("我的总资产网络请求失败");
                    mLoadView.loadFailure();
                }
            }));
        }
    }

    // 展示具体数值
    private void show(TotalAssetsData data) {
        // Every getter chain assumes content and money are present in the parsed reply. All
        // amounts arrive as strings.
        String totalAssets = data.getContent().getMoney().getMoney_total();//总资产
        String availableAmount = data.getContent().getMoney().getMoney_use();// 可用金额
        // 产品资产=活期余额+定期余额+定制余额
        String currentAmount = data.getContent().getMoney().getCurrent();// 活期余额
        String regularAmount = data.getContent().getMoney().getRegular();// 定期余额
        String customAmount = data.getContent().getMoney().getCustom();// 定制余额
        String freezeAmount = data.getContent().getMoney().getJintan_freeze();// 冻结金额
        String daishouhongli = data.getContent().getMoney().getSales_wait_in();// 待收红利

        // Product assets are summed here rather than read from the reply. For example, current
        // "100.5", regular "200" and custom "0" give 300.5. Each string must be numeric, because
        // Double.parseDouble throws on null or non-numeric text.
        double proAssetdouble = Double.parseDouble(currentAmount) + Double.parseDouble(regularAmount)
                + Double.parseDouble(customAmount);
        // The sum is turned back into a string because formatTwoDecimals takes strings. Here 300.5
        // becomes "300.5" before formatting.
        String proAssetString = "" + proAssetdouble;

        mTotalAssets.setText(MoneyFormatUtils.formatTwoDecimals(totalAssets));
        mAccountMoney.setText(MoneyFormatUtils.formatTwoDecimals(availableAmount));
        mProAssets.setText(MoneyFormatUtils.formatTwoDecimals(proAssetString));

        // 冻结资产
        mFreezeAssets.setText(MoneyFormatUtils.formatTwoDecimals(freezeAmount));

        mDaiShouHongLi.setText(MoneyFormatUtils.formatTwoDecimals(daishouhongli));
    }

    private void init() {
        // Seeding mData keeps the detail-screen extras non-null even if a tap comes before the
        // first load finishes.
        mData = new TotalAssetsData();
        // 标题
        mBack = findViewById(R.id.view_act_total_assets_back);
        // 总资产
        mTotalAssets = (TextView) findViewById(R.id.tv_act_total_assets_money);
        // 账户余额
        mAccountMoney = (TextView) findViewById(R.id.tv_act_total_assets_zhanghuyue);
        // 产品资产
        mProAssets = (TextView) findViewById(R.id.tv_act_total_assets_chanpinzichan);
        // 冻结资产
        mFreezeAssets = (TextView) findViewById(R.id.tv_act_total_assets_dongjiezijin);
        // 待收红利
        mDaiShouHongLi = (TextView) findViewById(R.id.tv_act_total_assets_daishouhongli);
        // 产品资产更多容器
        mProContainer = (FrameLayout) findViewById(R.id.fr_act_total_assets_chanpinzichan_more);
        // 底部
        View view = findViewById(R.id.view_act_total_assets_bottom);
        // The buy and redeem buttons are looked up through the bottom container view rather than
        // the activity.
        mBuy = (Button) view.findViewById(R.id.btn_pro_buy);
        mRedeem = (Button) view.findViewById(R.id.btn_pro_redeem);
        // 冻结资产更多容器
        mFreezeContainer = (FrameLayout) findViewById(R.id.fr_act_total_assets_dongjiezijin_more);
        // 视图加载器
        mLoadView = (LoadView) findViewById(R.id.loadview_act_total_assets);

        // Read once here. A retry from the load view reuses this cached id instead of reading the
        // store again.
        userId = UserInfoStore.getUserId(this);
        mBack.setOnClickListener(this);
        mBuy.setOnClickListener(this);
        mRedeem.setOnClickListener(this);
        mFreezeContainer.setOnClickListener(this);
        mProContainer.setOnClickListener(this);
        // The load view doubles as a retry button; see the loadview case in onClick.
        mLoadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_act_total_assets_back:
                // Calls onBackPressed rather than finish, so the activity's standard back handling
                // applies.
                onBackPressed();
                break;
            // 产品资产更多
            case R.id.fr_act_total_assets_chanpinzichan_more:
                Intent proIntent = new Intent(this, ProAssetsActivity.class);
                Bundle bundle = new Bundle();
                // mData is put in the bundle as a Serializable, so the detail screen receives the
                // data as it stood at the time of the tap.
                bundle.putSerializable(TOTAL_ASSETS, mData);
                proIntent.putExtras(bundle);
                startActivity(proIntent);
                break;
            // 查看更多冻结资金
            case R.id.fr_act_total_assets_dongjiezijin_more:
                Intent freezeIntent = new Intent(this, FreezeCashActivity.class);
                Bundle bundleFreeze = new Bundle();
                bundleFreeze.putSerializable(TOTAL_ASSETS, mData);
                freezeIntent.putExtras(bundleFreeze);
                startActivity(freezeIntent);
                break;
            // 点击加载，重新请求网络
            case R.id.loadview_act_total_assets:
                // Retry path: repeats the same request with the cached userId, restarting the load
                // animation only when the id is non-empty.
                getNetData(userId);
                break;
            default:
                break;
        }
    }
}
