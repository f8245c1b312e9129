/*
 * Shows one investment product screen for the signed-in user, fills it from a server summary, and
 * lets the user turn on or off whether the product reinvests automatically at maturity. initViews
 * wires the listeners and sends the first request, and onResume sends another, so a fresh launch
 * issues two. The request's success callback stores the parsed LDZ in mLdzData and then runs
 * setData, which also sets daoQiZiDongFuTou. sumbit reads that field to choose the value it sends
 * and flips it only after the server confirms. show7Income reads mLdzData, so it depends on an
 * earlier load having succeeded.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LDZ;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.GridPasswordView;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.PullScrollView;
import com.bralalio.custom.RingProgressView;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品-懒定制界面
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class LDZActivity extends BaseActivity implements View.OnClickListener, PullScrollView.OnPullDownListener,
        PullScrollView.OnPullUpListener {
    // Container that reports both pull directions to this activity; pull-down is turned off in
    // initViews, and releasing a pull-up opens the detail screen.
    private PullScrollView mPsv;
    private ImageView mIvBack;
    private TextView mTvName;
    private TextView mTvPercent;
    private TextView mTvString;
    private TextView mTvLast;
    private TextView mTvZuoRiShouYi;
    private TextView mTvLeiJiShouYi;
    private TextView mTvZongZiChan;
    private TextView mTvJiHuaNeiJinE;
    private TextView mTvJuLiXiaCiFenHong;
    private TextView mTvLiShiPingJunFenHong;
    private TextView mTvJiaRuZhongJinE;
    private TextView mTvJiaRuZhongShouYi;
    private ImageView mIvDaoQiZiDongFuTou;
    // Question-mark icon in the title bar; onClick opens the common-problems screen for this
    // product.
    private ImageView mIvWenhao;


    /** 加载动画页面 **/
    private LoadView mLvLoadAnim;
    /** 请求懒定制服务器返回结果 **/
    private LDZ mLdzData;
    /** 0-到期不自动复投, 1-到期自动复投 **/
    private int daoQiZiDongFuTou;
    /** 到期自动复投 **/
    private static int LDZ_AUTO_DAOQIFUTOU_YES = 1;
    /** 取消到期自动复投 **/
    private static int LDZ_AUTO_DAOQIFUTOU_NO = 0;
    /** 购买 **/
    private Button mBtnBuy;
    /** 赎回 **/
    private Button mBtnRedeem;
    /** 圆环 **/
    private RingProgressView mView;
    // Shown only when m_seed is "1"; otherwise setData sets it to GONE so it takes no space.
    private TextView mTvLovefans;


    // The layout and transition are set first, then initViews binds the views and sends the first
    // request.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldz);
        // Sets the enter and exit animations used for this screen's transition.
        overridePendingTransition(R.anim.anim_ldz_detail_enter, R.anim.anim_ldz_detail_outter);
        initViews();
    }

    private void initViews() {
        mLvLoadAnim = (LoadView) findViewById(R.id.lv_ldz_load_anim);
        mPsv = (PullScrollView) findViewById(R.id.psv_pro_ldz);
        View includeTop = findViewById(R.id.include_pro_ldz_title);
        // The title and bottom bar views are looked up inside their include containers, so each id
        // is resolved within that block only.
        mIvBack = (ImageView) includeTop.findViewById(R.id.iv_pro_title_back);
        mTvName = (TextView) includeTop.findViewById(R.id.tv_pro_title_name);
        mIvWenhao = (ImageView) includeTop.findViewById(R.id.iv_pro_title_wenhao);
        mTvPercent = (TextView) findViewById(R.id.tv_pro_ldz_percent);
        mTvLovefans = (TextView) findViewById(R.id.tv_pro_ldz_lovefans);
        mTvString = (TextView) findViewById(R.id.tv_pro_ldz_string);
        mTvLast = (TextView) findViewById(R.id.tv_pro_ldz_last);
        mTvZuoRiShouYi = (TextView) findViewById(R.id.tv_pro_ldz_zuorihsouyi);
        mTvLeiJiShouYi = (TextView) findViewById(R.id.tv_pro_ldz_leijishouyi);
        mTvZongZiChan = (TextView) findViewById(R.id.tv_pro_ldz_zongzichan);
        mTvJiHuaNeiJinE = (TextView) findViewById(R.id.tv_pro_ldz_jihuaneijine);
        mTvJuLiXiaCiFenHong = (TextView) findViewById(R.id.tv_pro_ldz_julixiacifenhong);
        mTvLiShiPingJunFenHong = (TextView) findViewById(R.id.tv_pro_ldz_lishipingjunfenhong);
        mTvJiaRuZhongJinE = (TextView) findViewById(R.id.tv_pro_ldz_jiaruzhongjine);
        mTvJiaRuZhongShouYi = (TextView) findViewById(R.id.tv_pro_ldz_jiaruzhongshouyi);
        mIvDaoQiZiDongFuTou = (ImageView) findViewById(R.id.iv_pro_ldz_daoqizidongfutou);

        View includeBottom = findViewById(R.id.include_pro_ldz_bottom);
        mBtnBuy = (Button) includeBottom.findViewById(R.id.btn_pro_buy);
        mBtnRedeem = (Button) includeBottom.findViewById(R.id.btn_pro_redeem);

        mView = (RingProgressView) findViewById(R.id.view_pro_ldz_yuanhu);


        // The rows are kept as locals because they only need a click listener, and onClick
        // dispatches on their ids.
        LinearLayout llZuoRiShouYi = (LinearLayout) findViewById(R.id.ll_pro_ldz_zuorishouyi);
        LinearLayout llLeiJiShouYi = (LinearLayout) findViewById(R.id.ll_pro_ldz_leijishouyi);
        LinearLayout llZongZiChan = (LinearLayout) findViewById(R.id.ll_pro_ldz_zongzichan);
        LinearLayout llJiHuaNeiJinE = (LinearLayout) findViewById(R.id.ll_pro_ldz_jihuaneijine);
        LinearLayout llJuLiXiaCiFenHong = (LinearLayout) findViewById(R.id.ll_pro_ldz_julixiacifenhong);
        LinearLayout llLiShiPingJunFenHong = (LinearLayout) findViewById(R.id.ll_pro_ldz_lishipingjunfenhong);
        LinearLayout llJiaRuZhongJinE = (LinearLayout) findViewById(R.id.ll_pro_ldz_jiaruzhongjine);
        LinearLayout llJiaRuZhongShouYi = (LinearLayout) findViewById(R.id.ll_pro_ldz_jiaruzhongshouyi);
        LinearLayout llChakanXiangqing = (LinearLayout) findViewById(R.id.ll_pro_ldz_chakanxiangqing);
        LinearLayout llChakanFuwuxieyi = (LinearLayout) findViewById(R.id.ll_pro_ldz_chakanfuwuxieyi);

        // This activity handles both pulls; pull-down is disabled just below, and pull-up stays
        // enabled so that onReleasePullUp can open the details.
        mPsv.setOnPullDownListener(this);
        mPsv.setOnPullUpListener(this);

        //禁用下拉刷新
        mPsv.setNotCanDown(true);
        mPsv.setNotCanUp(false);
        // Clicks on the load view, for example after a failed load, go to onClick, which calls
        // requestServer again.
        mLvLoadAnim.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvWenhao.setOnClickListener(this);
        mIvDaoQiZiDongFuTou.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mBtnRedeem.setOnClickListener(this);
        llZuoRiShouYi.setOnClickListener(this);
        llLeiJiShouYi.setOnClickListener(this);
        llZongZiChan.setOnClickListener(this);
        llJiHuaNeiJinE.setOnClickListener(this);
        llJuLiXiaCiFenHong.setOnClickListener(this);
        llLiShiPingJunFenHong.setOnClickListener(this);
        llJiaRuZhongJinE.setOnClickListener(this);
        llJiaRuZhongShouYi.setOnClickListener(this);
        llChakanXiangqing.setOnClickListener(this);
        llChakanFuwuxieyi.setOnClickListener(this);


        // First load. onResume calls requestServer again, so a new screen sends two requests.
        requestServer();
    }

    /**
     * 请求服务器
     */
    private void requestServer() {
        // Sends m_id as the only parameter. If no user id is stored, it shows a toast and returns
        // before the load animation starts, so no request is sent.
        HashMap<String, String> param = new HashMap<String, String>();
        String m_id = UserInfoStore.getUserId(this);
        if (m_id == null) {
            ToastUtil.show(this, "获取用户id失败");
            return;
        } else {
            param.put("m_id", m_id);
        }

        // The animation starts before sending; loadSuccess or loadFailure in the callback ends it.
        mLvLoadAnim.startLoadAnim();
        new SignedRequest().send("https://u.service.example/api/apiCustom", param,

        new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String responseText) {

                // The result is parsed and bound by setData before loadSuccess is called. setData
                // reads the parsed object field by field, so any missing field breaks binding.
                mLdzData = BeanParser.parseLDZ(responseText);

                setData();
                mLvLoadAnim.loadSuccess();
            }

            @Override
            public void onFailure(String error) {
                // A failure only logs and shows the failure state. mLdzData keeps its earlier
                // value, so the views keep showing the last good data.
                AppLog.debug("数据请求失败");
                mLvLoadAnim.loadFailure();
            }
        });

    }

    /**
     * 设置从网络中返回的数据
     */
    private void setData() {
        // Every value comes from content.custom of the last parsed result. mLdzData and that chain
        // must be non-null when this runs.
        String productName = mLdzData.getContent().getCustom().getPro_name();
        String percent = mLdzData.getContent().getCustom().getPro_baseearning();
        String lovefans = mLdzData.getContent().getCustom().getLovefans_value();
        String proString = mLdzData.getContent().getCustom().getPro_string();
        // Appending "000" multiplies the value by 1000, so the number is treated as epoch
        // milliseconds and formatted in the device's default time zone. The parse runs even when
        // the product is buyable and the result is later replaced, so a null or non-numeric
        // next_buy_time throws here.
        String timeString = mLdzData.getContent().getCustom().getNext_buy_time() + "000";
        String time = new SimpleDateFormat("MM-dd HH:mm").format(Long.parseLong(timeString));
        String lovefansFlag = mLdzData.getContent().getCustom().getM_seed();
        //当前可购金额
        String currBuyAmount = MoneyFormatUtils
            .formatTwoDecimals(mLdzData.getContent().getCustom().getBuy_total());
        // 昨日收益
        String yesterday = MoneyFormatUtils
            .formatTwoDecimals(mLdzData.getContent().getCustom().getCustom_yesterday_income());
        // 累计收益
        String mineIncome = MoneyFormatUtils
            .formatTwoDecimals(mLdzData.getContent().getCustom().getCustom_mine_income_total());
        // 总资产
        String totalAssets = MoneyFormatUtils.formatTwoDecimals(mLdzData.getContent().getCustom().getCustom());
        // 计划内金额
        String planMoney = MoneyFormatUtils.formatTwoDecimals(mLdzData.getContent().getCustom().getCustom_plan_money());

        // 距离下次分红
        String nextNetWorth = mLdzData.getContent().getCustom().getLastday();
        String avrNetWorth = MoneyFormatUtils.formatTwoDecimals(mLdzData.getContent().getCustom().getCustom_yj_income());
        // 加入中金额
        String joinAmount = MoneyFormatUtils.formatTwoDecimals(mLdzData.getContent().getCustom().getCustom_fz_money());

        // 加入中收益
        String joinIncome = MoneyFormatUtils.formatTwoDecimals(mLdzData.getContent().getCustom().getCustom_join_income());
        // 是否可购
        String canBuy = mLdzData.getContent().getCustom().getIs_buy();

        // Stored as an int; it picks the icon below and is the state that sumbit reverses.
        daoQiZiDongFuTou = mLdzData.getContent().getCustom().getIs_recast();

        mTvName.setText(productName);
        mTvPercent.setText(percent);
        // Example: flag "1" with lovefans_value "0.5" shows "真爱粉+0.5%". Any other flag hides the
        // label.
        if (lovefansFlag.equals("1")) {
            mTvLovefans.setVisibility(View.VISIBLE);
            mTvLovefans.setText("真爱粉+" + lovefans+"%");
        } else {
            mTvLovefans.setVisibility(View.GONE);
        }
        mTvString.setText(proString);
        //当可购时显示可购金额,否则显示下期购买时间
        if (canBuy.equals("1")) {
            time = "当前可购金额：" + currBuyAmount + "元";
        } else {
            time = "下期购买时间：" + time;
        }
        mTvLast.setText(time);
        mTvZuoRiShouYi.setText(yesterday);
        mTvLeiJiShouYi.setText(mineIncome);
        mTvZongZiChan.setText(totalAssets);
        mTvJiHuaNeiJinE.setText(planMoney);
        // A null or empty lastday shows "--" in place of a blank.
        if (TextUtils.isEmpty(nextNetWorth)) {
            mTvJuLiXiaCiFenHong.setText("--");
        } else {
            mTvJuLiXiaCiFenHong.setText(nextNetWorth);
        }
        mTvLiShiPingJunFenHong.setText("3.54%");
        mTvJiaRuZhongJinE.setText(joinAmount);
        mTvJiaRuZhongShouYi.setText(joinIncome);
        // Only the value 1 shows the "open" icon; 0 or any other value shows the "closed" one.
        if (daoQiZiDongFuTou == LDZ_AUTO_DAOQIFUTOU_YES) {
            mIvDaoQiZiDongFuTou.setBackgroundResource(R.drawable.open_daoqizidognfutou);
        } else {
            mIvDaoQiZiDongFuTou.setBackgroundResource(R.drawable.close_daoqizidognfutou);
        }
        // The ring's fill is buy_total divided by 2,000,000. For example, "500000" gives 0.25. A
        // scale of 0 skips setScale and the animation, so the ring is left as it was. parseFloat
        // throws if buy_total is null or not numeric.
        float scale = Float.parseFloat(mLdzData.getContent().getCustom().getBuy_total()) / 2000000f;
        if (scale != 0) {
            mView.setScale(scale);
            mView.startAnima();
        }
    }

    // Dispatches by view id. Some rows register this listener but have no case here, such as
    // yesterday's income, in-plan amount, next dividend, average dividend and joining amount, so
    // tapping them does nothing.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pro_title_back:
                finish();
                break;
            case R.id.ll_pro_ldz_leijishouyi:
                //累计收益
                Intent incomeIntent = new Intent(this, IncomeRecordActivity.class);
                // The product label goes to the income-record screen under the key "pro_name".
                incomeIntent.putExtra("pro_name", "懒定制");
                startActivity(incomeIntent);
                break;
            case R.id.ll_pro_ldz_zongzichan:
                //总资产
                Intent assetsIntent = new Intent(this, LDZAssetsDetailActivity.class);
                startActivity(assetsIntent);
                break;
            case R.id.ll_pro_ldz_jiaruzhongshouyi:
                //加入中收益
                show7Income();

                break;
            case R.id.iv_pro_ldz_daoqizidongfutou:
                // 到期自动复投
                changeFutouState();
                break;
            case R.id.ll_pro_ldz_chakanfuwuxieyi:

                //查看服务协议
                Intent intent = new Intent(this, AgreementActivity.class);
                // The agreement page address carries the stored user id as its m_id query
                // parameter. If no id is stored, string concatenation inserts "null".
                intent.putExtra("agreement", "https://u.service.example//wxprocustom?m_id=" + UserInfoStore.getUserId(this));
                startActivity(intent);
                break;
            case R.id.ll_pro_ldz_chakanxiangqing:
                // Reuses the pull-up handler, so tapping the details row and pulling up both open
                // the detail screen after the same 300 ms delay.
                onReleasePullUp(0);
                break;
            case R.id.lv_ldz_load_anim:
                requestServer();
                break;
            case R.id.btn_pro_buy:
                //点击购买
                startActivity(new Intent(this, LDZBuyActivity.class));
                break;
            case R.id.btn_pro_redeem:
                //点击赎回
                Intent redeemIntent = new Intent(this, LDZRedeemActivity.class);
                // The redeem screen receives the int extra "redeem" set to 1.
                redeemIntent.putExtra("redeem", 1);
                startActivity(redeemIntent);
                break;
            case R.id.iv_pro_title_wenhao:
                //点击疑问
                Intent wenHaoIntent = new Intent(this, ComProblemActivity.class);
                wenHaoIntent.putExtra("pro_type", "懒定制");
                startActivity(wenHaoIntent);
                break;

        }

    }

    /**
     * 显示7日年化收益率
     */
    private void show7Income() {
        // Reads r7_rate from the last loaded data, so mLdzData must be non-null when the
        // joining-income row is tapped.
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setMessage("7日年化收益率：" + mLdzData.getContent().getCustom().getR7_rate() + "%");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 改变到期复投状态
     */
    private void changeFutouState() {

        // Builds a dialog around the trade-password grid. Confirm hands the entered text to sumbit
        // and dismisses the dialog before the request finishes; an empty password is rejected
        // inside sumbit.
        final MyDialog.Builder builder = new MyDialog.Builder(this);
        View view = ViewInflater.inflate(this, R.layout.view_input_trade_password);
        builder.setContentView(view);
        builder.setTitle("请输入交易密码");

        final GridPasswordView gpd = (GridPasswordView) view.findViewById(R.id.gpv_pop_input_trade_pd);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = gpd.getPassword();

                sumbit(password);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
        // After 300 ms, a handler on the main thread toggles the soft keyboard so it appears once
        // the dialog is showing. Because it is a toggle, a keyboard that is already open would
        // close instead.
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }.sendEmptyMessageDelayed(0, 300);

    }

    // Sends the opposite of the current state: 1 sends "0", and 0 sends "1". Any other value is
    // sent unchanged. daoQiZiDongFuTou and the icon change only inside the success callback, after
    // code 1001, so a rejected request leaves the screen as it was.
    protected void sumbit(String trade_passwd) {
        if (TextUtils.isEmpty(trade_passwd)) {
            ToastUtil.show(this, "请输入交易密码");
            return;
        }
        String is_recast = daoQiZiDongFuTou + "";
        if (daoQiZiDongFuTou == LDZ_AUTO_DAOQIFUTOU_YES) {
            //当前到期自动复投,则需要关闭
            is_recast = LDZ_AUTO_DAOQIFUTOU_NO + "";
        } else if (daoQiZiDongFuTou == LDZ_AUTO_DAOQIFUTOU_NO) {
            is_recast = LDZ_AUTO_DAOQIFUTOU_YES + "";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("m_id", UserInfoStore.getUserId(this));
        map.put("passwd", trade_passwd);
        map.put("is_recast", is_recast);

        // The request carries the user id, the trade password and the target is_recast value.
        new SignedRequest().send("https://u.service.example/api/apiRecast", map, new SignedRequest.ResultCallback() {
            @Override
            public void onSuccess(String responseText) {

                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // If code or msg is missing, getInt or getString throws. The catch only prints
                    // the stack trace, so the user sees no toast in that case.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code 1001 means the server accepted the change. The state is flipped from
                    // its value at response time, which matches the value used when sending as
                    // long as nothing else changed it meanwhile.
                    if (code == 1001) {
                        //操作成功
                        if (daoQiZiDongFuTou == LDZ_AUTO_DAOQIFUTOU_YES) {
                            //当前状态为到期自动复投,则关闭
                            daoQiZiDongFuTou = LDZ_AUTO_DAOQIFUTOU_NO;
                            mIvDaoQiZiDongFuTou.setBackgroundResource(R.drawable.close_daoqizidognfutou);
                            ToastUtil.show(LDZActivity.this, "已关闭到期自动复投");
                        } else if (daoQiZiDongFuTou == LDZ_AUTO_DAOQIFUTOU_NO) {
                            daoQiZiDongFuTou = LDZ_AUTO_DAOQIFUTOU_YES;
                            mIvDaoQiZiDongFuTou.setBackgroundResource(R.drawable.open_daoqizidognfutou);
                            ToastUtil.show(LDZActivity.this, "已开启到期自动复投");
                        }
                    } else {
                        //操作失败
                        ToastUtil.show(LDZActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                // A network failure only shows a toast; daoQiZiDongFuTou and the icon stay as they
                // were.
                ToastUtil.show(LDZActivity.this, "设置失败,请检查网络");
            }
        });
    }

    // Each call creates its own handler bound to the calling thread's looper, so two releases
    // within 300 ms open the detail screen twice.
    @SuppressLint("HandlerLeak")
    @Override
    public void onReleasePullUp(int offset) {
        // Opens the detail screen after 300 ms. offset is ignored, so the details-row click
        // simply passes 0.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                startActivity(new Intent(LDZActivity.this, LDZDetailActivity.class));
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    // Pull-down is disabled in initViews. If the container still reports a release, the data is
    // reloaded.
    @Override
    public void onReleasePullDown(int offset) {
        requestServer();
    }

    // Reloads each time the screen comes back to the foreground, so values changed on the buy,
    // redeem or other screens show up on return.
    @Override
    protected void onResume() {
        super.onResume();
        requestServer();
    }


}
