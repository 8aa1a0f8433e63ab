package com.sydatec.pailida;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;

import host.AppHost;

/** Runs the app under Robolectric against the server replacement of this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void serverUp() {
		AppHost.server();
	}

	/** Robolectric makes a new Application for each test, where a device has one per process. */
	@Before
	public void applicationUp() throws Exception {
		Field instance = PaiLiDaApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, RuntimeEnvironment.getApplication());
	}

	/** Logs in through the login screen and returns the screen it lands on. */
	protected Activity login(String name, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_et)).setText(name);
		((EditText) login.findViewById(R.id.pwd_et)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		return AppHost.follow(login, 5000);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
