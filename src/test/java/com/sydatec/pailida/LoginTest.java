package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.app.Activity;

public class LoginTest extends AppTest {

	@Test
	public void logsInAndOpensTheFeed() throws Exception {
		Activity screen = login("xiaoming", "123456");
		assertEquals(ForumsActivity.class, screen.getClass());
	}
}
