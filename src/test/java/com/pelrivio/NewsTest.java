/*
 * Robolectric tests of the news tab and the article screen, run against the stub server with a
 * freshly reset state and a signed-in user for each test. Each test opens MainActivity on the news
 * tab and then works its XListView, its banner ViewPager, or a YHNewsInfoActivity built from the
 * intent that a row or banner click recorded. Helpers count list rows without headers or footers
 * and read a TextView inside a row. Requests that answer on background threads are awaited with
 * Server.waitFor, which idles the main looper until a condition holds or about ten seconds pass.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHNewsInfoActivity;
import com.pelrivio.views.swipe.view.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * The same number HomeTest uses, so the user signed in here is the one the shared helpers
	 * expect.
	 */
	static final String PHONE = HomeTest.PHONE;
	/**
	 * Set by openNews; openArticleFromTheList reads the intent this activity recorded, so openNews
	 * must run first.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Starts the server process only if nothing listens on port 443, then resets its data from
		// the default fixture, so no test sees another's changes.
		Server.start();
		// Registers, logs in, sets AppConfig.userToken and saves the user in the app's dao,
		// leaving the app as the login screen would.
		Server.signIn(PHONE);
	}

	/** the news tab, once its first page answered */
	private XListView openNews() throws Exception {
		main = HomeTest.openTab(R.id.information);
		return (XListView) main.findViewById(R.id.listView_news);
	}

	/** the rows between the list's headers and footers */
	static int rows(ListView list) {
		// getAdapter counts headers and footers too; for example, 17 entries with one header and
		// one footer leave 15 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View footer(ListView list) {
		// The last adapter position is the footer, which the browse test clicks to load the next
		// page.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private YHNewsInfoActivity open(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume before its requests are
		// allowed to answer.
		YHNewsInfoActivity article = Robolectric.buildActivity(YHNewsInfoActivity.class, intent).setup().get();
		HomeTest.settle();
		return article;
	}

	private YHNewsInfoActivity openArticleFromTheList(XListView list, int row) throws Exception {
		// Adapter positions include headers, so row 0 is at the header count; the position is
		// passed as the id as well.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity consumes the intent, so a second call would not see it again.
		return open(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void browseRefreshAndLoadPagesUntilTheLast() throws Exception {
		XListView list = openNews();
		// The first page holds 15 rows.
		assertEquals(15, rows(list));
		assertEquals("运动与血压", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.tvNewsTitle));

		footer(list).performClick();
		// The next page answers on a background thread, so the test waits until the 4 extra rows
		// arrive (15 + 4 = 19).
		Server.waitFor(() -> rows(list) == 19);
		footer(list).performClick();
		// The row count does not change here, so there is nothing to wait for; settling is enough
		// before the toast is read.
		HomeTest.settle();
		assertEquals(19, rows(list));
		assertEquals("已没有更多可加载数据..", ShadowToast.getTextOfLatestToast());

		ConsultTest.pullDown(list);
		// Pulling down refreshes the list back to its first page of 15 rows.
		Server.waitFor(() -> rows(list) == 15);
	}

	@Test
	public void openAnArticleFromTheListAndFromTheBanner() throws Exception {
		XListView list = openNews();
		YHNewsInfoActivity article = openArticleFromTheList(list, 0);
		assertEquals("运动与血压", DevicesTest.text(article, R.id.tv_newsinfo_title));
		assertEquals("每周五次、每次半小时的中等强度运动有助降压。\n\n更多内容请咨询您的医生。",
				DevicesTest.text(article, R.id.tv_news_data).trim());

		ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
		ViewGroup page = (ViewGroup) banner.getChildAt(0);
		// The banner starts its activity through the application, not through main, so the intent
		// is read from the application's shadow.
		page.findViewById(R.id.ivBannerImage).performClick();
		article = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("高血压患者的日常饮食", DevicesTest.text(article, R.id.tv_newsinfo_title));
	}

	@Test
	public void readAnArticlesCommentsPageByPage() throws Exception {
		XListView list = openNews();
		ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
		((ViewGroup) banner.getChildAt(0)).findViewById(R.id.ivBannerImage).performClick();
		YHNewsInfoActivity article = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ListView comments = (ListView) article.findViewById(R.id.lv_listview);
		// The first page of comments has 10 rows, and the row shown first carries the highest
		// number in the fixture.
		assertEquals(10, rows(comments));
		View first = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		assertEquals("第12条评论：很有用，谢谢分享。", text(first, R.id.tvCommentData));

		// The load-more footer adds the last 2 comments (10 + 2 = 12), and its label then reports
		// that there are none left.
		article.findViewById(R.id.rl_footerview_loadmore).performClick();
		HomeTest.settle();
		assertEquals(12, rows(comments));
		assertEquals("暂无更多评论", DevicesTest.text(article, R.id.tv_footerview_loadmore));
		// Row 8 is a comment without a nickname, which is shown with the anonymous label.
		View anonymous = comments.getAdapter().getView(comments.getHeaderViewsCount() + 8, null, comments);
		assertEquals("匿名", text(anonymous, R.id.tvNickname));
	}

	@Test
	public void postACommentAndSeeItOnTop() throws Exception {
		YHNewsInfoActivity article = openArticleFromTheList(openNews(), 0);
		DevicesTest.type(article, R.id.et_send_comment_info, "收藏了，每天坚持散步");
		article.findViewById(R.id.rl_send_comment_info).performClick();
		ListView comments = (ListView) article.findViewById(R.id.lv_listview);
		// Posting answers on a background thread; one row means the new comment is in a list that
		// was empty before.
		Server.waitFor(() -> rows(comments) == 1);
		View first = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		assertEquals("收藏了，每天坚持散步", text(first, R.id.tvCommentData));
		// Asking the server directly shows that the comment was stored, not only drawn on the
		// screen.
		JSONObject stored = new JSONObject(Server.get("/api/question/news.php/reply/public?id=6&count=10&page=1"));
		assertEquals("收藏了，每天坚持散步", stored.getJSONArray("data").getJSONObject(0).getString("message"));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		YHNewsInfoActivity article = openArticleFromTheList(openNews(), 0);
		// Text made only of spaces counts as empty and is refused with a toast.
		DevicesTest.type(article, R.id.et_send_comment_info, "  ");
		article.findViewById(R.id.rl_send_comment_info).performClick();
		assertEquals("评论信息不能为空", ShadowToast.getTextOfLatestToast());
		// The server's reply for this article's comment list is read afterwards, so the assertion
		// covers what reached the server.
		assertEquals(30105, new JSONObject(Server.get("/api/question/news.php/reply/public?id=6&count=10&page=1"))
				.getInt("code"));
	}
}
