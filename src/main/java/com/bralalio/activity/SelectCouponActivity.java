/*
 * Shows the coupons passed in by the calling activity and returns the tapped one as the
 * Serializable extra "coupon" with RESULT_OK. It makes no network request and extends plain
 * Activity rather than BaseActivity.
 */
package com.bralalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralalio.R;
import com.bralalio.adapter.SelectCouponAdapter;
import com.bralalio.bean.MyCoupon;

import java.util.ArrayList;

public class SelectCouponActivity extends Activity implements AdapterView.OnItemClickListener {

    private ArrayList<MyCoupon.Content.Coupon> couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        init();
    }

    private void init() {
        ListView mLvCoupon = (ListView) findViewById(R.id.lv_select_coupon);
        mLvCoupon.setOnItemClickListener(this);

        // The caller must supply an ArrayList under "couponList"; the cast to the generic list
        // type is unchecked.
        couponList = (ArrayList<MyCoupon.Content.Coupon>) getIntent().getExtras().getSerializable("couponList");
        mLvCoupon.setAdapter(new SelectCouponAdapter(this, couponList));
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The position indexes couponList, which is the same list the adapter displays.
        bundle.putSerializable("coupon", couponList.get(position));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
