/*
 * Shows a logged-in user's three finance products from one FinaHasLoginData passed in the fragment
 * arguments: a featured product, a current product and a regular product. It also sends taps to
 * the matching activities. onCreateView inflates the layout and calls init, which binds the views
 * and listeners, builds the wave helper and calls setText. setText fills the texts and reads the
 * buy flags, and setBuyState turns those flags into the button, the wave colour and the info
 * lines. When the featured product is not buyable and has status 5, a worker thread counts seconds
 * down into mHandler, which shows the last 300 seconds on the button and makes the product buyable
 * at zero.
 */
package com.bralalio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.bralalio.activity.LDZActivity;
import com.bralalio.activity.LDZBuyActivity;
import com.bralalio.activity.LHQActivity;
import com.bralalio.bean.FinaHasLoginData;
import com.bralalio.custom.WaveHelper;
import com.bralalio.custom.WaveView;
import com.bralalio.util.DensityUtil;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 已登录时的理财产品列表
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class FinaHasLoginLdzFragment extends Fragment implements View.OnClickListener {
    // Root of the inflated layout; init finds every widget through it, so it must be set before
    // init runs.
    private View mView;
    private RelativeLayout mDetail;//看看“更多详情”
    private FinaHasLoginData mFinaHasLoginData;

    private Button mStarBuy;//购买按钮
    private TextView mStarName, mStarPercente, mStarTotal, mStarAccumulat;
    // Up to four tag labels, filled in order by setText from pro_nab split on '%'.
    private TextView[] mStarTag = new TextView[4];
    // Two info lines under the buy button. Index 0 shows the buyable amount, the next buy time or
    // the opening day. Index 1 shows the period quota only in status 5 and is hidden otherwise.
    private TextView[] mStarInfo = new TextView[2];

    private View mStarView;
    private WaveHelper mWaveHelper;
    private WaveView mWaveView;
    // 1 means buyable. It is set from is_buy in setText and set to 1 by mHandler when the
    // countdown reaches zero, and onClick opens the buy screen only while it is 1.
    private int state;//产品是否可购买
    // Read by setBuyState only when state is not 1. Values 2 to 5 each get a layout, and any other
    // value leaves the button text as inflated.
    private int status;//产品当前状态
    // MM-dd HH:mm text built once in setText before setBuyState, which prints it for statuses 2, 3
    // and 4.
    private String nextBuyTime;
    private String starBuyName;

    // Seconds left. Only the countdown thread writes it once setCountDown has seeded it, and each
    // value reaches the main side as a copy in a message.
    private int leftTime;
    // Kept so that onDestroyView can interrupt it; each call to setCountDown replaces it.
    private Thread mCountDownThread;

    private TextView mSecondProName, mSecondProPercent, mSecondProInfo, mSecondProTotal, mSecondProAccumulate;
    private TextView mThirdProName, mThirdProPercent, mThirdProInfo, mThirdProTotal, mThirdProAccumulate;

    private RelativeLayout mProOne, mProTwo;
    // Message code used by the countdown thread; mHandler ignores messages with any other what.
    protected static final int HAS_LOGIN = 0;


    @SuppressWarnings("unused")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == HAS_LOGIN) {
                int currentTime = msg.arg1;
                // The message with value 0 marks the end of the countdown. It flips the product to
                // buyable (state 1), so a later click on the buy button opens LDZBuyActivity. The
                // shown amount is getBuy_total(), as in setBuyState for state 1.
                if (currentTime == 0) {
                    state = 1;
                    // The button text is fixed here rather than taken from button_str as in
                    // setBuyState.
                    starBuyName = "立即加入";
                    mWaveHelper.start();
                    mWaveView.setBackgroundColor(Color.parseColor("#6adfcf"));
                    mStarBuy.setText(starBuyName);
                    mStarBuy.setBackgroundResource(R.drawable.selector_finan_ldz_btn_buy);
                    String buyMount = mFinaHasLoginData.getContent().getStar_product().getBuy_total();
                    mStarInfo[0].setVisibility(View.VISIBLE);
                    mStarInfo[0].setText("当前可购买金额：" + MoneyFormatUtils.formatTwoDecimals(buyMount) + "元");
                    mStarInfo[1].setVisibility(View.GONE);
                } else if (currentTime < 301) {
                    String formattedTime = TimeFormatter.getInstance().formatDuration(currentTime);
                    mStarBuy.setText(formattedTime);
                }
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_haslogin_fina_star_ldz, container, false);
        // Needs an arguments Bundle holding the data under this key. Nothing here checks for null,
        // so a missing Bundle or missing content throws.
        mFinaHasLoginData = (FinaHasLoginData) getArguments().getSerializable(
                "FinaHasLoginData");
        init();
        return mView;
    }

    /* 初始化控件 */
    private void init() {
        mStarName = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_star_produce_name);
        mStarTag[0] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_tag_0);
        mStarTag[1] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_tag_1);
        mStarTag[2] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_tag_2);
        mStarTag[3] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_tag_3);
        mStarPercente = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_star_percent);
        mStarTotal = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_star_total_money);
        mStarAccumulat = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_star_accumulate_income);
        mDetail = (RelativeLayout) mView.findViewById(R.id.rl_finan_haslogin_ldz_star_detail);
        mStarBuy = (Button) mView.findViewById(R.id.btn_finan_haslogin_ldz_buy);
        mStarInfo[0] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_star_text_0);
        mStarInfo[1] = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_star_text_1);
        mStarView = mView.findViewById(R.id.view_finan_haslogin_ldz_star_percent_bg);
        mWaveView = (WaveView) mView.findViewById(R.id.wv_finan_haslogin_ldz);

        mSecondProName = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_1_name);
        mSecondProPercent = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_1_percent_tag);
        mSecondProInfo = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_1_introduce);
        mSecondProTotal = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_1_total_money);
        mSecondProAccumulate = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_1_accumulate_income);

        mThirdProName = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_2_name);
        mThirdProPercent = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_2_percent_first);
        mThirdProInfo = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_2_introduce);
        mThirdProTotal = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_2_total_money);
        mThirdProAccumulate = (TextView) mView.findViewById(R.id.tv_finan_haslogin_ldz_produce_2_accumulate_income);

        mProOne = (RelativeLayout) mView.findViewById(R.id.rl_frag_haslogin_ldz_produce_1);
        mProTwo = (RelativeLayout) mView.findViewById(R.id.rl_finan_hastlogin_ldz_produce_2);

        // All four views share this listener, and onClick tells them apart by view id.
        mDetail.setOnClickListener(this);
        mStarBuy.setOnClickListener(this);
        mProOne.setOnClickListener(this);
        mProTwo.setOnClickListener(this);

        mWaveView.setBorder(0, 0);
        // The helper must exist before setText runs, because setBuyState starts or cancels it
        // straight away.
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE);

        setText();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the wave animation while paused. In this fragment it is started again only by
        // setBuyState or by the countdown reaching zero.
        mWaveHelper.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown posts to this view's widgets, so it ends with the view.
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
        }
    }

    /*
     * 填充数据
     */
    private void setText() {
        //设置明星产品名称
        String hotTitle = "热门推荐产品·" + mFinaHasLoginData.getContent().getStar_product().getPro_name();
        // String.split drops trailing empty parts, so "a%b%" gives two tags, and tag views past
        // the last part keep their layout text.
        String[] tags = mFinaHasLoginData.getContent().getStar_product().getPro_nab().split("%");
        mStarName.setText(hotTitle);
        for (int i = 0, len = tags.length; i < len; i++) {
            mStarTag[i].setText(tags[i]);
        }
        // 明星产品数据
        String starPercent = mFinaHasLoginData.getContent().getStar_product().getPro_baseearning_one() + "";
        String star = mFinaHasLoginData.getContent().getStar_product().getStar();
        String star_mine_income_total = mFinaHasLoginData.getContent().getStar_product().getStar_mine_income_total();
        mStarPercente.setText(starPercent);
        mStarTotal.setText(MoneyFormatUtils.formatTwoDecimals(star));
        mStarAccumulat.setText(MoneyFormatUtils.formatTwoDecimals(star_mine_income_total));

        // 活期产品数据
        String pro_name = mFinaHasLoginData.getContent().getCurrent().getPro_name();
        String compound = mFinaHasLoginData.getContent().getCurrent().getCompound();
        String pro_string = mFinaHasLoginData.getContent().getCurrent().getPro_string();
        String current = mFinaHasLoginData.getContent().getCurrent().getCurrent();
        String current_mine_income_total = mFinaHasLoginData.getContent().getCurrent().getCurrent_mine_income_total();
        mSecondProName.setText(pro_name);
        // The span runs from 0 to length minus 1, so the rate digits are drawn 1.6 times larger
        // and the trailing '%' keeps normal size. For example, "4.5" becomes "4.5%" with the span
        // over "4.5".
        SpannableString compoundSS = new SpannableString(compound + "%");
        compoundSS.setSpan(new RelativeSizeSpan(1.6f), 0, compoundSS.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mSecondProPercent.setText(compoundSS);
        mSecondProInfo.setText("| " + pro_string);
        mSecondProTotal.setText(MoneyFormatUtils.formatTwoDecimals(current));
        mSecondProAccumulate.setText(MoneyFormatUtils.formatTwoDecimals(current_mine_income_total));

        // 定期产品数据
        String regular_pro_name = mFinaHasLoginData.getContent().getRegular().getPro_name();
        String pro_baseearning_one = mFinaHasLoginData.getContent().getRegular().getPro_baseearning_one();
        mFinaHasLoginData.getContent().getRegular().getPro_baseearning_two();
        String regular_pro_string = mFinaHasLoginData.getContent().getRegular().getPro_string();
        String order_all_money = mFinaHasLoginData.getContent().getRegular().getOrder_all_money();
        String order_al_earn = mFinaHasLoginData.getContent().getRegular().getOrder_al_earn();
        mThirdProName.setText(regular_pro_name);
        SpannableString regularPercentSS = new SpannableString(pro_baseearning_one + "%");
        // Same sizing as the current product: digits at 1.6 times size and a plain '%'.
        regularPercentSS.setSpan(new RelativeSizeSpan(1.6f), 0, regularPercentSS.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mThirdProPercent.setText(regularPercentSS);
        mThirdProInfo.setText("| " + regular_pro_string);
        mThirdProTotal.setText(MoneyFormatUtils.formatTwoDecimals(order_all_money));
        mThirdProAccumulate.setText(MoneyFormatUtils.formatTwoDecimals(order_al_earn));

        //判断可否购买
        state = Integer.parseInt(mFinaHasLoginData.getContent().getStar_product().getIs_buy());
        starBuyName = mFinaHasLoginData.getContent().getStar_product().getButton_str();
        status = mFinaHasLoginData.getContent().getStar_product().getStatus();

        // Computed before setBuyState because statuses 2, 3 and 4 print it. It is parsed even when
        // the product is buyable.
        nextBuyTime = getFormatNextButTime();

        setBuyState();

    }

    //倒计时
    private void setCountDown() {
        // Seeds the count in whole seconds from start_count_num. A negative start makes the loop
        // send nothing, so the handler never switches the product to buyable.
        leftTime = Integer.parseInt(mFinaHasLoginData.getContent().getStar_product().getStart_count_num());
        mCountDownThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Counts down from start_count_num to 0 inclusive, sending one message per second.
                // A start value of 300 sends 301 messages: 300, 299, ..., 0. An interrupt from
                // onDestroyView ends it.
                while (leftTime >= 0) {
                    android.os.Message msg = android.os.Message.obtain();
                    msg.arg1 = leftTime;
                    msg.what = HAS_LOGIN;
                    // arg1 carries a copy of the count, so the handler never reads leftTime
                    // itself.
                    mHandler.sendMessage(msg);
                    leftTime--;
                    // The sleep comes after the send, so the first count shows at once and 0
                    // arrives about start seconds later. If an interrupt lands between the send
                    // and the sleep, the sleep throws at once.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        mCountDownThread.start();
    }

    //  设置购买状态
    private void setBuyState() {
        // Buyable: the wave runs on a teal background, the button shows button_str, and the first
        // info line shows buy_total with two decimals.
        if (state == 1) {
            mWaveHelper.start();
            mWaveView.setBackgroundColor(Color.parseColor("#6adfcf"));
            mStarBuy.setText(starBuyName);
            mStarBuy.setBackgroundResource(R.drawable.selector_finan_ldz_btn_buy);
            String buyMount = mFinaHasLoginData.getContent().getStar_product().getBuy_total();
            mStarInfo[0].setVisibility(View.VISIBLE);
            mStarInfo[0].setText("当前可购买金额：" + MoneyFormatUtils.formatTwoDecimals(buyMount) + "元");
            mStarInfo[1].setVisibility(View.GONE);
        } else {
            // Not buyable: the wave stops and turns grey, then status picks the button and the
            // info lines. A status outside 2 to 5 changes nothing further.
            mWaveHelper.cancel();
            mWaveView.setBackgroundColor(Color.parseColor("#b2b2b2"));
            switch (status) {
                // Statuses 2 and 3 look the same: a grey button showing button_str, with the next
                // buy time underneath.
                case 2:
                    mStarBuy.setText(starBuyName);
                    mStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
                    mStarInfo[0].setVisibility(View.VISIBLE);
                    mStarInfo[0].setText("下期购买时间：" + nextBuyTime);
                    mStarInfo[1].setVisibility(View.GONE);
                    break;
                case 3:
                    mStarBuy.setText(starBuyName);
                    mStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
                    mStarInfo[0].setVisibility(View.VISIBLE);
                    mStarInfo[0].setText("下期购买时间：" + nextBuyTime);
                    mStarInfo[1].setVisibility(View.GONE);
                    break;
                case 4://售罄
                    // Sold out: the button shows only its image, and its height is set to 60 dp
                    // converted to pixels for this screen.
                    mStarBuy.setText("");
                    mStarBuy.setBackgroundResource(R.drawable.btn_frag_ldz_buy_over);
                    mStarBuy.getLayoutParams().height = DensityUtil.dpToPx(getActivity(), 60);
                    mStarInfo[0].setVisibility(View.VISIBLE);
                    mStarInfo[0].setText("下期购买时间：" + nextBuyTime);
                    mStarInfo[1].setVisibility(View.GONE);
                    break;
                case 5://未开放
                    mStarBuy.setText(starBuyName);
                    mStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
                    String amountTotal = mFinaHasLoginData.getContent().getStar_product().getPro_amounttotal();
                    mStarInfo[0].setVisibility(View.VISIBLE);
                    mStarInfo[1].setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    // The weekday is read in GMT+8, not the device zone. Tuesday gives tomorrow,
                    // Wednesday gives today, and any other day names Wednesday.
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.TUESDAY) {
                        mStarInfo[0].setText("明日9:00准时开抢");
                    } else if (dayOfWeek == Calendar.WEDNESDAY) {
                        mStarInfo[0].setText("今日9:00准时开抢");
                    } else {
                        mStarInfo[0].setText("周三9:00准时开抢");
                    }
                    mStarInfo[1].setText("本期额度：" + MoneyFormatUtils.formatTwoDecimals(amountTotal) + "元");
                    // This is the only place the countdown starts. It runs while state is not 1,
                    // and the handler flips state at zero.
                    setCountDown();
                    break;
            }

        }
    }

    /* 下期购买时间，格式 MM-dd HH:mm */
    private String getFormatNextButTime() {
        String next_buy_time = mFinaHasLoginData.getContent().getStar_product().getNext_buy_time();
        // next_buy_time is a count of seconds, and appending "000" turns it into milliseconds, so
        // "60" becomes 60000. The result is formatted in the device's default time zone, unlike
        // the GMT+8 weekday check in setBuyState. A value that is not all digits throws
        // NumberFormatException.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(next_buy_time + "000")));
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each case picks a target activity. The buy button opens LDZBuyActivity only while state
        // is 1, so a tap during the countdown or on a grey button starts nothing.
        switch (v.getId()) {
            case R.id.rl_finan_haslogin_ldz_star_detail: // 详情
                intent = new Intent(getActivity(), LDZActivity.class);
                break;
            case R.id.btn_finan_haslogin_ldz_buy: // 加入
                if (state == 1) {// 点击立即加入，跳转
                    intent = new Intent(getActivity(), LDZBuyActivity.class);
                } else {// 点击后面的数值，不进行任何操作
                    return;
                }
                break;
            case R.id.rl_frag_haslogin_ldz_produce_1: // 活期产品
                intent = new Intent(getActivity(), LHQActivity.class);
                break;
            case R.id.rl_finan_hastlogin_ldz_produce_2: // 定期产品
                intent = new Intent(getActivity(), LDQActivity.class);
                break;
            default:
                break;
        }
        // Ids not listed leave intent null, so nothing is started.
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }
}
