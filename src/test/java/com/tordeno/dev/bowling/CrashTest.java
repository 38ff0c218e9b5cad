/*
 * Drives the crash screen that the game opens at start when an engine dump lies in its files
 * folder: each test leaves a dump, launches the game, builds CrashHandler from the intent the game
 * started, then reports, fails or closes. Reports land in the folder named by the crash.reports
 * property, as one .json header and one .dmp per report.
 */
package com.tordeno.dev.bowling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Crash reports, uploaded to the crash server stand-in that stubs/crash-server starts. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
	/**
	 * Read once at class load; with the property unset, new File(null) throws NullPointerException
	 * and no test in the class runs.
	 */
	private static final File REPORTS = new File(System.getProperty("crash.reports"));

	private static File dumpOf(CrashHandler screen) {
		return new File(screen.getIntent().getStringExtra("dumpPath"));
	}

	@Test
	public void aReportWithACommentIsKeptByTheServerAndItsAnswerShown() throws Exception {
		Engine.leaveDump(3000);
		CrashHandler screen = Engine.crashScreen(Engine.launch().get()).get();
		byte[] dump = Files.readAllBytes(dumpOf(screen).toPath());
		// Each kept report is two files, so the next number is half the count plus one: with four
		// files present, this report is number 3.
		int number = REPORTS.list().length / 2 + 1;

		((EditText) screen.findViewById(R.id.editText1)).setText("Lane \"3\"\nfroze at C:\\");
		Engine.report(screen);

		JSONObject header = new JSONObject(new String(Files.readAllBytes(new File(REPORTS, number + ".json").toPath())));
		// The typed newline comes back as a space, while the quotes and the backslash survive the
		// JSON header unchanged.
		assertEquals("Lane \"3\" froze at C:\\", header.getString("comment"));
		assertEquals("com.tordeno.dev.bowling", header.getString("package"));
		assertArrayEquals(dump, Files.readAllBytes(new File(REPORTS, number + ".dmp").toPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Report " + number + " received: 3000 bytes"));
		assertEquals(View.GONE, screen.findViewById(R.id.report).getVisibility());
	}

	@Test
	public void aFailedUploadLetsTheUserTryAgain() throws Exception {
		Engine.leaveDump(10);
		CrashHandler screen = Engine.crashScreen(Engine.launch().get()).get();

		// Arbitrary bytes handed straight to submitReport make the upload fail; the idle below
		// runs its result on the main looper.
		screen.submitReport("no parts".getBytes());
		ShadowLooper.idleMainLooper();

		assertEquals("Failed to submit report.", ShadowToast.getTextOfLatestToast());
		// After a failure, the Report button, the comment box and Close are usable again.
		assertTrue(screen.findViewById(R.id.report).isEnabled());
		assertTrue(screen.findViewById(R.id.editText1).isEnabled());
		assertTrue(screen.findViewById(R.id.close).isEnabled());
	}

	@Test
	public void closeDeletesTheDumpAndEndsTheScreen() throws Exception {
		Engine.leaveDump(10);
		CrashHandler screen = Engine.crashScreen(Engine.launch().get()).get();

		screen.findViewById(R.id.close).performClick();

		assertFalse(dumpOf(screen).exists());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anEmptyDumpUploadsNothing() throws Exception {
		// A zero-byte dump ends the screen on Report without uploading: no new files and no toast.
		Engine.leaveDump(0);
		CrashHandler screen = Engine.crashScreen(Engine.launch().get()).get();
		int kept = REPORTS.list().length;

		Engine.report(screen);

		assertTrue(screen.isFinishing());
		assertEquals(kept, REPORTS.list().length);
		assertEquals(null, ShadowToast.getLatestToast());
	}
}
