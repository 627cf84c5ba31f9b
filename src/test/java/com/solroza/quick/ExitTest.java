/*
 * Checks that reLogin, run on the bridge's looper thread, exits the SDK, finishes the activity and
 * calls System.exit(0). A SecurityManager records the exit code and refuses the exit only on that
 * thread, so the JVM and test runner survive while the bridge thread ends on the thrown exception;
 * join then waits up to five seconds for it.
 */
package com.solroza.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 10, in a JVM of its own: the refused System.exit ends JSBridge's thread. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest
{
	@Test
	@SuppressWarnings("removal")
	public void reLoginExitsSdkFinishesAndEndsProcessWithZero() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Thread bridge = JSBridge.m_Handler.getLooper().getThread();
		// Stays -1 if no exit reaches the bridge thread, which fails the first assert.
		final int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				if (Thread.currentThread() == bridge) {
					status[0] = code;
					throw new SecurityException("exit refused in the test");
				}
			}
		});
		try {
			JSBridge.reLogin();
			bridge.join(5000);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("QuickSDK").stream().anyMatch(item -> item.msg.startsWith("exit")));
	}
}
