package com.solroza.quick;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/** Reads what reached JS (the ExportJavaFunction stand-in's log) once JSBridge and the UI are idle. */
final class Js
{
	static void idle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(JSBridge.m_Handler.getLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The args of the last callback for the method, or null when none arrived. */
	static String answer(String method) {
		idle();
		String prefix = JSBridge.class.getName() + " " + method + " ";
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportJavaFunction")) {
			if (item.msg.startsWith(prefix))
				found = item.msg.substring(prefix.length());
		}
		return found;
	}

	/** Whether a log line under the tag contains the text. */
	static boolean logged(String tag, String text) {
		idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text))
				return true;
		}
		return false;
	}
}
