/*
 * Shows the outcome of a redemption from the Intent extras type, code, money and oddMoney, and
 * sends the confirm tap to one of three product screens chosen by type. init reads all the extras
 * before calling showResult, which needs every one of them.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;

/**
 * 赎回结果
 */
public class RedeemResultActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView mIvBack; // 返回
    private TextView mTvTitleName; // 标题

    private TextView mTv1; // 状态文字 第一行
    private TextView mTv2; // 状态文字 第二行
    private TextView mTv3; // 状态文字 第三行
    private ImageView mIv; // 状态图标
    private Button mBtnOkay; // 确定

    /**
     * Defaults to 0 when the extra is absent, which showResult treats as failure; only values
     * above 0 count as success.
     */
    private int code; // 返回码
    private String type; // 类型 懒定制，懒活期，懒定期
    private String money; // 赎回金额
    private String oddMoney; // 剩余金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_result);
        init();
    }

    private void init() {
        mIvBack = (ImageView) findViewById(R.id.iv_redeem_result_title_back);
        mTvTitleName = (TextView) findViewById(R.id.tv_redeem_result_title_name);
        mIv = (ImageView) findViewById(R.id.iv_redeem_result);
        mTv1 = (TextView) findViewById(R.id.tv_redeem_result_1);
        mTv2 = (TextView) findViewById(R.id.tv_redeem_result_2);
        mTv3 = (TextView) findViewById(R.id.tv_redeem_result_3);
        mBtnOkay = (Button) findViewById(R.id.btn_redeem_result_okay);

        mIvBack.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mBtnOkay.setOnClickListener(this);

        type = getIntent().getStringExtra("type");
        code = getIntent().getIntExtra("code", 0);
        money = getIntent().getStringExtra("money");
        oddMoney = getIntent().getStringExtra("oddMoney");

        showResult();
    }

    /**
     * 显示赎回结果
     */
    private void showResult() {
        // Only the 懒定制 type changes the title; any other type keeps the title from the layout.
        if (type.equals("懒定制")) {
            mTvTitleName.setText("赎回懒定制");
        }

        if (code > 0) {
            // 赎回成功
            mIv.setBackgroundResource(R.drawable.buy_success);
            // Example: money "500", type "懒活期" and oddMoney "1000" give a message that 500 yuan of
            // 懒活期 was redeemed and 1000 yuan of it remains.
            mTv1.setText("你好，恭喜你成功赎回了" + money + "元" + type + "，当前" + type
                    + "剩余金额" + oddMoney + "元");
            mTv3.setVisibility(View.GONE);
        } else {
            // 赎回失败
            mTv1.setText("操作失败，未知错误，请重试。");
            mIv.setBackgroundResource(R.drawable.loading_no_internet);
            // The third status line is shown only on failure; the success branch hides it.
            mTv3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_redeem_result_title_back: // 返回
            finish();
            break;

        case R.id.btn_redeem_result_okay: // 确定
            Intent intent = new Intent();
            // Each known type string opens its own screen: 懒定制 opens LDZActivity, 懒活期 opens
            // LHQActivity and 懒定期 opens LDQActivity.
            if (type.equals("懒定制")) {
                intent.setClass(this, LDZActivity.class);
            } else if (type.equals("懒活期")) {
                intent.setClass(this, LHQActivity.class);
            } else if (type.equals("懒定期")) {
                intent.setClass(this, LDQActivity.class);

            }
            startActivity(intent);
            break;

        default:
            break;
        }
    }
}
