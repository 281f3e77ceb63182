/*
 * Robolectric tests of the nearby-hospital list reached from the consult tab, with the device's
 * network location pinned to a fixed point in setUp. openHospitals opens the list and waits for
 * the search result, and row builds each row through the adapter so its texts and buttons can be
 * checked. The tests cover the order and distances, dialling a hospital, and sending its details
 * by SMS to a followed person. The SMS is checked in the local Server's /_stub/outbox record.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHLocalHospitalActivity;
import com.pelrivio.activity.YHSendNoteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest {
	static final String PHONE = HomeTest.PHONE;
	static final String MUM = HomeTest.MUM;
	/**
	 * Set by openHospitals; the list screen is started from this MainActivity.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.signIn(PHONE);
		// the device is in the city centre
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Location time defaults to 0; setTime gives this fix the current time.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9042);
		here.setLongitude(116.4074);
		here.setTime(System.currentTimeMillis());
		// Enabling the provider and setting its last known location means LocationManager returns
		// here for NETWORK_PROVIDER.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** the hospital list the consult tab opens, once the search answered */
	private ListView openHospitals() throws Exception {
		main = HomeTest.openTab(R.id.counsel);
		main.findViewById(R.id.ll_rightText).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		YHLocalHospitalActivity hospitals = Robolectric.buildActivity(YHLocalHospitalActivity.class, intent).setup().get();
		ListView list = (ListView) hospitals.findViewById(R.id.lv_hospital);
		// The hospital search answers asynchronously; an empty adapter means the answer has not
		// arrived yet.
		Server.waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static View row(ListView list, int position) {
		// Passing null as convertView makes the adapter build a fresh row on each call; the row is
		// not attached to the list, but its click listeners still run.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theNearestHospitalsComeFirstWithTheirDistances() throws Exception {
		ListView list = openHospitals();
		assertEquals(3, list.getAdapter().getCount());
		String[][] expected = { { "城东人民医院", "681m" }, { "城西中心医院", "3.2km" }, { "北城妇幼保健医院", "4.0km" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(String.valueOf(i + 1), text(row(list, i), R.id.tv_hospital_index));
			assertEquals(expected[i][0], text(row(list, i), R.id.tv_hospital_name));
			assertEquals(expected[i][1], text(row(list, i), R.id.tv_hospital_distance));
		}
	}

	@Test
	public void callAHospitalOnItsFirstNumber() throws Exception {
		ListView list = openHospitals();
		row(list, 0).findViewById(R.id.rlPhone).performClick();
		// Read from the application's shadow: the row's click is not started from MainActivity, so
		// shadowOf(main) would not see the intent.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// ACTION_DIAL opens the dialler with the number filled in, rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-60000001", dial.getData().toString());
	}

	@Test
	public void sendAHospitalsDetailsToAFollowedPerson() throws Exception {
		// MUM must be followed before the list opens, or the note is refused as in the last test.
		HomeTest.follow(MUM, "妈妈");
		ListView list = openHospitals();
		// Row 1, the second-nearest hospital, whose details appear in the SMS checked below.
		row(list, 1).findViewById(R.id.rlNote).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		YHSendNoteActivity note = Robolectric.buildActivity(YHSendNoteActivity.class, intent).setup().get();
		assertEquals("妈妈", DevicesTest.text(note, R.id.tv_sendnote_nickname));
		note.findViewById(R.id.bu_sendnote).performClick();
		// Sending is asynchronous; the note screen finishes once the server has accepted it.
		Server.waitFor(note::isFinishing);

		JSONArray outbox = new JSONArray(Server.get("/_stub/outbox"));
		// The newest SMS is the last entry in the outbox.
		JSONObject sms = outbox.getJSONObject(outbox.length() - 1);
		assertEquals(MUM, sms.getString("phone"));
		// The text joins name, address and phone with semicolons, each after its label.
		assertEquals("城西中心医院;地址:长安街88号;电话:010-60000011", sms.getString("text"));
	}

	@Test
	public void withNoFollowedPersonToSendToTheNoteIsRefused() throws Exception {
		ListView list = openHospitals();
		row(list, 0).findViewById(R.id.rlNote).performClick();
		assertEquals("请先添加关注人", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Row 0's name starts with "城东", so its absence shows no SMS was recorded for it.
		assertTrue(Server.get("/_stub/outbox").indexOf("城东") < 0);
	}
}
