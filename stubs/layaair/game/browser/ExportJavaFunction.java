// Stand-in for the LayaAir engine's bridge back to JS; the engine itself is not rebuilt here.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction
{
	/** Logs what JS would receive: "<class> <method> <args>" under the tag ExportJavaFunction. */
	public static void CallBackToJS(Class<?> cls, String method, Object args) {
		Log.i("ExportJavaFunction", cls.getName() + " " + method + " " + args);
	}
}
