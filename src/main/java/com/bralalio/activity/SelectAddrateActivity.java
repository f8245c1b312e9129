/*
 * Lists the user's addrate items for one product type and returns the one the user taps. init maps
 * the "type" extra to an ar_type code and binds an empty list to MyAddrateAdapter. requestAddrate
 * then fetches with the user id and that code, and its success callback appends the parsed items
 * to the same list and notifies the adapter. A tap returns the chosen item as the Serializable
 * extra "addrate" with RESULT_OK.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.MyAddrateAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.MyAddrate;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择加息券
 */
public class SelectAddrateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageView mIvTitleBack;
    private ListView mLvJiaxiquan;

    private MyAddrateAdapter adapter;
    /**
     * This is the same list instance the adapter holds; it is filled in place, so
     * notifyDataSetChanged is enough to show new items.
     */
    private List<MyAddrate.Content.Addrate> addrates;
    private String targetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_addrate);
        init();
    }

    private void init() {
        // Three type labels map to the codes "2", "1" and "3"; any other label leaves targetType
        // null, and that value is sent as ar_type.
        String type = getIntent().getStringExtra("type");
        if (type.equals("懒定制")) {
            targetType = "2";
        } else if (type.equals("懒活期")) {
            targetType = "1";
        } else if (type.equals("懒定期")) {
            targetType = "3";
        }

        mIvTitleBack = (ImageView) findViewById(R.id.iv_ldz_buy_title_back);
        mLvJiaxiquan = (ListView) findViewById(R.id.lv_select_jiaxiquan);
        mLvJiaxiquan.setOnItemClickListener(this);

        // The title back arrow is hidden and gets no click listener.
        mIvTitleBack.setVisibility(View.GONE);

        addrates = new ArrayList<MyAddrate.Content.Addrate>();
        adapter = new MyAddrateAdapter(this, addrates);
        mLvJiaxiquan.setAdapter(adapter);

        requestAddrate();
    }

    private void requestAddrate() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m_id", UserInfoStore.getUserId(this));
        params.put("ar_type", targetType);
        new SignedRequest().send("https://u.service.example/api/apiMineAddRate", params, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String response) {
                MyAddrate myAddrate = BeanParser.parseMyAddrate(response);
                // Items are appended rather than replaced, so every successful response adds to
                // whatever is already listed.
                addrates.addAll(myAddrate.getContent().getAddrate());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String response) {
                AppLog.debug("服务器请求失败：" + response);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent intent = new Intent();
        // The position indexes addrates directly, which matches the rows because the adapter wraps
        // the same list.
        MyAddrate.Content.Addrate addrate = addrates.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("addrate", addrate);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
