/*
 * The start command: the server replacement, then the launcher under Robolectric, followed to the
 * screen it lands on, which is printed (its class and visible texts).
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.sydatec.pailida.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.server();
		Activity screen = AppHost.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 5000);
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppHost.texts(screen)) {
			System.out.println("  " + text);
		}
	}
}
