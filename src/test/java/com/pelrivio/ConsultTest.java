/*
 * Drives the consult tab and the screens it opens: today's answers list, starting a consultation
 * with album and camera pictures, paging "my consultations", reading and replying in a thread, the
 * unread badge, and the list shown without network. setUp starts Server, signs PHONE in, follows
 * MUM under a nickname, reports external storage as mounted and clears Bimp.tempSelectBitmap, the
 * static picture selection the screens share. inquiry seeds server data through Server.call;
 * openMyConsultations and openThread follow each started intent into a newly built activity and
 * then call HomeTest.settle; tapRow and pullDown imitate the touches the lists react to.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kai.photo.activity.AlbumActivity;
import com.kai.photo.util.Bimp;
import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHAdvisoryDetailsActivity;
import com.pelrivio.activity.YHMYConsultActivity;
import com.pelrivio.activity.YHSelectAttentionUserActivity;
import com.pelrivio.activity.YHStartConsultActivity;
import com.pelrivio.model.YHAdvisoriesMessage;
import com.pelrivio.views.YHShowImageDialogView;
import com.pelrivio.views.swipe.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
	static final String PHONE = HomeTest.PHONE;
	static final String MUM = HomeTest.MUM;
	/**
	 * Path prefix of every inquiry call the tests make through Server.call.
	 */
	static final String BASE = "/api/question/inquiry.php";
	/**
	 * Set by openConsultTab and read by openMyConsultations and the tests, so openConsultTab has
	 * to run first.
	 */
	private MainActivity main;

	/** the device's media store: one picture in the album */
	public static class Album extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance; the test sets the path before
		 * registering the provider.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets a one-row cursor whose DATA column is picture, whatever the uri,
			// projection or selection, so the album lists exactly that one file.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.signIn(PHONE);
		HomeTest.follow(MUM, "妈妈");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// tempSelectBitmap is static and outlives a test, so clearing it keeps earlier pictures
		// out of the counts checked at 495 and 503.
		Bimp.tempSelectBitmap.clear();
	}

	/** the home screen with the consult tab shown */
	private void openConsultTab() throws Exception {
		main = HomeTest.openTab(R.id.counsel);
	}

	/** creates an inquiry at the server and posts messages in it; each is answered by two doctor replies */
	static String inquiry(String description, int messages, String picture) throws Exception {
		// Creates the inquiry for MUM with casehistory_id 0, URL-encoding the description because
		// it is Chinese text; picture_0 is sent only when a picture is given, and the id comes
		// from datum.inquiry_id in the reply.
		String id = Server.call(PHONE, BASE + "/inquiries/update?public_userid=" + PHONE + "&patient_id=" + MUM
				+ "&casehistory_id=0&description=" + URLEncoder.encode(description, "UTF-8")
				+ (picture == null ? "" : "&picture_0=" + picture)).getJSONObject("datum").getString("inquiry_id");
		// Messages are named m1 to mN so tests can check the shown order by text.
		for (int i = 1; i <= messages; i++) {
			Server.call(PHONE, BASE + "/advisories/update?inquiry_id=" + id + "&by_userid=" + PHONE + "&message=m" + i);
		}
		return id;
	}

	private YHMYConsultActivity openMyConsultations() throws Exception {
		// The left link starts the list screen; the intent is taken from the shadow and built by
		// hand, since Robolectric does not launch it.
		main.findViewById(R.id.rl_lefttext).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		YHMYConsultActivity mine = Robolectric.buildActivity(YHMYConsultActivity.class, intent).setup().get();
		HomeTest.settle();
		return mine;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** taps row i of a list (after its headers), as the user does */
	private static void tapRow(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		// Positions count the list's headers, so row i is at i plus the header count; that
		// position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private YHAdvisoryDetailsActivity openThread(YHMYConsultActivity mine, int row) throws Exception {
		tapRow(list(mine, R.id.xlistview), row);
		Intent intent = shadowOf(mine).getNextStartedActivity();
		YHAdvisoryDetailsActivity thread = Robolectric.buildActivity(YHAdvisoryDetailsActivity.class, intent).setup().get();
		HomeTest.settle();
		return thread;
	}

	@SuppressWarnings("unchecked")
	private static List<YHAdvisoriesMessage> messages(YHAdvisoryDetailsActivity thread) throws Exception {
		// listChat is private; reading the field gives the very list the screen shows, so later
		// loads show up in it.
		java.lang.reflect.Field field = YHAdvisoryDetailsActivity.class.getDeclaredField("listChat");
		field.setAccessible(true);
		return (List<YHAdvisoriesMessage>) field.get(thread);
	}

	/** pulls the list down past its header and lets go */
	static void pullDown(XListView list) {
		// All events share one timestamp; moves go from y 10 to 400 in steps of 30, which is 14
		// moves, before the UP at 400.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void todaysAnswersAreListed() throws Exception {
		openConsultTab();
		ListView answers = list(main, R.id.lv_consultList);
		// The seeded answers give two rows, and row 0 shows this question text.
		assertEquals(2, answers.getAdapter().getCount());
		View row = answers.getAdapter().getView(0, null, answers);
		assertEquals("最近早上起床头晕，血压145/95，需要吃药吗？",
				((TextView) row.findViewById(R.id.tv_consult_condition_text)).getText().toString());
	}

	@Test
	public void startAConsultationWithAPhotoFromTheAlbumAndOneTaken() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		// A 40 by 40 red PNG in the cache directory becomes the album's only picture through
		// Album.picture.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Album.picture = picture.getPath();
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);

		openConsultTab();
		main.findViewById(R.id.tv_clickConsult).performClick();
		YHStartConsultActivity start = Robolectric
				.buildActivity(YHStartConsultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// The nickname link opens the follow picker with request code 208; row 0 is MUM, who shows
		// up under the nickname set in setUp.
		YHSelectAttentionUserActivity select = DevicesTest.openForResult(start, R.id.rl_selectnickname, 208);
		tapRow(list(select, R.id.lv_sendnote_attentionperson), 0);
		DevicesTest.deliver(start, select, 208);
		assertEquals("妈妈", DevicesTest.text(start, R.id.tv_nickname));
		DevicesTest.type(start, R.id.et_describesymptom, "最近头晕乏力");

		GridView grid = (GridView) start.findViewById(R.id.noScrollgridview);
		// Item 0 of the picture grid opens the source dialog, and its album choice starts
		// AlbumActivity.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_camera_photo).performClick();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		// The album's views are reached by position: child 1 of the root is the picture grid, and
		// clicking child 0 finishes the album with one picture selected.
		ViewGroup albumRoot = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		((GridView) albumRoot.getChildAt(1)).performItemClick(null, 0, 0);
		albumRoot.getChildAt(0).performClick();
		assertTrue(album.isFinishing());
		assertEquals(1, Bimp.tempSelectBitmap.size());

		// With one picture in slot 0, the next free slot is item 1.
		grid.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_camera_camera).performClick();
		Intent camera = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries its bitmap in the data extra, as ACTION_IMAGE_CAPTURE does
		// when no output file is given.
		shadowOf(start).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		assertEquals(2, Bimp.tempSelectBitmap.size());

		// Drains the intents the album and camera steps started, so the next started intent comes
		// from the submit.
		while (shadowOf(start).getNextStartedActivity() != null) {
			// the album and camera screens started before
		}
		start.findViewById(R.id.headview_btn_right).performClick();
		// Submission runs in the background; the details screen starting marks that it succeeded.
		Server.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(YHAdvisoryDetailsActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		JSONObject item = Server.call(PHONE, BASE + "/inquiries/by_me?count=10&page=1").getJSONArray("data")
				.getJSONObject(0);
		assertEquals("最近头晕乏力", item.getString("description"));
		assertEquals(MUM, item.getString("patient_id"));
		JSONArray pictures = item.getJSONArray("picture");
		assertEquals(2, pictures.length());
		// Strips the host so Server.get can fetch the first stored picture; a non-empty body shows
		// the upload arrived.
		assertTrue(Server.get(pictures.getString(0).replace("http://api.consult.example", "")).length() > 0);
		// The shared selection is emptied once the consultation has been sent.
		assertEquals(0, Bimp.tempSelectBitmap.size());
	}

	@Test
	public void aConsultationWithoutADescriptionIsRefused() throws Exception {
		openConsultTab();
		main.findViewById(R.id.tv_clickConsult).performClick();
		YHStartConsultActivity start = Robolectric
				.buildActivity(YHStartConsultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		DevicesTest.type(start, R.id.et_describesymptom, "   ");
		start.findViewById(R.id.headview_btn_right).performClick();
		// A description of spaces only counts as empty, so the screen refuses it with this toast
		// before sending anything.
		assertEquals("请描述你的病情及症状", ShadowToast.getTextOfLatestToast());
		assertEquals(30105, Server.call(PHONE, BASE + "/inquiries/by_me?count=10&page=1").getInt("code"));
	}

	@Test
	public void myConsultationsPageToTheLastOne() throws Exception {
		// Eleven inquiries give one full page of 10 and one leftover, with the newest, number 11,
		// at the top.
		for (int i = 1; i <= 11; i++) {
			inquiry("咨询" + i, 0, null);
		}
		openConsultTab();
		YHMYConsultActivity mine = openMyConsultations();
		ListView rows = list(mine, R.id.xlistview);
		assertEquals(10, NewsTest.rows(rows));
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("咨询11", ((TextView) row.findViewById(R.id.tvConsultInfo)).getText().toString());

		View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		// The first footer click loads page 2 and adds the 11th row; the second finds nothing
		// more, so the count stays at 11.
		footer.performClick();
		Server.waitFor(() -> NewsTest.rows(rows) == 11);
		footer.performClick();
		HomeTest.settle();
		assertEquals(11, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		for (int i = 12; i <= 21; i++) {
			inquiry("咨询" + i, 0, null);
		}
		// Ten more inquiries make 21; pulling down reloads only the first page, back to 10 rows,
		// and the footer then brings 20.
		pullDown((XListView) rows);
		Server.waitFor(() -> NewsTest.rows(rows) == 10);
		footer.performClick();
		Server.waitFor(() -> NewsTest.rows(rows) == 20);
	}

	@Test
	public void openAThreadLoadOlderMessagesViewAPictureAndReply() throws Exception {
		String picture = "http://api.consult.example/files/none.jpg";
		inquiry("头晕", 21, picture);
		openConsultTab();
		YHAdvisoryDetailsActivity thread = openThread(openMyConsultations(), 0);
		List<YHAdvisoriesMessage> shown = messages(thread);
		// With 21 messages each answered twice there are 63 thread entries; the first load shows
		// the latest 60, from m2 onward, and m1 with its two replies stays unloaded.
		assertEquals(60, shown.size());
		assertEquals("m2", shown.get(0).getMessage());
		assertEquals("您好，根据您的描述，建议先规律测量血压一周，再来复诊。", shown.get(1).getMessage());
		assertTrue(shown.get(1).isLeft());

		XListView list = (XListView) thread.findViewById(R.id.lv_ListAdvisory);
		pullDown(list);
		// Pulling down adds 5 older entries: the description, the picture, m1 and its two replies,
		// taking the list from 60 to 65.
		Server.waitFor(() -> shown.size() == 65);
		assertEquals("头晕", shown.get(0).getMessage());
		assertEquals(picture, shown.get(1).getPicture());
		assertEquals("m1", shown.get(2).getMessage());
		// A second pull finds nothing older, so the list stays at 65.
		pullDown(list);
		HomeTest.settle();
		assertEquals(65, shown.size());

		// Index 1 after the headers is the picture entry loaded by the pull.
		View pictureRow = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		pictureRow.findViewById(R.id.multiImageRightView).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof YHShowImageDialogView);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		DevicesTest.type(thread, R.id.et_commentMessage, "好的，谢谢医生");
		thread.findViewById(R.id.rl_sendMessage).performClick();
		Server.waitFor(() -> shown.size() == 66);
		assertEquals("好的，谢谢医生", shown.get(65).getMessage());
		// After sending, the input box is cleared.
		assertEquals("", ((EditText) thread.findViewById(R.id.et_commentMessage)).getText().toString());
		// A single space is refused as an empty message.
		DevicesTest.type(thread, R.id.et_commentMessage, " ");
		thread.findViewById(R.id.rl_sendMessage).performClick();
		assertEquals("发送的咨询信息不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUnreadBadgeDropsAsThreadsAreRead() throws Exception {
		inquiry("头晕", 1, null);
		inquiry("失眠", 1, null);
		openConsultTab();
		// Two inquiries with one message each get two doctor replies apiece, so the badge starts
		// at 4 and drops by 2 as each thread is opened, then hides.
		Server.waitFor(() -> "4".equals(DevicesTest.text(main, R.id.tv_consult_count)));
		YHMYConsultActivity mine = openMyConsultations();

		openThread(mine, 0);
		Server.waitFor(() -> "2".equals(DevicesTest.text(main, R.id.tv_consult_count)));
		openThread(mine, 1);
		Server.waitFor(() -> main.findViewById(R.id.tv_consult_count).getVisibility() == View.GONE);
		assertEquals(0, Server.call(PHONE, BASE + "/remind/msg_unreadall").getInt("amount"));
	}

	@Test
	public void withoutNetworkMyConsultationsComeFromTheDevice() throws Exception {
		inquiry("头晕", 0, null);
		openConsultTab();
		main.findViewById(R.id.rl_lefttext).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<YHMYConsultActivity> online = Robolectric.buildActivity(YHMYConsultActivity.class, intent)
				.setup();
		HomeTest.settle();
		// The first screen loads from the server while online and is then closed; a new screen
		// built with no active network shows the single inquiry from what is kept on the device.
		online.pause().stop().destroy();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		YHMYConsultActivity offline = Robolectric.buildActivity(YHMYConsultActivity.class, intent).setup().get();
		ListView rows = list(offline, R.id.xlistview);
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("头晕", ((TextView) row.findViewById(R.id.tvConsultInfo)).getText().toString());
	}
}
