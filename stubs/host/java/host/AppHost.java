/*
 * The host's part (Robolectric stands in for the device): starts the server replacement, points the app
 * at it, and follows the app from screen to screen the way the system would.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pldmserver.PldmServer;

public class AppHost {

	private static PldmServer server;

	/** The one server of this JVM (the app reads its address once); port from pldm.port, else a free one. */
	public static synchronized PldmServer server() {
		if (server == null) {
			server = PldmServer.start(Integer.getInteger("pldm.port", 0));
			System.setProperty("pailida.server", "http://127.0.0.1:" + server.getPort());
		}
		return server;
	}

	/** Runs the main looper until it is idle and the app's own threads have had their time. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the app asked for, waiting up to the given time for it. */
	public static Intent nextStarted(long waitMillis) {
		long end = System.currentTimeMillis() + waitMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null || System.currentTimeMillis() > end) {
				return next;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
	}

	/** Starts the screen an intent names, as the system would, and lets it load. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle(300);
		return activity;
	}

	/**
	 * Follows the app from a screen through every screen it goes on to, and returns the last: waits up to
	 * the given time for the first, and up to two seconds for each further one.
	 */
	public static Activity follow(Activity activity, long waitMillis) throws ClassNotFoundException {
		Intent next = nextStarted(waitMillis);
		while (next != null) {
			activity = open(next);
			next = nextStarted(2000);
		}
		return activity;
	}

	/** The texts a user sees on a screen, in view order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
