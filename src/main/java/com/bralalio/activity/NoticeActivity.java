/*
 * Shows one announcement passed in by NoticeListActivity. init reads the serialized Ann from the
 * extras key "mAnn", and setData converts its HTML content to plain text and reflows it into
 * indented paragraphs.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.FindData;

/**
 * 公告详情
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {
	private FindData.Content.Ann	mAnn;
	private TextView				mTvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		init();
	}

	private void init() {
		ImageView mIvTitleBack = (ImageView) findViewById(R.id.iv_notice_title_back);
		mIvTitleBack.setOnClickListener(this);
		mTvContent = (TextView) findViewById(R.id.tv_notice_content);
		// Precondition: the extras must hold an Ann under "mAnn", or setData has nothing to read.
		mAnn = (FindData.Content.Ann) getIntent().getExtras().getSerializable("mAnn");
		setData();
	}

	private void setData() {
		String fromHtml = Html.fromHtml(mAnn.getArt_content()).toString();
		String[] split = fromHtml.split("\n");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < split.length; i++) {
			// Skips blank lines and lines holding only U+FFFC, the object replacement character
			// that Html.fromHtml leaves for images. Each kept line is indented with two full-width
			// spaces.
			if (!TextUtils.isEmpty(split[i].trim()) && !split[i].trim().equals("\ufffc")) {
				sb.append("　　" + split[i].trim() + "\n");
			}
		}
		mTvContent.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_notice_title_back:
				finish();
				break;

			default:
				break;
		}
	}
}
