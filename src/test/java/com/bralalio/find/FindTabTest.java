/*
 * Exercises the discovery tab of the main screen and the pages reached from it: banners, the
 * notice flipper, media reports, the safety and beginner pages, activities, the more tab with
 * about-us and sharing, and the agreement page. openFindTab opens the main screen, switches to the
 * tab and waits for its list, leaving mMain and mList for the test to read. Server responses come
 * from mServer. Tests change them either by editing the seed before opening a screen or by
 * registering handlers.
 */
package com.bralalio.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.R;
import com.bralalio.activity.AboutUsActivity;
import com.bralalio.activity.ActiveActivity;
import com.bralalio.activity.ActiveDetailActivity;
import com.bralalio.activity.AgreementActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.MtbdActivity;
import com.bralalio.activity.NewHandHelperActivity;
import com.bralalio.activity.NoticeActivity;
import com.bralalio.activity.NoticeListActivity;
import com.bralalio.activity.SafeActivity;
import com.bralalio.activity.ShareActivity;
import com.bralalio.bean.FindData.Content.Ann;
import com.bralalio.custom.MyWebViewClient;
import com.bralalio.custom.PublicNoticeView;
import com.bralalio.server.BackendServer;
import com.bralalio.server.FindApi;
import com.google.gson.JsonArray;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** 发现tab（广告、公告、媒体报道、安全保障、新手宝典）、活动、更多tab（关于我们、分享）、协议 */
public class FindTabTest extends FindTestBase {

	/**
	 * Both are set by openFindTab and read by most tests; the failure test assigns mMain itself
	 * and never uses mList.
	 */
	private MainActivity mMain;
	private ListView mList;

	/** 主页点“发现”，等发现页的数据到齐：头部 + 两篇媒体报道 */
	private void openFindTab() throws Exception {
		mMain = open(MainActivity.class, new Intent());
		mMain.findViewById(R.id.ll_my_bottom_tab_faxian).performClick();
		mList = (ListView) mMain.findViewById(R.id.lv_find);
		waitRows(mList, 3);
	}

	@Test
	public void findTabShowsBannersNoticesMediaAndOpensSafeAndNewHand() throws Exception {
		openFindTab();
		// Row 0 is the header, so row 2 holds the second media report.
		assertEquals("安全是理财平台的第一要务", rowText(mList, 2, R.id.tv_find_lv_item));
		// After data arrives, the loading view is hidden.
		assertEquals(View.GONE, mMain.findViewById(R.id.lv_find_loadView).getVisibility());
		// 广告图经 ImageLoader 从替身的地址加载
		final ViewGroup pager = (ViewGroup) mMain.findViewById(R.id.vp_frag_find);
		// The banner image arrives after the list data, so the first page's drawable is polled
		// rather than read at once.
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		ViewFlipper notices = (ViewFlipper) mMain.findViewById(R.id.flipper_scrollTitle);
		// Three notices, matching the three rows the full notice list shows in the notice test.
		assertEquals(3, notices.getChildCount());

		// follow asserts the click started exactly this class, so only the target is named here.
		follow(mMain, mMain.findViewById(R.id.iv_find_newHand), NewHandHelperActivity.class);
		SafeActivity safe = follow(mMain, mMain.findViewById(R.id.tv_frag_find_falvbaozhang), SafeActivity.class);
		// 列表滚到点的那一段（法律保障）
		final ListView parts = (ListView) safe.findViewById(R.id.lv_act_safe);
		// Tapping the legal-protection entry scrolls the safety page's six-row list to position 2;
		// the scroll settles later, so it is polled.
		waitFor(() -> parts.getFirstVisiblePosition() == 2);
		assertEquals(6, parts.getCount());
	}

	@Test
	public void singleBannerPagesBothWaysAndRefreshedNoticesReplaceTheOldOnes() throws Exception {
		// The seed is edited before the tab opens, so the served banner list has one entry. Index
		// 2 is removed before 1 so that the second removal still hits the right element.
		JsonArray banners = mServer.state().seed().getAsJsonArray("banners");
		banners.remove(2);
		banners.remove(1);
		openFindTab();
		ViewPager pager = (ViewPager) mMain.findViewById(R.id.vp_frag_find);
		// Pages are only changed once the adapter is set and no layout is pending.
		waitFor(() -> pager.getAdapter() != null && !pager.isLayoutRequested());
		// 只有一张广告图：左右翻页时相邻的页不共用一个图
		for (int item : new int[] { 1, 2, 3, 2, 1 }) {
			// smoothScroll is off, so each move takes effect at once; the sequence 1, 2, 3, 2, 1
			// walks forward and back over neighbouring pages.
			pager.setCurrentItem(item, false);
		}
		// With ViewPager's default offscreen limit of one, current page 1 plus its two neighbours
		// gives three children.
		assertEquals(3, pager.getChildCount());

		PublicNoticeView pnv = (PublicNoticeView) mMain.findViewById(R.id.pnv_find_broadcast);
		// A new batch of two must replace the earlier three. The view keeps a single child, and
		// the flipper ends with two entries rather than five.
		pnv.startPubNotices(new ArrayList<Ann>(Arrays.asList(new Ann(), new Ann())));
		assertEquals(1, pnv.getChildCount());
		assertEquals(2, ((ViewFlipper) mMain.findViewById(R.id.flipper_scrollTitle)).getChildCount());
	}

