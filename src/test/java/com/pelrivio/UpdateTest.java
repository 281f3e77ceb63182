/*
 * Robolectric tests of the app's update flow, driven from the login screen's version check against
 * the test Server. setUp fakes the signature lookups so that the file the download writes and the
 * installed app report the same signer as the release APK. offeredUpdate opens the login screen
 * and waits for the update dialog. download then confirms it and runs the started UpdateService on
 * the test thread. The tests check the dialog text, the install intent, the downloaded bytes and
 * the notification icon. They also cover the path with no newer release, where a stored user goes
 * straight to MainActivity, and a failed download.
 */
package com.pelrivio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHLoginActivity;
import com.pelrivio.config.AppConfig;
import com.pelrivio.model.YHUser;
import com.pelrivio.service.UpdateService;
import com.pelrivio.util.encode.SecretUtils;
import com.pelrivio.views.YHUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Relative to the working directory; its bytes are what the downloaded file must equal, and
	 * its certificate is the signer every lookup reports.
	 */
	private static final File RELEASE = new File("stubs/server/release.apk");
	private Application app;

	@Before
	public void setUp() throws Exception {
		Server.start();
		app = RuntimeEnvironment.getApplication();
		// The download target lies under the external storage directory, so storage is reported as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device: Robolectric's package manager cannot verify an APK signature, so the JDK
		// verifies the release's signature, and the device reports it for the file the download
		// writes; the installed app came from a release signed with the same key.
		Signature[] signer = { new Signature(signer(RELEASE).getEncoded()) };
		PackageManager pm = app.getPackageManager();
		// The archive info is parsed from the release itself, and only its signatures are replaced
		// with the certificate the JDK verified.
		PackageInfo archive = pm.getPackageArchiveInfo(RELEASE.getAbsolutePath(), 0);
		archive.signatures = signer;
		// This path must be where the download writes, since the package manager only knows
		// archive info for this exact path; the name is checked again when the install intent
		// arrives.
		File download = new File(new File(Environment.getExternalStorageDirectory(), AppConfig.downloadPath),
				"健康守护.apk");
		shadowOf(pm).setPackageArchiveInfo(download.getPath(), archive);
		// Giving the installed package the same signature array makes the downloaded file and the
		// installed app compare as the same signer.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
	}

	/**
	 * The JarFile is opened with verification on; getCertificates stays null until the entry's
	 * stream has been read to the end, hence the readAllBytes first. An unsigned manifest entry
	 * would make the index throw.
	 */
	private static Certificate signer(File apk) throws Exception {
		try (JarFile jar = new JarFile(apk, true)) {
			JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
			jar.getInputStream(manifest).readAllBytes();
			return manifest.getCertificates()[0];
		}
	}

	/** opens the login screen and waits for its version check to offer the update */
	private YHUpdateDialog offeredUpdate() throws Exception {
		Robolectric.buildActivity(YHLoginActivity.class).setup();
		// The version check answers asynchronously, so this polls until the newest dialog is the
		// update dialog.
		Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YHUpdateDialog);
		return (YHUpdateDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** confirms the update and runs the download service the dialog starts */
	private void download(YHUpdateDialog dialog) throws Exception {
		dialog.findViewById(R.id.bu_confirm).performClick();
		// getNextStartedService consumes the intent, so each test sees only the service this click
		// started.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1 on the test thread.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		YHUpdateDialog dialog = offeredUpdate();
		assertEquals("当前版本：V 1.0.5", text(dialog, R.id.tv_old_version));
		assertEquals("更新版本：V 1.1.0", text(dialog, R.id.tv_new_version));
		assertEquals("更新内容：\r\n\t1.新增健康资讯评论\r\n\t2.修复已知问题", text(dialog, R.id.tv_message));

		download(dialog);
		// peek leaves the intent queued, so the getNextStartedActivity below still gets the one
		// that matched.
		Server.waitFor(() -> {
			Intent started = shadowOf(app).peekNextStartedActivity();
			return started != null && Intent.ACTION_VIEW.equals(started.getAction());
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("健康守护.apk", apk.getName());
		// The install must hand over a byte-for-byte copy of the release.
		assertArrayEquals(Files.readAllBytes(RELEASE.toPath()), Files.readAllBytes(apk.toPath()));
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Notification id 0 carries the outcome: the success icon here, the fail icon in the
		// failure test.
		assertEquals(R.drawable.ic_launcher_success, notifications.getNotification(0).icon);
	}

	@Test
	public void withNoNewerReleaseAStoredUserIsLoggedInWithoutTyping() throws Exception {
		// The fixture makes the server report no newer release; the account is then registered on
		// the server with the same password the stored user holds in encoded form.
		Server.reset("src/test/resources/fixtures/old-release.json");
		Server.register(AccountsTest.PHONE, "secret1");
		YHUser user = new YHUser();
		user.setPhoneNumber(AccountsTest.PHONE);
		user.setUserPWD(SecretUtils.encodeMode(AccountsTest.PHONE, "secret1"));
		YHHealthApplication.mDao.save(user);

		YHLoginActivity login = Robolectric.buildActivity(YHLoginActivity.class).setup().get();
		// The MainActivity start is recorded on the activity's own shadow, not the application's,
		// so the wait watches login.
		Server.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(AccountsTest.PHONE, main.getStringExtra("PhoneNumber"));
	}

	@Test
	public void aFailedDownloadSaysSoAndTheCheckRunsAgain() throws Exception {
		Server.reset("src/test/resources/fixtures/missing-apk.json");
		download(offeredUpdate());
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The failure is only seen through the notification, so the test polls until id 0 shows
		// the fail icon.
		Server.waitFor(() -> notifications.getNotification(0) != null
				&& notifications.getNotification(0).icon == R.drawable.ic_update_fail);
		assertFalse(AppConfig.isDialogShowing);
		// No install activity may start after a failed download.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// A new login screen offers the update again, so the failed attempt leaves the check able
		// to run.
		assertTrue(offeredUpdate().isShowing());
	}
}
