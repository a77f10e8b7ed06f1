package com.solbelor.empirewar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts EmpireWar as the device would and records what the game's native side is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	private final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();
	private PrintStream stdout;
	protected ActivityController<EmpireWar> controller;
	protected EmpireWar activity;

	@Before
	public void startGame()
	{
		stdout = System.out;
		System.setOut(new PrintStream(nativeOut, true));
		// background work (AsyncTask) runs at once, in order
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		beforeStart();
		controller = Robolectric.buildActivity(EmpireWar.class).setup();
		activity = controller.get();
	}

	/** What a test sets up on the device before the app starts. */
	protected void beforeStart()
	{
	}

	@After
	public void restoreOut()
	{
		System.setOut(stdout);
	}

	/** Runs what is due on the main looper (the GL thread here), then gives the native calls so far. */
	protected String nativeCalls()
	{
		idle();
		return nativeOut.toString();
	}

	/** Runs what is due on the main looper, and fails if that never ends (a layout without end). */
	protected static void idle()
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int task = 0; task < 1000 && !looper.isIdle(); task++)
			looper.runOneTask();
		assertTrue("the main looper never settles", looper.isIdle());
	}
}