	@Test
	public void findTabShowsTheFailureOnAnErrorCodeAndRetries() throws Exception {
		// This handler makes the discovery request fail with a busy message, so the first load
		// shows the error.
		mServer.handle("/api/apiDisappear", p -> {
			throw new BackendServer.Fail("系统繁忙");
		});
		mMain = open(MainActivity.class, new Intent());
		final View load = mMain.findViewById(R.id.lv_find_loadView);
		// The loading view becomes clickable once the failure is shown, and clicking it retries.
		waitFor(() -> load.isClickable());
		// FindApi.register restores the regular responses before the retry, so the second load
		// succeeds.
		FindApi.register(mServer);
		load.performClick();
		waitRows((ListView) mMain.findViewById(R.id.lv_find), 3);
		assertEquals(View.GONE, load.getVisibility());
	}

	@Test
	public void noticesAndMediaOpenTheirPages() throws Exception {
		openFindTab();
		ViewFlipper notices = (ViewFlipper) mMain.findViewById(R.id.flipper_scrollTitle);
		// The third notice's view is tapped, and its page must show that notice's text.
		NoticeActivity notice = follow(mMain, notices.getChildAt(2), NoticeActivity.class);
		assertEquals("　　懒定制新一期将于本周五10:00开放购买，额度有限，先到先得。\n", text(notice, R.id.tv_notice_content));

		NoticeListActivity list = follow(mMain, mMain.findViewById(R.id.iv_find_broadcast_more), NoticeListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_notice_list);
		assertEquals(3, lv.getCount());
		// This list has no header (three rows for three notices), so position 1 opens the second
		// notice.
		lv.performItemClick(null, 1, 1);
		notice = open(NoticeActivity.class, shadowOf(list).getNextStartedActivity());
		assertTrue(text(notice, R.id.tv_notice_content).contains("因合作银行系统升级"));

		// 点列表头部什么也不打开
		mList.performItemClick(null, 0, 0);
		assertNull(shadowOf(mMain).getNextStartedActivity());
		// Position 1 is the first media report, which opens the report page with its text.
		mList.performItemClick(null, 1, 1);
		MtbdActivity mtbd = open(MtbdActivity.class, shadowOf(mMain).getNextStartedActivity());
		assertEquals("　　小额理财正成为年轻人打理闲钱的新方式。\n　　活期随存随取，定期收益更高。\n", text(mtbd, R.id.tv_mtbd_content));
	}

	@Test
	public void activitiesListAndOpenTheTappedOnesPage() throws Exception {
		openFindTab();
		ActiveActivity active = follow(mMain, mMain.findViewById(R.id.iv_find_active), ActiveActivity.class);
		ListView lv = (ListView) active.findViewById(R.id.lv_act_active);
		// Both activities must be loaded before rows are read.
		waitRows(lv, 2);
		// 结束时间已过的活动盖上“已结束”
		View over = lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_item_active_listview_overdue);
		assertEquals(View.VISIBLE, over.getVisibility());

		lv.performItemClick(null, 0, 0);
		ActiveDetailActivity detail = open(ActiveDetailActivity.class, shadowOf(active).getNextStartedActivity());
		WebView web = (WebView) detail.findViewById(R.id.webView_act_active_detail);
		// The detail page loads the tapped activity's link, which points at the test server.
		assertEquals(mServer.url() + "/act/invite.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void moreTabOpensAboutUsAndSharesWithResultToast() throws Exception {
		openFindTab();
		// Switching to the more tab makes its about-us and share rows reachable.
		mMain.findViewById(R.id.ll_my_bottom_tab_gengduo).performClick();
		follow(mMain, mMain.findViewById(R.id.rl_frag_more_about_us), AboutUsActivity.class);
		ShareActivity share = follow(mMain, mMain.findViewById(R.id.rl_frag_more_share), ShareActivity.class);
		share.findViewById(R.id.tv_share_wechat_moments).performClick();
		// The result toast arrives after the share completes, so it is polled first.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
		// The last entry of getShared is taken as the share just sent; its platform and target
		// link are checked.
		ShareAction shared = ShareAction.getShared().get(ShareAction.getShared().size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.getPlatform());
		assertEquals("http://wx.moneyapp.example/appdownloadwx", shared.getTargetUrl());
	}

	@Test
	public void agreementShowsItsPageThroughTheLoadingClient() throws Exception {
		String page = mServer.url() + "/act/invite.html";
		AgreementActivity agreement = open(AgreementActivity.class,
				new Intent().putExtra(AgreementActivity.AGREEMENT, page));
		WebView web = (WebView) agreement.findViewById(R.id.wv_act_agreement);
		// The URL passed in the AGREEMENT extra is loaded unchanged.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		MyWebViewClient client = (MyWebViewClient) shadowOf(web).getWebViewClient();
		assertNotNull(client);
		View load = agreement.findViewById(R.id.loadview_act_agreement);
		// The shadow WebView does not load pages, so onPageFinished is called by hand; it must
		// hide the loading view.
		client.onPageFinished(web, page);
		assertEquals(View.GONE, load.getVisibility());
	}
}
