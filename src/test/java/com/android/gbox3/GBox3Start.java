/*
 * One test that builds and sets up the activity, queries the net status once, then takes it
 * through pause, resume, pause, stop and destroy. It asserts nothing, so it passes unless a step
 * throws.
 */
package com.android.gbox3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts GBox3 under Robolectric, its host here, and takes it through pause, resume and destroy;
 * with -Drobolectric.logging=stdout the log shows what the engine stand-in is handed. The README
 * runs it, the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GBox3Start {
	@Test
	public void start() {
		ActivityController<GBox3> controller = Robolectric.buildActivity(GBox3.class).setup();
		GBox3.GetNetStatus(0);
		controller.pause().resume().pause().stop().destroy();
	}
}
