/*
 * Fills a logged-in finance screen from a FinaHasLoginData read out of the fragment arguments: a
 * featured product with tags, rate and totals, plus two more product cards. onCreateView inflates
 * the layout, binds views and click listeners, writes all text, and then picks the buy button's
 * look from the featured product's status. Status 5 starts a background thread that posts the
 * remaining seconds to a Handler each second; the Handler updates the button and, at zero,
 * switches to the buyable look. The shared state field decides whether a tap on the buy button
 * opens the purchase screen.
 */
package com.bralalio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.LDQActivity;
import com.bralalio.activity.LDQBuyActivity;
import com.bralalio.activity.LDZActivity;
import com.bralalio.activity.LHQActivity;
import com.bralalio.bean.FinaHasLoginData;
import com.bralalio.util.DensityUtil;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.TimeFormatter;

/**
 * 已登录之后，理财的 Star ldq 界面
 */
public class FinaHasLoginLdqFragment extends Fragment implements View.OnClickListener {

    private View mView ;
    private TextView mStarName , mStarPercent , mStarTotal , mStarAccumulat ;
    /**
     * Four tag views, filled in order from the featured product's tag text split on "%".
     */
    private TextView[] mStarTag = new TextView[4] ;
    /**
     * Index 0 shows an amount line and index 1 the product's limit text; setBuyState and the
     * Handler choose which is visible.
     */
    private TextView[] mStarInfo = new TextView[2] ;
    private View mStarView ;
    private RelativeLayout mDetail , mProOne , mProTwo ;
    private TextView
            mSecondProName,
            mSecondProPercent,
            mSecondProInfo,
            mSecondProTotal,
            mSecondProAccumulate;
    private TextView
            mThirdProName,
            mThirdProPercent,
            mThirdProInfo,
            mThirdProTotal,
            mThirdProAccumulate;
    private Button mStarBuy ;
    private FinaHasLoginData mFinaHasLoginData ;
    private String proTotal ;//产品剩余额度

    private static final int LDQ_HAS_LOGIN_TIME = 0 ;
    /**
     * Seconds remaining, set from the data before the countdown thread starts; only that thread
     * reads and decrements it afterwards.
     */
    private int leftTime ;
    private Thread mCountDownThread ;
    /**
     * Status code of the featured product, where 1 is buyable and 5 is not yet open. The Handler
     * changes it to 1 when the countdown reaches zero, and onClick reads it to allow or block a
     * purchase.
     */
    private int state ;

