/*
 * Loads one product's parameters with a signed request that sends no parameters, and fills a
 * screen of text views and an action button with them. init binds the views and calls getNetData.
 * On success, Gson maps the JSON into LDQProParamsData; show writes every field when the code is
 * "1001", and otherwise the server message is toasted. show also stores the product status, which
 * picks the button background and is checked in the button's click case. Tapping the LoadView runs
 * the load again.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.bean.LDQProParamsData;
import com.bralalio.custom.LoadView;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LDQProParamsActivity extends Activity implements View.OnClickListener{

    private View mBack;
    private Button mEnter;
    private TextView mProName;
    private TextView mNianHua;
    private TextView mQiXian;
    private TextView mKaiFangEDu;
    private TextView mShengYuKeTou;
    private TextView mQiShiRi;
    private TextView mJieShuRi;
    private TextView mJiXiRi;
    private TextView mHuanKuanRi;
    private TextView mBaoZhangFangShi;
    private TextView mLiuDongXing;
    private TextView mHuanKuanFangShi;
    private LoadView mLoadView;

    /**
     * Product status from the last response passed to show; it is null until then, which is why
     * onClick compares with "1".equals(status).
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldqpro_params);
        init();
    }

    //控件初始化
    private void init() {

        mBack = findViewById(R.id.view_act_ldqpro_params_title_back);
        mEnter = (Button) findViewById(R.id.btn_act_ldqpro_params_enter);
        mProName = (TextView) findViewById(R.id.tv_act_ldqpro_params_pro_name);
        mNianHua = (TextView) findViewById(R.id.tv_act_ldqpro_params_nianhuashouyi);
        mQiXian = (TextView) findViewById(R.id.tv_act_ldqpro_params_jihuaqixian);
        mKaiFangEDu = (TextView) findViewById(R.id.tv_act_ldqpro_params_kaifangedu);
        mShengYuKeTou = (TextView) findViewById(R.id.tv_act_ldqpro_params_shengyuketou);
        mQiShiRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_jiaruqishiri);
        mJieShuRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_jiarujieshuri);
        mJiXiRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_chenglijixiri);
        mHuanKuanRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_daoqihuankuanri);
        mBaoZhangFangShi = (TextView) findViewById(R.id.tv_act_ldqpro_params_baozhangfangshi);
        mLiuDongXing = (TextView) findViewById(R.id.tv_act_ldqpro_params_liudongxing);
        mHuanKuanFangShi = (TextView) findViewById(R.id.tv_act_ldqpro_params_huankuanfangshi);

        mLoadView = (LoadView) findViewById(R.id.loadView_act_ldqpro_params);
        mLoadView.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mEnter.setOnClickListener(this);
        getNetData();
    }

    //联机网络获取数据
    private void getNetData() {

        mLoadView.startLoadAnim();
        // The parameter map is null; this request sends no user id.
        new SignedRequest().send("https://u.finance-app.example/api/apiRegularBuy", null, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                // loadSuccess runs before parsing, so the load view leaves its loading state even
                // when the code is not 1001 and only a toast follows.
                mLoadView.loadSuccess();
                LDQProParamsData ldqProParamsData = new Gson().fromJson(result, LDQProParamsData.class);
                String code = ldqProParamsData.getCode();
                String msg = ldqProParamsData.getMsg();
                // Only the code "1001" leads to show; any other code toasts the server's msg text
                // and leaves the views as they were.
                if(code.equals("1001")){
                    show(ldqProParamsData);
                }else{
                    ToastUtil.show(LDQProParamsActivity.this, msg);
                }

            }

            @Override
            public void onFailure(String error) {

                mLoadView.loadFailure();
            }
        });
    }

    //显示数据
    protected void show(LDQProParamsData ldqProParamsData) {

        String pro_name = ldqProParamsData.getContent().getData().getPro_name();
        String pro_baseearning = ldqProParamsData.getContent().getData().getPro_baseearning();
        String pro_day = ldqProParamsData.getContent().getData().getPro_day();			//计划期限
        String pro_amounttotal = ldqProParamsData.getContent().getData().getPro_amounttotal();
        String buy_total = ldqProParamsData.getContent().getData().getBuy_total();		//剩余可投
        String pro_buytime = ldqProParamsData.getContent().getData().getPro_buytime();
        String pro_breathday = ldqProParamsData.getContent().getData().getPro_breathday();
        String pro_breathday1 = ldqProParamsData.getContent().getData().getPro_breathday();
        String pro_endtime = ldqProParamsData.getContent().getData().getPro_endtime();
        String baozhangfangshi = ldqProParamsData.getContent().getData().getBaozhangfangshi();
        String liudongxing = ldqProParamsData.getContent().getData().getLiudongxing();
        String huankuanfangshi = ldqProParamsData.getContent().getData().getHuankuanfangshi();
        status = ldqProParamsData.getContent().getData().getProduct_status();
        String button_str = ldqProParamsData.getContent().getData().getButton_str();
        mEnter.setText(button_str);
        // Status "1" gets the buy selector background and any other value gets the
        // shape_pro_buy_redeem_bg_no shape; the button text comes from button_str in both cases.
        if(status.equals("1")){
            mEnter.setBackgroundResource(R.drawable.selector_pro_buy_bg_yes);
        }else{
            mEnter.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
        }
        mProName.setText(pro_name);
        // The rate is the raw server string with a percent sign and a fixed suffix appended, e.g.
        // "6.5" gives "6.5%保底收益+浮动收益".
        mNianHua.setText(pro_baseearning+"%保底收益+浮动收益");
        mQiXian.setText(pro_day+"天");
        // Both amounts go through formatTwoDecimals and then get the 元 suffix appended.
        mKaiFangEDu.setText(MoneyFormatUtils.formatTwoDecimals(pro_amounttotal)+"元");
        mShengYuKeTou.setText(MoneyFormatUtils.formatTwoDecimals(buy_total)+"元");
        // Each date value is a timestamp string in seconds, converted by formatTime; pro_breathday
        // fills both mJieShuRi and mJiXiRi.
        mQiShiRi.setText(formatTime(pro_buytime));
        mJieShuRi.setText(formatTime(pro_breathday));
        mJiXiRi.setText(formatTime(pro_breathday1));
        mHuanKuanRi.setText(formatTime(pro_endtime));
        mBaoZhangFangShi.setText(baozhangfangshi);
        mLiuDongXing.setText(liudongxing);
        mHuanKuanFangShi.setText(huankuanfangshi);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.view_act_ldqpro_params_title_back:
                finish();
                break;
            case R.id.btn_act_ldqpro_params_enter:
                if("1".equals(status)){
                }
                break;
            // Retrying reloads everything, so show runs again and rebuilds the views and status.
            case R.id.loadView_act_ldqpro_params:
                getNetData();
                break;

        }
    }

    //时间戳转换
    @SuppressLint("SimpleDateFormat")
    public String formatTime(String time){

        // A new SimpleDateFormat is built on each call with the device's default time zone, so the
        // same timestamp can print a different day in another zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The string is read as whole seconds, and appending "000" turns it into milliseconds,
        // e.g. "1500000000" becomes 1500000000000L. A null input becomes "null000", and
        // Long.parseLong throws NumberFormatException on it.
        return sdf.format(new Date(Long.parseLong(time + "000")));

    }
}
