/*
 * Shows one article, passed as a serialized FindData.Content.Mtbd under the "mtbd" extra. Its HTML
 * body becomes plain text with blank lines removed and each paragraph indented. The back image
 * closes the screen.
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

public class MtbdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mtbd);
		init();
	}

	private void init() {
		mIvBack = (ImageView) findViewById(R.id.iv_mtbd_title_back);
		mTvContent = (TextView) findViewById(R.id.tv_mtbd_content);
		
		Bundle extras = getIntent().getExtras();
		FindData.Content.Mtbd mtbd = (FindData.Content.Mtbd) extras.getSerializable("mtbd");
		
		String content = Html.fromHtml(mtbd.getArt_content()).toString();
		String[] split = content.split("\n");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < split.length; i++) {
			// Lines that are blank or hold only the object replacement character, which
			// Html.fromHtml emits for images, are dropped; each kept line gets two full-width
			// spaces as a first-line indent.
			if (!TextUtils.isEmpty(split[i].trim()) && !split[i].trim().equals("\uFFFC")) {
				split[i] = "　　" + split[i].trim();
				sb.append(split[i] + "\n");
			}
		}
		mTvContent.setText(sb);
		
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mtbd_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