    public FinaHasLoginLdqFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_haslogin_fina_star_ldq , container , false) ;
        setPageContent() ;
        return mView ;
    }

    private void setPageContent() {
        // The arguments must hold a Serializable under "FinaHasLoginData" before the view is
        // created. init must run before setText, because setText writes into the views that init
        // looks up.
        mFinaHasLoginData = (FinaHasLoginData) getArguments().getSerializable("FinaHasLoginData") ;
        init() ;
        setText() ;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LDQ_HAS_LOGIN_TIME) {
                int secondsLeft = msg.arg1;
                // At zero, state becomes 1 so the buy tap is allowed, and the view switches to the
                // buyable look. Here the amount line shows proTotal, the amount total, whereas
                // case 1 of setBuyState shows buy_total.
                if (secondsLeft == 0) {
                    state = 1;
                    mStarBuy.setText("立即加入");
                    mStarBuy.setBackgroundResource(R.drawable.selector_finan_ldq_btn_buy);
                    mStarView.setBackgroundResource(R.drawable.ldq_percent_bg);
                    mStarInfo[0].setVisibility(View.VISIBLE);
                    mStarInfo[0].setText("当前可购买金额：" + MoneyFormatUtils.formatTwoDecimals(proTotal) + "元");
                    mStarInfo[1].setVisibility(View.GONE);
                } else if (secondsLeft < 301) {
                    String duration = TimeFormatter.getInstance().formatDuration(secondsLeft);
                    mStarBuy.setText(duration);
                }
            }
        }
    };

    private void setCountDown() {
        // A start value that is not an integer string makes parseInt throw NumberFormatException,
        // which escapes from onCreateView.
        leftTime = Integer.parseInt(mFinaHasLoginData.getContent().getStar_product().getStart_count_num()) ;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Posts every value from leftTime down to 0 inclusive, one per second. For
                // example, 3 posts 3, 2, 1 and 0 over about four seconds. A negative start posts
                // nothing, so the button never switches to buy-now. An interrupt from
                // onDestroyView ends it.
                while (leftTime >= 0) {
                    Message message = Message.obtain();
                    message.arg1 = leftTime;
                    message.what = LDQ_HAS_LOGIN_TIME;
                    mHandler.sendMessage(message);
                    leftTime--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };

        // The thread is kept in a field so that onDestroyView can interrupt it.
        mCountDownThread = new Thread(runnable);
        mCountDownThread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown posts to this view's widgets, so it ends with the view.
        if (mCountDownThread != null) {
            // Interrupting wakes the sleep with InterruptedException, and run then returns.
            mCountDownThread.interrupt();
        }
    }

    private void init() {
        mStarName = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_star_produce_name) ;
        mStarTag[0] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_tag_0) ;
        mStarTag[1] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_tag_1) ;
        mStarTag[2] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_tag_2) ;
        mStarTag[3] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_tag_3) ;
        mStarPercent = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_star_percent) ;
        mStarTotal = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_star_total_money) ;
        mStarAccumulat = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_star_accumulate_income) ;
        mDetail = (RelativeLayout) mView.findViewById(R.id.rl_finan_haslogin_ldq_star_detail) ;
        mStarView = mView.findViewById(R.id.view_finan_haslogin_ldq_star_percent_bg);
        mStarBuy = (Button) mView.findViewById(R.id.btn_finan_haslogin_ldq_buy);
        mStarInfo[0] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_star_text_0);
        mStarInfo[1] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_star_text_1);

        mSecondProName = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_1_name) ;
        mSecondProPercent = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_1_percent_tag) ;
        mSecondProInfo = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_1_introduce) ;
        mSecondProTotal = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_1_total_money) ;
        mSecondProAccumulate = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_1_accumulate_income) ;

        mThirdProName = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_2_name) ;
        mThirdProPercent = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_2_percent_tag) ;
        mThirdProInfo = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_2_introduce_2) ;
        mThirdProTotal = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_2_total_money) ;
        mThirdProAccumulate = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldq_produce_2_accumulate_income) ;

        mProOne = (RelativeLayout) mView.findViewById(R.id.rl_frag_haslogin_ldq_produce_1) ;
        mProTwo = (RelativeLayout) mView.findViewById(R.id.rl_finan_hastlogin_ldq_produce_2) ;

        // The fragment is the one listener for all four views; onClick tells them apart by view
        // id.
        mDetail.setOnClickListener(this);
        mStarBuy.setOnClickListener(this);
        mProOne.setOnClickListener(this);
        mProTwo.setOnClickListener(this);
    }

    private void setText() {
        // Star Produce
        String name = "热门推荐产品·" + mFinaHasLoginData.getContent().getStar_product().getPro_name();
        // String.split drops trailing empty pieces, so "A%B%" gives ["A", "B"] and fills only the
        // first two tags; the other tag views are left unchanged.
        String[] tag = mFinaHasLoginData.getContent().getStar_product().getPro_nab().split("%");
        mStarName.setText(name);
        for (int i = 0 , len = tag.length ;i<len ;i++) {
            mStarTag[i].setText(tag[i]);
        }
        // Prefixing "" turns the getter's value into text, whatever its type, before "%" is added.
        String percent = "" + mFinaHasLoginData.getContent().getStar_product().getPro_baseearning_one();
        String back = "" + mFinaHasLoginData.getContent().getStar_product().getPro_baseearning_two();
        String starTotal = mFinaHasLoginData.getContent().getStar_product().getStar() ;
        String starMyIncome = mFinaHasLoginData.getContent().getStar_product().getStar_mine_income_total() ;
        SpannableString starPercentSS = new SpannableString(percent + "%");
        // The span covers every character except the final "%". For "5.5%" it covers indices 0 to
        // 3, so "5.5" draws at 1.5 times size and "%" at normal size.
        starPercentSS.setSpan(new RelativeSizeSpan(1.5f), 0, starPercentSS.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mStarPercent.setText(starPercentSS);
        mStarTotal.setText(MoneyFormatUtils.formatTwoDecimals(starTotal));
        mStarAccumulat.setText(MoneyFormatUtils.formatTwoDecimals(starMyIncome));
        // Pro One
        String proNameOne = mFinaHasLoginData.getContent().getCurrent().getPro_name();
        String proPercentOne = mFinaHasLoginData.getContent().getCurrent().getCompound() ;
        SpannableString proPercentOneSS = new SpannableString(proPercentOne + "%");
        // Same layout as the featured rate, with the number scaled 1.6 times and the trailing "%"
        // left at normal size.
        proPercentOneSS.setSpan(new RelativeSizeSpan(1.6f), 0, proPercentOneSS.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String proStringOne = mFinaHasLoginData.getContent().getCurrent().getPro_string();
        String proTotalOne = mFinaHasLoginData.getContent().getCurrent().getCurrent() ;
        String proIncomeOne = mFinaHasLoginData.getContent().getCurrent().getCurrent_mine_income_total() ;

        mSecondProName.setText(proNameOne);
        mSecondProPercent.setText(proPercentOneSS);
        // The "| " prefix draws a separator before the product's text on the card.
        mSecondProInfo.setText("| " + proStringOne);
        mSecondProTotal.setText(MoneyFormatUtils.formatTwoDecimals(proTotalOne));
        mSecondProAccumulate.setText(MoneyFormatUtils.formatTwoDecimals(proIncomeOne));
        // Pro Two
        String proNameTwo = mFinaHasLoginData.getContent().getCustom().getPro_name() ;
        String proPercentTwo = mFinaHasLoginData.getContent().getCustom().getPro_baseearning() ;
        SpannableString proPercentTwoSS = new SpannableString(proPercentTwo + "%");
        proPercentTwoSS.setSpan(new RelativeSizeSpan(1.6f), 0, proPercentTwoSS.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String proStringTwo = mFinaHasLoginData.getContent().getCustom().getPro_string();
        String proTotalTwo = mFinaHasLoginData.getContent().getCustom().getCustom() ;
        String proIncomeTwo = mFinaHasLoginData.getContent().getCustom().getCustom_mine_income_total() ;

        mThirdProName.setText(proNameTwo);
        mThirdProPercent.setText(proPercentTwoSS);
        mThirdProInfo.setText("| " + proStringTwo);
        mThirdProTotal.setText(MoneyFormatUtils.formatTwoDecimals(proTotalTwo));
        mThirdProAccumulate.setText(MoneyFormatUtils.formatTwoDecimals(proIncomeTwo));

        // Called last, so the button text and background it sets replace whatever the layout or
        // earlier steps left.
        setBuyState();
    }

    /**
     * 设置购买状态
     * 状态对应 Int --> state  获取：mFinaHasLoginData.getContent().getStar_product().getStatus();
     * 状态中文 String --> buttonStr  获取：mFinaHasLoginData.getContent().getStar_product().getButton_str();
     * <p/>
     * 可购买：mFinaHasLoginData.getContent().getStar_product().getBuy_total();
     * 限额中文：mFinaHasLoginData.getContent().getStar_product().getPro_string();
     * 产品（有限额时）可购买限额：mFinaHasLoginData.getContent().getStar_product().getPro_amounttotal();
     * <p/>
     * int 1:可购买  5:未到买时（需要显示倒计时）
     */
    private void setBuyState() {
       state = mFinaHasLoginData.getContent().getStar_product().getStatus();
       String buttonStr = mFinaHasLoginData.getContent().getStar_product().getButton_str() ;
        // Every status starts with the server's button text; case 4 then clears it. A status
        // outside 1 to 5 matches no case and keeps only this text.
        mStarBuy.setText(buttonStr);

        String starBuyMoney = mFinaHasLoginData.getContent().getStar_product().getBuy_total();
        String starProString = mFinaHasLoginData.getContent().getStar_product().getPro_string();
        // Stored in a field because the Handler needs this amount when the countdown ends, after
        // this method has returned.
        proTotal = mFinaHasLoginData.getContent().getStar_product().getPro_amounttotal() ;

        switch (state) {
            case 1://可购买
                mStarBuy.setBackgroundResource(R.drawable.selector_finan_ldq_btn_buy);
                mStarView.setBackgroundResource(R.drawable.ldq_percent_bg);
                mStarInfo[0].setVisibility(View.VISIBLE);
                mStarInfo[0].setText("当前可购买金额：" + MoneyFormatUtils.formatTwoDecimals(starBuyMoney) + "元");
                mStarInfo[1].setVisibility(View.GONE);
                break;
            // Cases 2 and 3 style the view the same way: a grey button and both info lines hidden.
            case 2:
                mStarView.setBackgroundResource(R.drawable.ldq_percent_bg);
                mStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
                mStarInfo[0].setVisibility(View.GONE);
                mStarInfo[1].setVisibility(View.GONE);
                break;
            case 3:
                mStarView.setBackgroundResource(R.drawable.ldq_percent_bg);
                mStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
                mStarInfo[0].setVisibility(View.GONE);
                mStarInfo[1].setVisibility(View.GONE);
                break;
            case 4:
                // This case uses a different background and button image; the image replaces the
                // text, which is set to empty below.
                mStarView.setBackgroundResource(R.drawable.percent_bg_default);
                mStarBuy.setBackgroundResource(R.drawable.btn_frag_ldq_buy_over);
                // 动态代码设置 Height-dpi
                mStarBuy.getLayoutParams().height = DensityUtil.dpToPx(getActivity() , 60.0f) ;
                mStarBuy.setText("");
                mStarInfo[0].setVisibility(View.VISIBLE);
                mStarInfo[0].setText("当前可购买金额：" + MoneyFormatUtils.formatTwoDecimals(starBuyMoney) + "元");
                mStarInfo[1].setVisibility(View.GONE);
                break;
            case 5://未到买时
                // The countdown can start before the styling below because messages posted to the
                // Handler are not handled until this lifecycle callback returns on the main
                // thread.
                setCountDown();
                mStarView.setBackgroundResource(R.drawable.ldq_percent_bg);
                mStarBuy.setBackgroundResource(R.drawable.selector_finan_ldq_btn_buy);
                mStarInfo[0].setVisibility(View.VISIBLE);
                mStarInfo[1].setVisibility(View.GONE);
                mStarInfo[0].setText("本期额度：" + MoneyFormatUtils.formatTwoDecimals(proTotal) + "元");
                // This text is set on a line that was hidden just above, so it shows only if
                // something later makes that line visible.
                mStarInfo[1].setText(starProString);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch opens its screen with a plain Intent that carries no extras.
        Intent intent ;
        switch (v.getId()){
            case R.id.rl_finan_haslogin_ldq_star_detail:
                intent = new Intent(getActivity() , LDQActivity.class) ;
                startActivity(intent);
                break;

            case R.id.btn_finan_haslogin_ldq_buy://购买
                // Status 5 is accepted as well as 1, so a tap during the countdown also opens the
                // purchase screen. Statuses 2, 3 and 4 do nothing on tap.
                if (state == 1 || state == 5){
                    intent = new Intent(getActivity() , LDQBuyActivity.class) ;
                    startActivity(intent);
                }
                break;

            case R.id.rl_frag_haslogin_ldq_produce_1:
                intent = new Intent(getActivity() , LHQActivity.class) ;
                startActivity(intent);
                break;

            case R.id.rl_finan_hastlogin_ldq_produce_2:
                intent = new Intent(getActivity() , LDZActivity.class) ;
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
