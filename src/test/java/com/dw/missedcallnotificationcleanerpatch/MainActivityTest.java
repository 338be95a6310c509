/*
 * Drives MainActivity under Robolectric against real directories made under /system. It checks
 * which install button shows, what each button writes or deletes, and which dialog or toast
 * follows. Each test builds the layout it needs with makeSystem and file writes, then opens a
 * fresh activity so the button choice is worked out again. Clicks go through click, which idles
 * the main looper so posted work has finished before the asserts run.
 */
package com.dw.missedcallnotificationcleanerpatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** Runs each action of MainActivity on a /system that the test makes, with stubs/su as root shell. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final File SYSTEM = new File("/system");
	private static final File APP = new File("/system/app");
	private static final File PRIV_APP = new File("/system/priv-app");
	private static final File APP_APK = new File(MainActivity.APP_TARGET_PATH);
	private static final File PRIV_APP_APK = new File(MainActivity.PRIV_APP_TARGET_PATH);
	/**
	 * Only the shell's reboot command can create this marker; the reboot test reads its existence
	 * as proof that the command ran.
	 */
	private static final File REBOOTED = new File("target/rebooted");

	@After
	public void removeSystem() {
		// Files come before their parent directories because File.delete fails on a non-empty
		// directory; the ignored return value lets absent entries pass silently.
		for (File file : new File[] {PRIV_APP_APK, APP_APK, PRIV_APP, APP, SYSTEM, REBOOTED})
			file.delete();
	}

	/**
	 * APP is always made and PRIV_APP only on request, which lets tests choose between the two
	 * target paths.
	 */
	private static void makeSystem(boolean withPrivApp) {
		APP.mkdirs();
		if (withPrivApp)
			PRIV_APP.mkdirs();
	}

	private static MainActivity open() {
		// setup runs the activity through create, start and resume, so the buttons reflect /system
		// as it is at this call.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs everything the click posted, so its effects are visible when click returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible install buttons, each followed by ';'. */
	private static String offered(MainActivity activity) {
		StringBuilder offered = new StringBuilder();
		// The buttons are checked in a fixed order, so two visible ones would read as "Apply
		// patch;Unpatch;"; each test here expects exactly one.
		for (int id : new int[] {R.id.patch, R.id.update_patch, R.id.unpatch}) {
			Button button = activity.findViewById(id);
			if (button.getVisibility() == View.VISIBLE)
				offered.append(button.getText()).append(';');
		}
		return offered.toString();
	}

	/** The stand-in APK's parts under stubs/assets/app, joined in name order. */
	private static byte[] bundledApk() throws IOException {
		File[] parts = new File("stubs/assets/app").listFiles();
		// listFiles gives no order, so sorting by name fixes the order in which parts are joined.
		Arrays.sort(parts);
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		for (File part : parts)
			apk.write(Files.readAllBytes(part.toPath()));
		return apk.toByteArray();
	}

	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void screenOffersTheOneButtonThatSystemCallsFor() throws IOException {
		MainActivity activity = open();
		assertEquals(activity.getString(R.string.prompt_text),
				((TextView) activity.findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.for_more_information).getVisibility());
		// With no /system at all, only Apply patch is offered.
		assertEquals("Apply patch;", offered(activity));

		makeSystem(false);
		// One byte is enough, since only the APK's presence decides the button.
		Files.write(APP_APK.toPath(), new byte[1]);
		assertEquals("Unpatch;", offered(open()));

		// A copy in app once priv-app exists calls for Update patch instead of Unpatch.
		PRIV_APP.mkdir();
		assertEquals("Update patch;", offered(open()));

		// A copy in priv-app wins, giving Unpatch even though app still holds a copy.
		Files.write(PRIV_APP_APK.toPath(), new byte[1]);
		assertEquals("Unpatch;", offered(open()));

		PRIV_APP_APK.delete();
		APP_APK.delete();
		assertEquals("Apply patch;", offered(open()));
	}

	@Test
	public void forMoreInformationOpensTheWikiPage() {
		MainActivity activity = open();
		click(activity, R.id.for_more_information);
		// The intent the click launched is read back without starting anything.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://wiki.example/index.php?title=Missed_call_notification_cleaner_patch",
				intent.getDataString());
	}

	@Test
	public void applyPatchWritesTheJoinedApkToPrivApp() throws IOException {
		makeSystem(true);
		MainActivity activity = open();
		click(activity, R.id.patch);
		assertArrayEquals(bundledApk(), Files.readAllBytes(PRIV_APP_APK.toPath()));
		// With priv-app present, nothing is written to app.
		assertFalse(APP_APK.exists());
		assertEquals(activity.getString(R.string.message_successfully), latestDialogMessage());
		assertEquals("Unpatch;", offered(activity));
	}

	@Test
	public void applyPatchFallsBackToAppWithoutPrivApp() throws IOException {
		makeSystem(false);
		MainActivity activity = open();
		click(activity, R.id.patch);
		assertArrayEquals(bundledApk(), Files.readAllBytes(APP_APK.toPath()));
		assertEquals("Unpatch;", offered(activity));
	}

	@Test
	public void applyPatchWithoutSystemShowsTheShellsErrorAndFails() {
		MainActivity activity = open();
		click(activity, R.id.patch);
		// With no /system the write to APP_TARGET_PATH fails, and the toast carries the shell's
		// error text, which names that path.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(MainActivity.APP_TARGET_PATH));
		assertEquals(activity.getString(R.string.message_fails), latestDialogMessage());
		assertEquals("Apply patch;", offered(activity));
	}

	@Test
	public void updatePatchLeavesOneFreshCopyInPrivApp() throws IOException {
		makeSystem(true);
		// A copy seeded in app means the update must both remove it and write priv-app.
		Files.write(APP_APK.toPath(), new byte[1]);
		MainActivity activity = open();
		click(activity, R.id.update_patch);
		assertFalse(APP_APK.exists());
		assertArrayEquals(bundledApk(), Files.readAllBytes(PRIV_APP_APK.toPath()));
		assertEquals("Unpatch;", offered(activity));
	}

	@Test
	public void unpatchRemovesTheCopy() throws IOException {
		makeSystem(true);
		Files.write(PRIV_APP_APK.toPath(), new byte[1]);
		MainActivity activity = open();
		click(activity, R.id.unpatch);
		assertFalse(PRIV_APP_APK.exists());
		assertEquals("Apply patch;", offered(activity));
	}

	@Test
	public void rebootInTheSuccessDialogReachesTheRootShell() {
		makeSystem(true);
		click(open(), R.id.patch);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The success dialog's positive button is the reboot choice; idling lets its command run
		// before the marker is checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(REBOOTED.exists());
		assertFalse(dialog.isShowing());
	}
}
