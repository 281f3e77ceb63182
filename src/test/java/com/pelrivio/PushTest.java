/*
 * Tests how the app handles push messages. UMessage objects are handed to PushAgent.deliver, and
 * the tests check four outcomes: the YHPush rows the app's dao stores, the notification posted
 * with id 1, the message list reached from the More tab, and the screens started from list rows or
 * from that notification's content intent. setUp resets the stub server and signs a user in.
 * Activities started outside an activity, such as notification intents and list taps, are read
 * from the application's shadow. Alerts carry extras that name the measured person and phone, URL
 * messages carry isurl 1 and a url, and one test sends no extras at all.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHInformationActivity;
import com.pelrivio.activity.YHPushInfoActivity;
import com.pelrivio.model.YHPush;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static final String PHONE = HomeTest.PHONE;
	static final String MUM = HomeTest.MUM;
	/**
	 * The Robolectric application; its shadow records the activities started from notifications
	 * and list rows.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.signIn(PHONE);
		app = RuntimeEnvironment.getApplication();
	}

	/** a message as the push service hands it over, with the app's own notification layout */
	static UMessage message(String id, String title, String text, Map<String, String> extras, String url) {
		UMessage msg = new UMessage();
		msg.msg_id = id;
		msg.ticker = title;
		msg.title = title;
		msg.text = text;
		// Builder id 1 is the one the notification layout check in
		// aMeasurementAlertArrivesAndIsStored relies on.
		msg.builder_id = 1;
		msg.extra = extras;
		msg.url = url;
		return msg;
	}

	static UMessage alert(String id, String text) {
		// With these extras the stored message type comes out as "0", and the nickname and
		// measured phone are kept with the row.
		Map<String, String> extras = new HashMap<>();
		extras.put("isurl", "0");
		extras.put("nickName", "妈妈");
		extras.put("isceliang", "1");
		extras.put("messageText", text);
		extras.put("measurePhone", MUM);
		return message(id, "测量提醒", text, extras, "");
	}

	private void deliver(UMessage msg) {
		PushAgent.getInstance(app).deliver(msg);
	}

	private static List<YHPush> stored() throws Exception {
		// Every YHPush row in the app's dao, in the order the dao returns them.
		return YHHealthApplication.mDao.findAll(Selector.from(YHPush.class));
	}

	private ListView openMessages() throws Exception {
		MainActivity main = HomeTest.openTab(R.id.more);
		// The messages entry under the More tab starts YHInformationActivity, which is then built
		// from main's recorded intent.
		main.findViewById(R.id.ll_information).performClick();
		YHInformationActivity list = Robolectric.buildActivity(YHInformationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		return (ListView) list.findViewById(R.id.listview_PushInfo);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static void tap(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		// Row i is offset by the header count to give the adapter position, which is also passed
		// as the id.
		list.performItemClick(row(list, i), position, position);
	}

	private <T extends android.app.Activity> T started(Class<T> type) {
		// Consumes the next intent the application recorded and fails unless it targets the given
		// activity class.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void aMeasurementAlertArrivesAndIsStored() throws Exception {
		deliver(alert("m1", "血压偏高：150/95"));
		// One delivery stores exactly one row, read back here.
		YHPush push = stored().get(0);
		assertEquals("测量提醒", push.getPushtitle());
		assertEquals("m1", push.getPushmsg_id());
		assertEquals("0", push.getMessageType());
		assertEquals("妈妈", push.getNickName());
		assertEquals(MUM, push.getMeasurePhone());
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		// The notification posted with id 1 uses the app's own layout.
		assertEquals(R.layout.notification_view, shown.contentView.getLayoutId());
	}

	@Test
	public void openAnAlertFromItsNotificationAndCallThePerson() throws Exception {
		deliver(alert("m1", "血压偏高：150/95"));
		UMessage dad = alert("m2", "血糖偏高：12.4");
		dad.extra.put("nickName", "爸爸");
		dad.extra.put("measurePhone", HomeTest.DAD);
		deliver(dad);
		// With two alerts delivered, sending id 1's content intent opens mum's alert (the first
		// one), not dad's.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).contentIntent
				.send();
		// The intent may be recorded after the send returns, so the test peeks without consuming
		// until one appears.
		Server.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		YHPushInfoActivity info = started(YHPushInfoActivity.class);
		assertEquals("妈妈", DevicesTest.text(info, R.id.tv_info_message2));
		assertEquals("血压偏高：150/95", DevicesTest.text(info, R.id.tv_info_content4));
		info.findViewById(R.id.bu_info_connect).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		// ACTION_DIAL only fills in the dialer with the measured person's number; the call itself
		// is not placed.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + MUM, dial.getData().toString());
	}

	@Test
	public void theListShowsMessagesNewestFirstAndAnAlertLeadsToTheRecords() throws Exception {
		deliver(alert("m1", "血压偏高：150/95"));
		deliver(alert("m2", "血糖偏低：3.2"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("PhoneNumber", PHONE)).setup();
		HomeTest.settle();
		main.get().findViewById(R.id.more).performClick();
		ListView list = openMessages();
		assertEquals(2, NewsTest.rows(list));
		// The newest message (m2) is row 0 and m1 is row 1.
		assertEquals("血糖偏低：3.2", NewsTest.text(row(list, 0), R.id.tvDataBody));
		assertEquals("血压偏高：150/95", NewsTest.text(row(list, 1), R.id.tvDataBody));

		tap(list, 1);
		YHPushInfoActivity info = started(YHPushInfoActivity.class);
		assertEquals("血压偏高：150/95", DevicesTest.text(info, R.id.tv_info_content4));
		info.findViewById(R.id.bu_info_look).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// After the look button starts MainActivity, pausing and resuming the existing one leaves
		// its home page fragment visible, even though the More tab was opened earlier.
		main.pause().resume();
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("YHHomepageFragment").isVisible());
	}

	@Test
	public void theAlertScreenOpensWithoutAPushWhenNoMessageIsStored() throws Exception {
		deliver(alert("m1", "血压偏高：150/95"));
		// With the only stored row removed, the alert screen is opened with a bare intent and must
		// still inflate its views.
		YHHealthApplication.mDao.delete(stored().get(0));
		YHPushInfoActivity info = Robolectric.buildActivity(YHPushInfoActivity.class,
				new Intent(app, YHPushInfoActivity.class)).setup().get();
		assertNotNull(info.findViewById(R.id.tv_info_content4));
	}

	@Test
	public void deleteAMessageBySwipingItsRowAfterScrolling() throws Exception {
		// Fifteen alerts, m1 to m15; because the list is newest first, m1 ends up in the last row.
		for (int i = 1; i <= 15; i++) {
			deliver(alert("m" + i, "提醒" + i));
		}
		ListView list = openMessages();
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			// Scrolls 50 px at a time, idling so the rows rebind, until the last adapter position
			// is visible.
			list.scrollListBy(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The last visible child that is not a footer, which is m1's row.
		View last = list.getChildAt(list.getChildCount() - 1 - list.getFooterViewsCount());
		assertEquals("提醒1", NewsTest.text(last, R.id.tvDataBody));
		long t = SystemClock.uptimeMillis();
		// A left swipe at y 20 from x 300 to 60 in 20 px steps (12 moves over 240 ms) reveals the
		// row's delete control.
		last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		for (int x = 280; x >= 60; x -= 20) {
			last.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 20, 0));
		}
		last.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 60, 20, 0));
		last.findViewById(R.id.ivDelete).performClick();
		Server.waitFor(() -> NewsTest.rows(list) == 14);
		// After the delete, 14 rows remain and m2 moves up to the last row (index 13); the dao
		// also loses m1.
		assertEquals("提醒2", NewsTest.text(row(list, 13), R.id.tvDataBody));
		assertEquals(14, stored().size());
		assertTrue(stored().stream().noneMatch(push -> "m1".equals(push.getPushmsg_id())));
	}

	@Test
	public void aUrlMessageOpensItsPage() throws Exception {
		Map<String, String> extras = new HashMap<>();
		// isurl "1" marks a message whose tap opens its url instead of the alert screen.
		extras.put("isurl", "1");
		String url = "http://api.health.example/api/question/news.php/news/detail?id=3";
		deliver(message("u1", "健康资讯", "糖尿病的早期信号", extras, url));
		ListView list = openMessages();
		// Tapping the row fires ACTION_VIEW on the message url, and so does the notification's
		// content intent below.
		tap(list, 0);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getData().toString());

		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).contentIntent
				.send();
		Server.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(url, shadowOf(app).getNextStartedActivity().getData().toString());
	}

	@Test
	public void aMessageWithoutExtrasIsListedAndOpens() throws Exception {
		deliver(message("p1", "系统通知", "欢迎使用健康守护", null, ""));
		// Without extras no message type is stored, yet the row is listed and tapping it still
		// opens the alert screen.
		assertEquals(null, stored().get(0).getMessageType());
		ListView list = openMessages();
		assertEquals("欢迎使用健康守护", NewsTest.text(row(list, 0), R.id.tvDataBody));
		tap(list, 0);
		YHPushInfoActivity info = started(YHPushInfoActivity.class);
		assertNotNull(info.findViewById(R.id.tv_info_content4));

		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).contentIntent
				.send();
		Server.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The notification for a message without extras starts the login screen.
		assertEquals("com.pelrivio.activity.YHLoginActivity", shadowOf(app).getNextStartedActivity().getComponent()
				.getClassName());
	}
}
