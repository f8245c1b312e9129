/*
 * Shows a set of share targets and posts a fixed promotional message through the UMeng social SDK.
 * initView connects every target view to this activity's onClick, decodes the share logo once into
 * image, and gives the SDK a progress dialog. onClick then builds a one-shot ShareAction for each
 * tap from the constant title, text and link. Every share reports back to umShareListener, which
 * shows a toast with the outcome.
 */
package com.bralalio.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvTitleBack;
    private TextView mTvShareWeibo;
    private TextView mTvShareWechat;
    private TextView mTvShareWechatMoments;
    private TextView mTvShareQq;
    private TextView mTvShareQqzone;
    private TextView mTvShareSms;
    /**
     * Body text shared on every platform. The SMS and Weibo cases append LCZ_DOWNLOAD_URL directly
     * to it because those actions set no target URL.
     */
    private static final String SHARE_CONTENT = "示例理财，注册即送2000体验金；创新的安全理财模式,丰富的理财活动；2016理财新起点，从示例开始！";
    private static final String LCZ_DOWNLOAD_URL = "http://wx.moneyapp.example/appdownloadwx";
    private static final String SHARE_TITLE = "银行级安全,活期10%。快来体验吧！";
    /**
     * Built once in initView from R.drawable.share_logo and reused by every share that carries an
     * image. It stays null until initView runs, which onCreate does right after setContentView.
     */
    private UMImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view.
        setContentView(R.layout.activity_share);
        initView();
    }

    private void initView() {
        // 标题
        mIvTitleBack = (ImageView) findViewById(R.id.iv_pro_title_back);
        mTvShareWeibo = (TextView) findViewById(R.id.tv_share_weibo);
        mTvShareWechat = (TextView) findViewById(R.id.tv_share_wechat);
        mTvShareWechatMoments = (TextView) findViewById(R.id.tv_share_wechat_moments);
        mTvShareQq = (TextView) findViewById(R.id.tv_share_qq);
        mTvShareQqzone = (TextView) findViewById(R.id.tv_share_qqzone);
        mTvShareSms = (TextView) findViewById(R.id.tv_share_sms);

        mIvTitleBack.setOnClickListener(this);
        mTvShareWeibo.setOnClickListener(this);
        mTvShareWechat.setOnClickListener(this);
        mTvShareWechatMoments.setOnClickListener(this);
        mTvShareQq.setOnClickListener(this);
        mTvShareQqzone.setOnClickListener(this);
        mTvShareSms.setOnClickListener(this);
        // The bitmap is decoded once here rather than on each tap, so repeated shares reuse the
        // same image object.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_logo);
        image = new UMImage(this, bitmap);

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候...");
        // The dialog is never shown in this activity. It is only stored in the SDK's static
        // Config.dialog field for the library to use.
        Config.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id: the back arrow closes the screen, each share view maps to one
        // SHARE_MEDIA platform, and any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.iv_pro_title_back:
                finish();
                break;

            case R.id.tv_share_wechat:
                // WeChat chat, Moments, QQ and Qzone all receive the same four parts: the logo
                // image, SHARE_TITLE, SHARE_CONTENT and the download link as target URL. Only the
                // platform constant differs.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTitle(SHARE_TITLE)
                        .withText(SHARE_CONTENT)
                        .withTargetUrl(LCZ_DOWNLOAD_URL)
                        .share();
                break;
            case R.id.tv_share_wechat_moments:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(SHARE_TITLE)
                        .withText(SHARE_CONTENT)
                        .withMedia(image)
                        .withTargetUrl(LCZ_DOWNLOAD_URL)
                        .share();
                break;
            case R.id.tv_share_qq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTitle(SHARE_TITLE)
                        .withText(SHARE_CONTENT)
                        .withTargetUrl(LCZ_DOWNLOAD_URL)
                        .share();
                break;
            case R.id.tv_share_qqzone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withTitle(SHARE_TITLE)
                        .withText(SHARE_CONTENT)
                        .withMedia(image)
                        .withTargetUrl(LCZ_DOWNLOAD_URL)
                        .share();
                break;
            case R.id.tv_share_sms:
                // SMS carries plain text only, so the link is joined onto the content, giving
                // SHARE_CONTENT immediately followed by the URL with no separator.
                new ShareAction(this).setPlatform(SHARE_MEDIA.SMS)
                        .setCallback(umShareListener)
                        .withText(SHARE_CONTENT + LCZ_DOWNLOAD_URL)
                        .share();
                break;
            case R.id.tv_share_weibo:
                // Weibo gets the logo but no title or target URL, so, as with SMS, the link
                // travels inside the text.
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withText(SHARE_CONTENT + LCZ_DOWNLOAD_URL)
                        .withMedia(image)
                        .share();
                break;
            default:
                break;
        }
    }

    /**
     * Because it is initialized as a field, the listener exists before onCreate and is ready
     * whenever an onClick case passes it to setCallback. ShareActivity.this gives the toasts the
     * activity as context.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(ShareActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        // Cancelling is silent: it shows no toast, unlike success and error.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

}
