/*
 * Shows the outcome of a product purchase, using the type, result and money extras passed in the
 * launching Intent. The type string sets the title and picks one of three display methods. Each
 * method parses the raw JSON result and chooses a success or failure image and text. The okay
 * button opens the activity that matches the same type string and closes this one.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买结果：显示购买成功失败，说明原因
 */
@SuppressLint("SimpleDateFormat")
public class BuyResultActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView mIvBack;
	private TextView mTvTitleName;
	private ImageView mIv;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private Button mBtnOkay;

	/**
	 * type is compared by exact string in both showResult and onClick. result is the raw JSON
	 * reply. money is read only by the 懒定制 branch.
	 */
	private String type;
	private String result;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_result);
		init();
	}

	private void init()
	{
		mIvBack = (ImageView) findViewById(R.id.iv_buy_result_title_back);
		mTvTitleName = (TextView) findViewById(R.id.tv_buy_result_title_name);
		mIv = (ImageView) findViewById(R.id.iv_buy_result);
		mTv1 = (TextView) findViewById(R.id.tv_buy_result_1);
		mTv2 = (TextView) findViewById(R.id.tv_buy_result_2);
		mTv3 = (TextView) findViewById(R.id.tv_buy_result_3);
		mBtnOkay = (Button) findViewById(R.id.btn_buy_result_okay);

		mIvBack.setOnClickListener(this);
		mTv2.setOnClickListener(this);
		mBtnOkay.setOnClickListener(this);

		type = getIntent().getStringExtra("type");
		result = getIntent().getStringExtra("result");
		money = getIntent().getStringExtra("money");
		// A missing or mistyped JSON key stops the display part-way, leaving the title set but the
		// layout's default image and texts in place.
		try
		{
			showResult();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 根据购买类型显示不同内容
	 * 
	 * @throws JSONException
	 */
	private void showResult() throws JSONException
	{
		mTvTitleName.setText(type);
		// A type that matches none of the three strings sets only the title and shows no result.
		if (type.equals("购买懒定制"))
		{
			showResultBuyLdz();
		}
		else if (type.equals("购买懒活期"))
		{
			showResultBuyLhq();
		}
		else if (type.equals("购买懒定期"))
		{
			showResultBuyLdq();
		}
	}

	/**
	 * 懒定期购买结果展示
	 * 
	 * @throws JSONException
	 */
	private void showResultBuyLdq() throws JSONException
	{
		JSONObject jsonObject = new JSONObject(result);
		JSONObject content = jsonObject.getJSONObject("content");
		// Here the code comes from the top-level object rather than from content, and success
		// needs exactly 1001. The other two branches accept any code above zero from content.
		int code = jsonObject.getInt("code");
		JSONObject data = content.getJSONObject("data");
		// This local money, taken from the response data, shadows the Intent extra that the 懒定制
		// branch uses.
		String money = data.getString("money");
		String proBreathday = timeFormat(data.getString("pro_breathday"));
		// Drops the last three characters, the hour digits and 点, so only the yyyy.MM.dd日 part
		// remains.
		proBreathday = proBreathday.substring(0, proBreathday.length() - 3);
		String proName = data.getString("pro_name");
		if (code == 1001)
		{
			mIv.setBackgroundResource(R.drawable.buy_success);
			mTv1.setText("你成功申购了" + proName + "期" + money + "元懒定期。\n"
					+ "募集期为3天资金冻结，将享受余额生息。\n" + "产品预计" + proBreathday
					+ "成立，开始享受懒定期收益。");
			mTv3.setVisibility(View.GONE);
		}
		else
		{
			mTv1.setText("操作失败，未知错误，请重试。");
			mIv.setBackgroundResource(R.drawable.loading_no_internet);
			mTv3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 懒定制购买结果展示
	 * 
	 * @throws JSONException
	 */
	private void showResultBuyLdz() throws JSONException
	{
		JSONObject jsonObject = new JSONObject(result);
		JSONObject content = jsonObject.getJSONObject("content");
		// Any positive code counts as success; zero or a negative code shows the failure text and
		// reveals mTv3.
		int code = content.getInt("code");
		String proName = content.getString("pro_name");
		String proBreathday = timeFormat(content.getString("pro_breathday"));
		if (code > 0)
		{
			mIv.setBackgroundResource(R.drawable.buy_success);
			mTv1.setText("你成功申购了" + proName + "期" + money + "元懒定制。\n"
					+ "募集期为3天资金冻结，将享受余额生息。\n" + "产品预计"
					+ proBreathday.substring(0, proBreathday.length() - 3)
					+ "成立，开始享受懒定制收益。");
			mTv3.setVisibility(View.GONE);
		}
		else
		{
			mTv1.setText("操作失败，未知错误，请重试。");
			mIv.setBackgroundResource(R.drawable.loading_no_internet);
			mTv3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 懒活期购买结果展示
	 * 
	 * @throws JSONException
	 */
	private void showResultBuyLhq() throws JSONException
	{
		JSONObject jsonObject = new JSONObject(result);
		JSONObject content = jsonObject.getJSONObject("content");
		int code = content.getInt("code");
		// buymoney, allmoney and count_person are read as strings and shown unformatted.
		String buymoney = content.getString("buymoney");
		String allmoney = content.getString("allmoney");
		String countPerson = content.getString("count_person");
		if (code > 0)
		{
			mIv.setBackgroundResource(R.drawable.buy_success);
			mTv1.setText(buymoney + "元成功加入懒活期购买队列。" + "当前排队总金额为"
					+ allmoney + "元。" + "前面还有" + countPerson + "个排队订单。");
			mTv3.setVisibility(View.GONE);
		}
		else
		{
			mTv1.setText("操作失败，未知错误，请重试。");
			mIv.setBackgroundResource(R.drawable.loading_no_internet);
			mTv3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_buy_result_title_back:
			finish();
			break;
		case R.id.btn_buy_result_okay:
			// The destination depends on type; if none matches, the Intent gets no target class.
			Intent intent = new Intent();
			if (type.equals("购买懒定制"))
			{
				intent.setClass(this, LDZActivity.class);
			}
			else if (type.equals("购买懒活期"))
			{
				intent.setClass(this, LHQActivity.class);
			}
			else if (type.equals("购买懒定期"))
			{
				intent.setClass(this, LDQActivity.class);
			}
			startActivity(intent);
			// Finishing here means going back from the product page does not return to this result
			// screen.
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String timeFormat(String time)
	{
		// 秒级时间戳转为毫秒
		time = time + "000";
		// Formats in the device's default time zone. The trailing HH点 is exactly three characters,
		// which the callers strip. For example, the seconds string "5" becomes "5000", which is
		// read as 5000 milliseconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd日HH点");
		long millis = Long.parseLong(time);
		return format.format(new Date(millis));
	}
}
