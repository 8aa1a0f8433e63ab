/*
 * Calls the app's shared network and file helpers directly, with no screen involved, against the
 * test server. Each test first saves an account through signIn, the way the login screen does, so
 * the account is in place before any helper call. The cases cover uploads for a plain account and
 * a third-party account, a query value holding an ampersand, a fetch that fails, and a picture
 * save whose storage folder cannot be created.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydatec.pailida.util.ConnectHelper;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.SavePhoto;
import com.sydatec.pailida.util.URLConstants;

import host.AppHost;

/** The shared network and file helpers, on the paths that no screen's job takes today. */
public class UtilTest extends AppTest {

	@Test
	public void fileUploadsSignInAsTheOtherRequestsDoAndTheirRepliesCanBeRead() throws Exception {
		// An 8 by 8 picture is enough, because only the reply is checked, never the stored
		// content.
		File file = new File(picture(8, 8));
		signIn("xiaoming", "123456", false);
		// The path only needs to answer with a returnCode, and code 1 shows that the upload's
		// request was accepted for the saved account.
		assertEquals("1", returnCode(helper().uploadFile(URLConstants.getUri("/pldm/common/message/haveNotReadNum"), file)));

		// A token login with a fresh nanoTime-based id creates a new third-party account, and its
		// reply carries the login name and the password the app is to send back unchanged.
		JsonObject user = JsonParser.parseString(call(null, "/pldm/user/clientLoginWithToken",
				"userId=u" + System.nanoTime() + "&token=t&loginType=1")).getAsJsonObject().getAsJsonObject("user");
		signIn(user.get("loginName").getAsString(), user.get("password").getAsString(), true);
		assertEquals("1", returnCode(helper().uploadFile(URLConstants.getUri("/pldm/common/message/haveNotReadNum"), file)));
	}

	@Test
	public void queryValuesReachTheServerWhole() throws Exception {
		// The modulus is 36 to the 7th power, so the suffix has at most seven base-36 digits and
		// the name at most ten characters.
		String name = "amp" + Long.toString(System.nanoTime() % 78364164096L, 36);
		// The ampersand would split the address in two if a query value went out unencoded.
		// Registration encodes it, and findPassword must encode it too for the server to find the
		// account by its exact address.
		String email = name + "&co@example.com";
		call(null, "/pldm/user/studentInfo/regist", "studentInfo.user.loginName=" + name + "&studentInfo.user.password="
				+ MD5Tool.md5("123456") + "&studentInfo.user.name=" + name + "&studentInfo.user.email="
				+ URLEncoder.encode(email, "UTF-8") + "&studentInfo.area.id=1&studentInfo.grade.id=8");
		assertEquals("Success", HttpClient.getInstance().findPassword(email).getError().getCode());
	}

	@Test
	public void aFailedFetchGivesNoCacheFile() throws Exception {
		signIn("xiaoming", "123456", false);
		File dir = Files.createTempDirectory("cache").toFile();
		// A fetch the server answers is written to a file in the cache folder, while a path with
		// no handler must give null and leave no file.
		File fetched = helper().getNetContent(dir, "check", URLConstants.getUri("/pldm/common/message/haveNotReadNum"), null, null,
				ConnectHelper.REQUESTMETHOD.GET);
		assertTrue(new String(Files.readAllBytes(fetched.toPath()), "UTF-8").contains("returnCode"));
		assertNull(helper().getNetContent(dir, "missing", URLConstants.getUri("/pldm/no/such/page"), null, null,
				ConnectHelper.REQUESTMETHOD.GET));
	}

	@Test
	public void aQuestionPictureThatCannotBeStoredOpensNoViewer() throws Exception {
		signIn("xiaoming", "123456", false);
		String imageId = HttpClient.getInstance().getQuestionDetail("1").getQuestion().getImageId();
		// A regular temp file is used as the parent of the storage folder, so nothing can be
		// created under the path the environment reports as mounted.
		File notADirectory = File.createTempFile("storage", "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(new File(notADirectory, "sdcard").toPath());
		SavePhoto.saveImg(RuntimeEnvironment.getApplication(), imageId, "0");
		// No viewer intent is started when the picture could not be stored.
		assertNull(AppHost.nextStarted(0));
	}

	private static ConnectHelper helper() {
		return ConnectHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Saves an account as the login screen does: plain password, and whether it came from a third-party sign-in. */
	private static void signIn(String name, String password, boolean thirdParty) {
		SaveFileUtil prefs = new SaveFileUtil(RuntimeEnvironment.getApplication());
		prefs.setUserLoginName(name);
		prefs.setPassWord(password);
		// A third-party sign-in is flagged on the application object, not in the saved
		// preferences.
		PaiLiDaApplication.getInstance().setIsSina(thirdParty);
	}

	private static String returnCode(HttpResponse reply) throws Exception {
		// The HTTP status must be 200 before the body is parsed for its returnCode.
		assertEquals(200, reply.getStatusLine().getStatusCode());
		return JsonParser.parseString(EntityUtils.toString(reply.getEntity(), "UTF-8")).getAsJsonObject()
				.get("returnCode").getAsString();
	}
}
