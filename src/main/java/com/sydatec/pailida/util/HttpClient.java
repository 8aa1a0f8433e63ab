/*
 * Wraps each server endpoint the app uses in one synchronous method. Each method builds a list of
 * form fields, or multipart parts for uploads, and sends them through ConnectHelper to a path
 * resolved by URLConstants.getUri. It then reads the reply as UTF-8 text and turns it into a model
 * object with JsonAdapter.getBaseBean. Failures inside the request are caught, printed and
 * reported to the caller only as a null result, so every caller must null-check. The shared state
 * is the static Context: it is set by the constructor and read by getInstance and by every request
 * method, so a constructor call with a real Context must come first. Three methods decode the body
 * into a Bitmap instead, and three return the raw reply text unparsed.
 */
package com.sydatec.pailida.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.modle.CheckVersionBeen;
import com.sydatec.pailida.modle.ComplainDetailsBeen;
import com.sydatec.pailida.modle.ComplainListBeen;
import com.sydatec.pailida.modle.DoneExerciseBeen;
import com.sydatec.pailida.modle.Forums;
import com.sydatec.pailida.modle.FriendsAroundBeen;
import com.sydatec.pailida.modle.HealthListBeen;
import com.sydatec.pailida.modle.HealthRecommendBeen;
import com.sydatec.pailida.modle.IsPayedBeen;
import com.sydatec.pailida.modle.KnowledgeBeen;
import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.modle.MessageCountBeen;
import com.sydatec.pailida.modle.MessageDetailBeen;
import com.sydatec.pailida.modle.MessageListBeen;
import com.sydatec.pailida.modle.MyAskedBeen;
import com.sydatec.pailida.modle.NoticeBeen;
import com.sydatec.pailida.modle.PlayIdBeen;
import com.sydatec.pailida.modle.QuestionDetail;
import com.sydatec.pailida.modle.QuestionOutlineBeen;
import com.sydatec.pailida.modle.RecommendBeen;
import com.sydatec.pailida.modle.RegistBeen;
import com.sydatec.pailida.modle.SearchExerciseBeen;
import com.sydatec.pailida.modle.SinaUidBeen;
import com.sydatec.pailida.modle.StudentInfoBeen;
import com.sydatec.pailida.modle.StudentQuestion;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.modle.VideoListBeen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Every catch chain below lists ClientProtocolException before IOException because it is a
 * subclass of IOException. In the reverse order the ClientProtocolException catch would be
 * unreachable and javac would reject the class. The final catch of Exception also absorbs runtime
 * errors raised inside the try, such as IllegalArgumentException or NullPointerException, so those
 * also end as a null result.
 */
public class HttpClient {
	/**
	 * Static so that getInstance, which takes no arguments, can build the singleton from the
	 * Context given to the most recent constructor call. Every request method passes this same
	 * field to ConnectHelper.getInstance.
	 */
	private static Context context;

	// 单例
	private static HttpClient instance;
	private SaveFileUtil mSaveFileUtil;
	private ConnectHelper connect;

	/**
	 * Besides building an object, this overwrites the shared static context. Constructing a second
	 * HttpClient with another Context therefore also changes the Context that getInstance and
	 * every existing instance use for their requests.
	 */
	public HttpClient(Context context) {
		HttpClient.context = context;
		connect = ConnectHelper.getInstance(context);
	}

	/**
	 * 单例
	 */
	public synchronized static HttpClient getInstance() {
		// Lazily creates the single instance on the first call; synchronized stops two threads
		// from both seeing null and building two instances. If no constructor has run yet, the
		// static context is still null, and that null is what the new instance and every later
		// request receive.
		if (instance == null) {
			instance = new HttpClient(context);
		}
		return instance;
	}

	/**
	 * 用户登录
	 * 
	 * @param username
	 * @param password
	 * @param usertype
	 */
	public LoginBeen login(String username, String password, String usertype) {
		// Posts the credentials as the form fields loginName, password and role, and parses the
		// reply as LoginBeen. The last sendRequest argument is false here, as it is in sinaLogin,
		// regedit, getSystemParamters, checkVersion and findPassword; every other sendRequest call
		// in this class passes true.
		LoginBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("loginName", username));
		values.add(new BasicNameValuePair("password", password));
		values.add(new BasicNameValuePair("role", usertype));
		// re is declared outside the try so that the log line after the catch blocks can print it.
		// It stays null when the request fails before the body is read.
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/clientLogin"), values, null,
					ConnectHelper.REQUESTMETHOD.POST, false);
			// A null entity makes EntityUtils.toString throw IllegalArgumentException, which the
			// final catch absorbs, so obj stays null. The same path applies to every method below
			// that decodes an entity this way.
			re = EntityUtils.toString(entity, "UTF-8");
			// Parsing starts only after the whole body has been read as text, so re still holds
			// the reply even if getBaseBean then fails.
			obj = JsonAdapter.getBaseBean(re, LoginBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			Logcat.i("IOException");
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs only whether parsing produced an object, as sinaLogin does; most of the other
		// methods log the whole reply text instead.
		Log.d("ddd", "login-----" + (obj != null));
		return obj;
	}

	/**
	 * 新浪微博登陆
	 */
	public SinaUidBeen sinaLogin(String userId, String token, String userType) {
		// Posts a third-party user id and token to clientLoginWithToken. userType goes out under
		// the field name loginType, not role as in login, and the reply is parsed as SinaUidBeen
		// rather than LoginBeen.
		SinaUidBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("userId", userId));
		values.add(new BasicNameValuePair("token", token));
		values.add(new BasicNameValuePair("loginType", userType));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/clientLoginWithToken"), values, null,
					ConnectHelper.REQUESTMETHOD.POST, false);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, SinaUidBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("ddd", "Sina_login-----" + (obj != null));
		return obj;
	}

	/**
	 * 用户注册
	 * 
	 * @param userName
	 * @param passWd
	 * @param nick_name
	 * @param email
	 * @param weibo
	 * @param realName
	 * @param area
	 * @param grade
	 * @return RegistBeen
	 */
	public RegistBeen regedit(String userName, String passWd, String nick_name,
			String email, String weibo, String realName, String area,
			String grade) {
		// All eight fields go out under dotted names rooted at studentInfo. Area and grade are
		// sent as ids, under studentInfo.area.id and studentInfo.grade.id. The reply text is
		// logged whether or not parsing succeeded, and null is logged when the request failed
		// before the body was read.
		RegistBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("studentInfo.user.loginName", userName));
		values.add(new BasicNameValuePair("studentInfo.user.password", passWd));
		values.add(new BasicNameValuePair("studentInfo.user.name", nick_name));
		values.add(new BasicNameValuePair("studentInfo.user.email", email));
		values.add(new BasicNameValuePair("studentInfo.user.weibo", weibo));
		values.add(new BasicNameValuePair("studentInfo.user.realName", realName));
		values.add(new BasicNameValuePair("studentInfo.area.id", area));
		values.add(new BasicNameValuePair("studentInfo.grade.id", grade));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/studentInfo/regist"), values, null,
					ConnectHelper.REQUESTMETHOD.POST, false);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, RegistBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("regedit", "----" + re);
		return obj;
	}

	/**
	 * Uses the same dotted field names as regedit, minus the password. It posts to
	 * studentInfo/save with the last flag true, where regedit posts to studentInfo/regist with
	 * false. A null argument still adds its pair; how such a value is encoded is up to
	 * ConnectHelper.
	 */
	public BaseResponseBeen upDateUserInfo(String userName, String nick_name,
			String email, String weibo, String realName, String area,
			String grade) {
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("studentInfo.user.loginName", userName));
		values.add(new BasicNameValuePair("studentInfo.user.name", nick_name));
		values.add(new BasicNameValuePair("studentInfo.user.email", email));
		values.add(new BasicNameValuePair("studentInfo.user.weibo", weibo));
		values.add(new BasicNameValuePair("studentInfo.user.realName", realName));
		values.add(new BasicNameValuePair("studentInfo.area.id", area));
		values.add(new BasicNameValuePair("studentInfo.grade.id", grade));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/studentInfo/save"), values, null,
					ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("ddd", "upDateUserInfo-----" + re);
		return been;
	}

	/**
	 * 获取话题 new/hot/user
	 * 
	 * @param freshThingType
	 * @param currentPage
	 * @param pageSize
	 * @return Forums
	 */
	public Forums getForums(String freshThingType, String currentPage,
			String pageSize) {
		// Pages through topics with a GET, and freshThingType picks the list kind. currentPage
		// goes out under the name pageIndex, the paging convention also used by getMessageList,
		// getMyAskedList, ComplainList, getFriends, my_exercise and payed_exercise.
		Forums obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("freshThingType", freshThingType));
		values.add(new BasicNameValuePair("pageIndex", currentPage));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/freshThingQuery"),
					values, null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, Forums.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("TAG", "getForums-----" + re);
		return obj;
	}

	/**
	 * 获取头像数据流
	 */
	public Bitmap getImageStream(String userId) {
		// Returns the user's portrait, decoded straight from the response stream with no text
		// decoding step. The bitmap stays null when the entity is null, when BitmapFactory cannot
		// decode the bytes, or when any exception is caught.
		Bitmap bitmap = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("user.id", userId));
		try {
			HttpEntity he = helper.sendRequest(URLConstants
					.getUri("/pldm/user/portrait/show"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			// Checking here lets a missing entity give null without going through the exception
			// path; calling getContent on null would otherwise throw.
			if (he == null) {
				bitmap = null;
			} else {
				bitmap = BitmapFactory.decodeStream(he.getContent());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 上传头像文件
	 */
	public BaseResponseBeen upLoadImg(File file, List<BasicNameValuePair> bnvpl) {
		// The file must be non-null. file.getName() runs in the log call before the try, so a null
		// file throws NullPointerException to the caller instead of giving a null result.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		Log.d("ddd", "fileName----==>" + file.getName());
		NameValuePair nl = new NameValuePair("fileFileName", file.getName());
		String re = null;
		try {
			// The file part is always labelled image/png, whatever the file's real format. Its
			// name is also sent as a separate fileFileName text part, and both parts carry the
			// charset UTF-8.
			Part[] partsParams = {
					new FilePart("file", file, "image/png", "UTF-8"),
					new StringPart("fileFileName", file.getName(), "UTF-8") };
			// postFile hands back the reply already as text, so unlike the sendRequest path there
			// is no EntityUtils step before parsing.
			re = helper
					.postFile(file, URLConstants.getUri("/pldm/user/portrait/edit"),
							partsParams);
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.d("ddd", "upload-----" + re);
		return been;

	}

	/**
	 * 追问
	 * 
	 * @param id
	 * @param content
	 */
	public BaseResponseBeen inquery(String id, String content) {
		// Posts a follow-up to an existing question: id names the question under
		// questionTalk.question.id, and the text goes in questionTalk.charContent. The reply is
		// parsed as BaseResponseBeen, the generic result type shared by most of the write calls in
		// this class.
		BaseResponseBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("questionTalk.question.id", id));
		values.add(new BasicNameValuePair("questionTalk.charContent", content));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/questionTalk"), values,
					null, ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("ddd", "inquery-----" + re);
		return obj;
	}

	/**
	 * 提问
	 * 
	 * @param type
	 * @param gradeId
	 * @param subjectId
	 * @param title
	 * @param content
	 * @return myAskedBeen
	 */
	public MyAskedBeen askedQuestion(File f, String fileName, String type,
			String gradeId, String subjectId, String title, String content) {
		// Both branches send a multipart form through postFile, so a question without an image is
		// still multipart, just without the file and fileFileName parts. fileName is used only in
		// the log line; the file name actually sent is f.getName().
		MyAskedBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		Log.d("ddd", "fileName----==>" + fileName);
		String re = null;
		try {
			if (f != null) {
				// With an image there are seven parts: the file and its name first, then the five
				// question fields. A null text argument makes the StringPart constructor throw
				// IllegalArgumentException, which the last catch turns into a null result.
				Part[] partsParams = {
						new FilePart("file", f, "image/png", "UTF-8"),
						new StringPart("fileFileName", f.getName(), "UTF-8"),
						new StringPart("question.questionType", type, "UTF-8"),
						new StringPart("question.grade.id", gradeId, "UTF-8"),
						new StringPart("question.subject.id", subjectId,
								"UTF-8"),
						new StringPart("question.title", title, "UTF-8"),
						new StringPart("question.charContent", content, "UTF-8") };
				re = helper.postFile(f, URLConstants.getUri("/pldm/student/ask"),
						partsParams);
			} else {
				// Without an image only the five question parts are built. f, which is null in
				// this branch, is still passed to postFile as its first argument.
				Part[] partsParams = {
						new StringPart("question.questionType", type, "UTF-8"),
						new StringPart("question.grade.id", gradeId, "UTF-8"),
						new StringPart("question.subject.id", subjectId,
								"UTF-8"),
						new StringPart("question.title", title, "UTF-8"),
						new StringPart("question.charContent", content, "UTF-8") };
				re = helper.postFile(f, URLConstants.getUri("/pldm/student/ask"),
						partsParams);
			}

			// Parsed once after either branch. If postFile threw, control jumps to a catch block,
			// this line is skipped and obj stays null.
			obj = JsonAdapter.getBaseBean(re, MyAskedBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.d("ddd", "asked-----" + re);
		return obj;

	}

	/**
	 * 获取系统参数的值
	 * 
	 * @param parameterCode
	 * @return systemParamters
	 */
	public SystemParamters getSystemParamters(String parameterCode) {
		// Looks up one server-side parameter, chosen by parameterCode, with a GET, and parses the
		// value into SystemParamters. This is one of the six calls that pass false as the last
		// sendRequest argument.
		SystemParamters obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("parameterCode", parameterCode));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/portrait/show/parameterValueQuery"),
					values, null, ConnectHelper.REQUESTMETHOD.GET, false);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, SystemParamters.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.d("ddd", "systemParamter-----" + re);
		return obj;
	}

	/**
	 * 通知详情
	 * 
	 * @param Id
	 *            通知的ID
	 * @return NoticeBeen
	 */
	public NoticeBeen getNotice(String Id) {
		// The notice id goes out under the capitalised field name Id. getMessageDetail,
		// signHasReadedMessage and deleteMessage send a lowercase id instead.
		NoticeBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("Id", Id));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/common/notice/detail"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, NoticeBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "GET_NOTICE-----" + re);
		return obj;
	}

	/**
	 * 习题详情
	 * 
	 * @param Id
	 *            习题ID
	 * @param resolve
	 * @return 服务器返回的字符串
	 */
	public String getExerciseDetail(String Id, String resolve) {
		// Returns the raw reply text without parsing, leaving the JSON handling to the caller; a
		// null return means the request or the decode failed. The exercise id goes out as
		// choice.id, and resolve is passed through unchanged.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("choice.id", Id));
		values.add(new BasicNameValuePair("resolve", resolve));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/exercise/detail"),
					values, null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getExerciseDetail-----" + re);
		return re;
	}

	/**
	 * 消息列表
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param messageType
	 * @return messageListBeen
	 */
	public MessageListBeen getMessageList(String currentPage, String pageSize,
			String messageType) {
		// Sends the same paging fields as getForums plus messageType, the field signAllMessage
		// also sends. The parsed page comes back as MessageListBeen.
		MessageListBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("pageIndex", currentPage));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		values.add(new BasicNameValuePair("messageType", messageType));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/client/message/list"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, MessageListBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getMessageList-----" + re);
		return obj;

	}

	/**
	 * 消息详情
	 * 
	 * @param messageId
	 * @return messageDetailBeen
	 */
	public MessageDetailBeen getMessageDetail(String messageId) {
		// Fetches one message by id from user/common/message/detail. signHasReadedMessage and
		// deleteMessage send the same single id field to the sibling paths mark and delete.
		MessageDetailBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("id", messageId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/common/message/detail"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, MessageDetailBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getMessageDetail-----" + re);
		return obj;
	}

	/**
	 * 标记消息为已读
	 * 
	 * @param messageId
	 * @return string
	 */
	public String signHasReadedMessage(String messageId) {
		// Marks one message as read with a GET and returns the raw reply string rather than a
		// parsed object, so the caller has to judge success itself. A null return signals that the
		// request failed.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("id", messageId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/common/message/mark"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "signDetail-----" + re);
		return re;
	}

	/**
	 * 删除消息
	 * 
	 * @param messageId
	 * @return string
	 */
	public String deleteMessage(String messageId) {
		// Deletes with a GET that carries only the id. Like signHasReadedMessage it returns the
		// unparsed reply, and a null return is its only failure signal.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("id", messageId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/common/message/delete"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "DetailMessage-----" + re);
		return re;
	}

	/**
	 * 我的提问列表
	 * 
	 * @param questionType
	 * @param currentPage
	 * @param pageSize
	 * @return myAskedBeen
	 */
	public MyAskedBeen getMyAskedList(String questionType, String currentPage,
			String pageSize) {
		// Lists the user's own questions filtered by questionType and paged with pageIndex and
		// pageSize. The reply is parsed as MyAskedBeen, the same type askedQuestion returns.
		MyAskedBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("questionType", questionType));
		values.add(new BasicNameValuePair("pageIndex", currentPage));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/myQuestion"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, MyAskedBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getMyAskedList-----" + re);
		return obj;
	}

	/**
	 * 搜索习题
	 * 
	 * @param keyword
	 *            关键字
	 * @param knowledgePoints
	 * @param gradeId
	 * @param subjectId
	 * @param difficulty
	 *            难度
	 * @param pageIndex
	 * @param pageSize
	 * @return searchExerciseBeen
	 */
	public SearchExerciseBeen searchExercise(String keyword,
			String knowledgePoints, String gradeId, String subjectId,
			String difficulty, int pageIndex, int pageSize) {
		// Posts the search as seven fields. knowledgePoints is sent under the name knowledgeId.
		// The two int paging values are turned into text by concatenation, so pageIndex 2 and
		// pageSize 20 go out as "2" and "20".
		SearchExerciseBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("keyword", keyword));
		values.add(new BasicNameValuePair("knowledgeId", knowledgePoints));
		values.add(new BasicNameValuePair("gradeId", gradeId));
		values.add(new BasicNameValuePair("subjectId", subjectId));
		values.add(new BasicNameValuePair("difficulty", difficulty));
		values.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		values.add(new BasicNameValuePair("pageSize", pageSize + ""));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/exerciseQuery"), values,
					null, ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			obj = JsonAdapter.getBaseBean(re, SearchExerciseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "searchExercise-----" + re);
		return obj;
	}

	/**
	 * 获取知识点
	 * 
	 * @param areaID
	 * @param gradeId
	 * @param subjectId
	 * @return been
	 */
	public KnowledgeBeen getKnowledge(String areaID, String gradeId,
			String subjectId) {
		// Queries knowledge points for one area, grade and subject. The area goes out as areaID
		// with a capital ID while the other two use Id; getChildKnowledge sends the same three
		// names.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		KnowledgeBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("areaID", areaID));
		values.add(new BasicNameValuePair("gradeId", gradeId));
		values.add(new BasicNameValuePair("subjectId", subjectId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/common/knowledge/query"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, KnowledgeBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getKnowledge-----" + re);
		return been;
	}

	/**
	 * 我的回答
	 * 
	 * @param f
	 * @param id
	 * @param content
	 */
	public BaseResponseBeen myAnswer(File f, String id, String content) {
		// Has the same two-branch multipart shape as askedQuestion. With an image it sends four
		// parts (file, fileFileName, answer.question.id, answer.charContent); without one it sends
		// only the last two. postFile again receives f even when f is null.
		BaseResponseBeen obj = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		String re = null;
		try {
			if (f != null) {
				Part[] partsParams = {
						new FilePart("file", f, "image/png", "UTF-8"),
						new StringPart("fileFileName", f.getName(), "UTF-8"),
						new StringPart("answer.question.id", id, "UTF-8"),
						new StringPart("answer.charContent", content, "UTF-8") };
				re = helper.postFile(f,
						URLConstants.getUri("/pldm/student/question/answer"),
						partsParams);
			} else {
				Part[] partsParams = {
						new StringPart("answer.question.id", id, "UTF-8"),
						new StringPart("answer.charContent", content, "UTF-8") };
				re = helper.postFile(f,
						URLConstants.getUri("/pldm/student/question/answer"),
						partsParams);
			}

			obj = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.d("ddd", "answer-----" + re);
		return obj;

	}

	/**
	 * 是否为付费习题
	 * 
	 * @param exerciseId
	 * @return been
	 */
	public IsPayedBeen isPay(String exerciseId) {
		// Asks whether one exercise has been paid for, and the answer is whatever IsPayedBeen
		// parses from the reply. A null return means the check itself failed, not that the
		// exercise is unpaid, so callers should not read null as "not paid".
		ConnectHelper helper = ConnectHelper.getInstance(context);
		IsPayedBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("exerciseId", exerciseId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/exerciseIsPayed"),
					values, null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, IsPayedBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "isPay-----" + re);
		return been;
	}

	/**
	 * 取习题Id
	 * 
	 * @param topicQuantity
	 * @param difficulty
	 * @param knowledgeId
	 * @return been
	 */
	public PlayIdBeen getPlayId(String topicQuantity, String difficulty,
			String knowledgeId) {
		// Sends topicQuantity, difficulty and knowledgeId to play/create and parses the reply as
		// PlayIdBeen. getPlayExerciseList parses into the same type.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		PlayIdBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("topicQuantity", topicQuantity));
		values.add(new BasicNameValuePair("difficulty", difficulty));
		values.add(new BasicNameValuePair("knowledgeId", knowledgeId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/play/create"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, PlayIdBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getPlayId-----" + re);
		return been;
	}

	/**
	 * 获取消息数量
	 * 
	 */
	public MessageCountBeen getMessageCount() {
		// Sends an empty field list, so the request carries no parameters of its own, and the
		// count comes from the parsed MessageCountBeen. This path is /pldm/common/message, not the
		// /pldm/user/common/message prefix used by the detail, mark and delete calls.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		MessageCountBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/common/message/haveNotReadNum"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, MessageCountBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getMessageCount-----" + re);
		return been;
	}

	/**
	 * 健康监测列表
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param subjectId
	 *            科目id
	 * @return been
	 */
	public HealthListBeen getHealth(int currentPage, int pageSize,
			String subjectId) {
		// Unlike most list calls, the page numbers arrive here as ints and are converted to text
		// before sending, so currentPage 1 and pageSize 10 go out as "1" and "10". subjectId
		// narrows the list to one subject.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		HealthListBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("pageIndex", currentPage + ""));
		values.add(new BasicNameValuePair("pageSize", pageSize + ""));
		values.add(new BasicNameValuePair("subjectId", subjectId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/play/healthMonitor"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, HealthListBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getHealth-----" + re);
		return been;
	}

	/**
	 * 获取playeId的习题列表
	 * 
	 * @param knowledgePlayId
	 * @return been
	 */
	public PlayIdBeen getPlayExerciseList(String knowledgePlayId) {
		// Looks up the exercises of one play by knowledgePlayId and parses them into PlayIdBeen,
		// the same type getPlayId returns.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		PlayIdBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("knowledgePlayId", knowledgePlayId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/play/query"),
					values, null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, PlayIdBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getPlayExerciseList-----" + re);
		return been;
	}

	/**
	 * 评价
	 * 
	 * @param content
	 * @param typeId
	 * @param objectId
	 *            :被点评的习题/问题ID
	 * @param anonymities
	 *            ：是否匿名点评
	 * @param scoreTypes
	 *            评价项参数
	 * @param scores
	 *            评价项分数参数
	 * @return been
	 */
	public BaseResponseBeen setComment(String content, String typeId,
			String objectId, String anonymities, List<String> scoreTypes,
			List<String> scores) {
		// Sends four fixed evaluation fields, then one score pair for each rating item.
		// anonymities is passed through as given.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("evaluate.evaluateContet", content));
		values.add(new BasicNameValuePair("evaluate.evaluateType.id", typeId));
		values.add(new BasicNameValuePair("evaluate.evaluateObjectId", objectId));
		values.add(new BasicNameValuePair("evaluate.anonymities", anonymities));
		// Pairs are added interleaved under repeated names. For example, scoreTypes ["a","b"] with
		// scores ["4","5"] adds scoreTypes=a, scores=4, scoreTypes=b, scores=5, giving eight
		// values with the four fixed fields. scores must be at least as long as scoreTypes,
		// because a shorter list throws IndexOutOfBoundsException here. That happens before the
		// try, so it reaches the caller, and so does a null list.
		for (int i = 0; i < scoreTypes.size(); i++) {
			values.add(new BasicNameValuePair("scoreTypes", scoreTypes.get(i)));
			values.add(new BasicNameValuePair("scores", scores.get(i)));
		}
		Log.v("TAG", "values.size()-----" + values.size());
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/evaluate"), values, null,
					ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "setComment-----" + re);
		return been;
	}

	/**
	 * 发现好友
	 * 
	 * @return been
	 */
	public FriendsAroundBeen friendsAround() {
		// Takes no arguments and sends an empty field list. The recommended users come back as
		// FriendsAroundBeen, the type friendsAttention and getFriends also return.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		FriendsAroundBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/recommendedUsers"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, FriendsAroundBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "friendsAround-----" + re);
		return been;
	}

	/**
	 * fansMark must be non-null, because fansMark.toString() runs before the try and a null throws
	 * NullPointerException to the caller. A mark is sent as the text "true" or "false" beside the
	 * target's id in fans.id, and the reply is parsed as FriendsAroundBeen.
	 */
	public FriendsAroundBeen friendsAttention(String id, Boolean fansMark) {
		ConnectHelper helper = ConnectHelper.getInstance(context);
		FriendsAroundBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("fans.id", id));
		values.add(new BasicNameValuePair("fansMark", fansMark.toString()));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/fans"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, FriendsAroundBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "friendsAttention-----" + re);
		return been;
	}

	/**
	 * 发起申诉
	 * 
	 * @param f
	 * @param title
	 * @param content
	 * @param type
	 * @param aboutId
	 */
	public ComplainListBeen CreatComplain(File f, String title, String content,
			String type, String aboutId) {
		// Files a complaint as multipart in both branches; the file branch puts the file and
		// fileFileName parts in front of the four complaint fields. Unlike askedQuestion and
		// myAnswer, this tests f == null first, and each branch parses its own reply.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		ComplainListBeen been = null;
		String re = null;
		try {
			if (f == null) {
				// Concatenation logs the null file as "--->null" without dereferencing it; the
				// other branch calls f.getName(), which is valid only there.
				Logcat.d("--->" + f);
				Part[] partsParams = {
						new StringPart("complain.title", title, "UTF-8"),
						new StringPart("complain.content", content, "UTF-8"),
						new StringPart("complain.complainType.id", type,
								"UTF-8"),
						new StringPart("complain.question.id", aboutId,
								"UTF-8") };
				// The null f is still handed to postFile; only the parts array differs from the
				// file branch.
				re = helper.postFile(f,
						URLConstants.getUri("/pldm/student/complain/create"), partsParams);
				been = JsonAdapter.getBaseBean(re, ComplainListBeen.class);
			} else {
				Logcat.d("--->" + f.getName());
				Part[] partsParams = {
						new FilePart("file", f, "image/png", "UTF-8"),
						new StringPart("fileFileName", f.getName(), "UTF-8"),
						new StringPart("complain.title", title, "UTF-8"),
						new StringPart("complain.content", content, "UTF-8"),
						new StringPart("complain.complainType.id", type,
								"UTF-8"),
						new StringPart("complain.question.id", aboutId,
								"UTF-8") };
				re = helper.postFile(f,
						URLConstants.getUri("/pldm/student/complain/create"), partsParams);
				been = JsonAdapter.getBaseBean(re, ComplainListBeen.class);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "CreatComplain-----" + re);
		return been;
	}

	/**
	 * 申诉列表
	 * 
	 * @param currentPage
	 * @param pageSize
	 */
	public ComplainListBeen ComplainList(String currentPage, String pageSize) {
		// Pages through the user's own complaints. The list uses ComplainListBeen, the same type
		// CreatComplain parses its creation reply into.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		ComplainListBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("pageIndex", currentPage));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/myComplain"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, ComplainListBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "ComplainList-----" + re);
		return been;
	}

	/**
	 * 申诉详情
	 * 
	 * @param id
	 *            申诉ID
	 */
	public ComplainDetailsBeen ComplainDetail(String id) {
		// The id goes out as complainId. Here the reply is logged inside the try, before parsing,
		// so a failed request logs nothing, while most other methods log null after their catch
		// blocks.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		ComplainDetailsBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("complainId", id));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/complain/detail"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			Log.v("TAG", "ComplainDetails-----" + re);
			been = JsonAdapter.getBaseBean(re, ComplainDetailsBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return been;
	}

	/**
	 * 问题简述
	 * 
	 * @param id
	 *            问题ID
	 */
	public QuestionOutlineBeen getQuestionOutline(String id) {
		// Fetches the short form of a question by questionId, whereas getQuestionDetail and
		// getQuestionStudentDetail send question.id instead.
		QuestionOutlineBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("questionId", id));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/question/abstract"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, QuestionOutlineBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getQuestionOutline-----" + re);
		return been;
	}

	/**
	 * 获取粉丝列表
	 * 
	 * @param currentPage
	 * @param pageSize
	 */
	public FriendsAroundBeen getFriends(String currentPage, String pageSize) {
		// Pages through the list from student/myFans and parses it into FriendsAroundBeen, like
		// friendsAround.
		FriendsAroundBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("pageIndex", currentPage));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/myFans"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, FriendsAroundBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getFriends-----" + re);
		return been;

	}

	/**
	 * 修改密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	public BaseResponseBeen updatePassword(String oldPassword,
			String newPassword) {
		// Posts the old and new password side by side. Whether the change was accepted is left to
		// the parsed BaseResponseBeen, and a null return means the request itself failed.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("oldPassword", oldPassword));
		values.add(new BasicNameValuePair("newPassword", newPassword));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/changPassword"), values,
					null, ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "updatePassword-----" + re);
		return been;

	}

	/**
	 * 已解决习题列表
	 * 
	 * @param playTimeBegin
	 * @param playTimeEnd
	 * @param rightOrWrong
	 *            正确或是错误
	 * @param currentPage
	 * @param pageSize
	 */
	public DoneExerciseBeen my_exercise(String playTimeBegin,
			String playTimeEnd, String rightOrWrong, String currentPage,
			String pageSize) {
		// Filters the solved-exercise history by a play time range and by rightOrWrong, then pages
		// it. All five values are passed through as given, so their text formats are whatever the
		// caller supplies.
		DoneExerciseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("playTimeBegin", playTimeBegin));
		values.add(new BasicNameValuePair("playTimeEnd", playTimeEnd));
		values.add(new BasicNameValuePair("rightOrWrong", rightOrWrong));
		values.add(new BasicNameValuePair("pageIndex", currentPage));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/exercise/myExercise"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, DoneExerciseBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "my_exercise-----" + re);
		return been;
	}

	/**
	 * 获取问题和解答图片
	 * 
	 * @param ownerType
	 * @param ownerId
	 * @param imageSize
	 */
	public Bitmap getQuestionImageStream(String ownerType, String ownerId,
			String imageSize) {
		// Identifies an image by owner type, owner id and size, and decodes the body straight into
		// a Bitmap.
		Bitmap bitmap = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("ownerType", ownerType));
		values.add(new BasicNameValuePair("ownerId", ownerId));
		values.add(new BasicNameValuePair("imageSize", imageSize));
		try {

			HttpEntity he = helper.sendRequest(
					URLConstants.getUri("/pldm/question/photo"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			// There is no null check on the entity here. A null entity throws
			// NullPointerException, which the last catch absorbs, so the result is null, as in
			// getImageStream.
			bitmap = BitmapFactory.decodeStream(he.getContent());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	/**
	 * 子知识点查询
	 * 
	 * @param rootKnowledgeId
	 *            根知识点
	 * @param areaID
	 * @param gradeId
	 * @param subjectId
	 */
	public KnowledgeBeen getChildKnowledge(String rootKnowledgeId,
			String areaID, String gradeId, String subjectId) {
		// Works like getKnowledge, with an optional root knowledge point added in front.
		ConnectHelper helper = ConnectHelper.getInstance(context);
		KnowledgeBeen been = null;
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		// rootKnowledgeId is the only optional field. When it is null it is left out entirely, so
		// the request then carries just areaID, gradeId and subjectId; those three are always
		// added, even when null.
		if (rootKnowledgeId != null) {
			values.add(new BasicNameValuePair("rootKnowledgeId", rootKnowledgeId));
		}
		values.add(new BasicNameValuePair("areaID", areaID));
		values.add(new BasicNameValuePair("gradeId", gradeId));
		values.add(new BasicNameValuePair("subjectId", subjectId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/common/knowledge/childKnowledgeQuery"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, KnowledgeBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getChildKnowledge-----" + re);
		return been;
	}

	/**
	 * 推荐习题查询
	 * 
	 * @param id
	 *            问题ID
	 * @param type
	 */
	public RecommendBeen recommend(String id, String type) {
		// Sends the question id as question.id and type as sourceType.id, and parses the
		// recommended exercises into RecommendBeen.
		RecommendBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("question.id", id));
		values.add(new BasicNameValuePair("sourceType.id", type));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/recommend/query"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, RecommendBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "recommend-----" + re);
		return been;
	}

	/**
	 * 版本升级
	 * 
	 * @param appName
	 * @param osType
	 */
	public CheckVersionBeen checkVersion(String appName, String osType) {
		// Queries softwareVersion/query, with the app name under the field name and the platform
		// under osType, and parses the reply into CheckVersionBeen. It passes false as the last
		// flag, like login.
		CheckVersionBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("name", appName));
		values.add(new BasicNameValuePair("osType", osType));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/softwareVersion/query"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, false);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, CheckVersionBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "checkVersion-----" + re);
		return been;
	}

	/**
	 * 健康监测推送习题
	 * 
	 * @param knowledgeIds
	 * @param difficulty
	 * @param topicQuantity
	 */
	public HealthRecommendBeen healthRecommend(String[] knowledgeIds,
			String difficulty, String topicQuantity) {
		// Sends difficulty and topicQuantity first, then one field for each knowledge id, to
		// exercise/recommend.
		HealthRecommendBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("difficulty", difficulty));
		values.add(new BasicNameValuePair("topicQuantity", topicQuantity));
		// Each id becomes its own repeated knowledgeIds pair, so a two-element array gives four
		// fields in all. The array must be non-null, because a null array throws
		// NullPointerException here, before the try. An empty array just sends the two fixed
		// fields.
		for (int i = 0; i < knowledgeIds.length; i++) {
			values.add(new BasicNameValuePair("knowledgeIds", knowledgeIds[i]));
		}
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/exercise/recommend"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, HealthRecommendBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "healthRecommend-----" + re);
		return been;
	}

	/**
	 * 分享赠送
	 * 
	 * @param questionId
	 */
	public BaseResponseBeen geiveGold(String questionId) {
		// Reports a share of one question, identified by questionId, to studentInfo/weiboShare
		// with a GET; the server's answer comes back as BaseResponseBeen.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("questionId", questionId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/studentInfo/weiboShare"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "giveGold-----" + re);
		return been;
	}

	/**
	 * 获取用户基本信息
	 * 
	 * @param userId
	 */
	public StudentInfoBeen StudentInfo(String userId) {
		// Loads the profile of the user with userId into StudentInfoBeen.
		StudentInfoBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("userId", userId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/studentInfo"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, StudentInfoBeen.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "StudentInfo-----" + re);
		return been;
	}

	/**
	 * 授权登录之后完善信息，实现新用户注册
	 * 
	 * @param id
	 * @param nickName
	 * @param email
	 * @param realname
	 * @param areaId
	 * @param gradeId
	 */
	public BaseResponseBeen addStudentInfo(String id, String nickName,
			String email, String realname, String areaId, String gradeId) {
		// Completes registration for an account created through third-party login. The account is
		// addressed by studentInfo.user.id, not loginName as in regedit, and no password or weibo
		// field is sent.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("studentInfo.user.id", id));
		values.add(new BasicNameValuePair("studentInfo.user.name", nickName));
		values.add(new BasicNameValuePair("studentInfo.user.email", email));
		values.add(new BasicNameValuePair("studentInfo.user.realName", realname));
		values.add(new BasicNameValuePair("studentInfo.area.id", areaId));
		values.add(new BasicNameValuePair("studentInfo.grade.id", gradeId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/studentInfo/registWithToken"), values,
					null, ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

		Log.v("TAG", "addStudentInfo-----" + re);
		return been;

	}

	/**
	 * play_result
	 * 
	 * @param playId
	 */
	public BaseResponseBeen play_result(String playId) {
		// Fetches the result of one play by playId and parses it into the generic BaseResponseBeen
		// rather than a play-specific model.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("playId", playId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/play/result"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");

			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "play_result-----" + re);
		return been;

	}

	/**
	 * 获取所有金币购买习题
	 * 
	 * @param currentPage
	 * @param pageSize
	 */
	public DoneExerciseBeen payed_exercise(String currentPage, String pageSize) {
		// Pages through exercises bought with coins and reuses DoneExerciseBeen, the type
		// my_exercise returns.
		DoneExerciseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("pageIndex", currentPage));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/myPaidExercise"),
					values, null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");

			been = JsonAdapter.getBaseBean(re, DoneExerciseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "payed_exercise-----" + re);
		return been;
	}

	/**
	 * 找回密码
	 * 
	 * @param mail
	 */
	public BaseResponseBeen findPassword(String mail) {
		// Starts password recovery for the given email with a GET. It passes false as the last
		// flag, like login and regedit.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("email", mail));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/findPassword"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, false);
			re = EntityUtils.toString(entity, "UTF-8");

			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "findPassword-----" + re);
		return been;
	}

	/**
	 * 问题详情
	 * 
	 * @param questionId
	 */
	public QuestionDetail getQuestionDetail(String questionId) {
		// Fetches question details from the teacher-side path and parses them into QuestionDetail.
		// getQuestionStudentDetail sends the same question.id to the student-side path and parses
		// into StudentQuestion.
		QuestionDetail been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("question.id", questionId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/client/question/teacher/detail"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, QuestionDetail.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getQuestionDetail-----" + re);
		return been;
	}

	/**
	 * 获取图片资源
	 * 
	 * @param questionId
	 * @param type
	 *            图片尺寸
	 */
	public Bitmap getQuestionImage(String questionId, String type) {
		// The id is sent as imageId and type as imageSize. Decoding mirrors getImageStream,
		// including the explicit null-entity check.
		Bitmap bitmap = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("imageId", questionId));
		values.add(new BasicNameValuePair("imageSize", type));
		try {
			HttpEntity he;

			he = helper.sendRequest(URLConstants
					.getUri("/pldm/question/getimage"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);

			if (he == null) {
				bitmap = null;
			} else {
				bitmap = BitmapFactory.decodeStream(he.getContent());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

		return bitmap;
	}

	/**
	 * 获取金币
	 */
	public BaseResponseBeen getCoin() {
		// Claims the daily award with an empty parameter list. checkGetCoin sends the same empty
		// list to dailyAwards/check.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		String re = null;
		try {

			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/dailyAwards"), values, null,
					ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");

			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getCoin-----" + re);
		return been;
	}

	/**
	 * 校验用户今天是否已经领取过金币
	 */
	public BaseResponseBeen checkGetCoin() {
		// Makes the same empty request as getCoin, but to the check path; the outcome is in the
		// parsed BaseResponseBeen.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		String re = null;
		try {

			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/user/dailyAwards/check"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "checkgetCoin-----" + re);
		return been;
	}

	/**
	 * 获取问题详情
	 * 
	 * @param questionId
	 */
	public StudentQuestion getQuestionStudentDetail(String questionId) {
		// Student-side counterpart of getQuestionDetail; the reply is parsed into StudentQuestion.
		StudentQuestion been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("question.id", questionId));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/question/student/detail"),
					values, null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, StudentQuestion.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getQuestionStudentDetail-----" + re);
		return been;
	}

	/**
	 * 回复解答
	 * 
	 * @param id
	 * @param content
	 */
	public BaseResponseBeen answerReply(String id, String content) {
		// Posts a reply to one answer: the answer is named by answerId and the text goes in
		// replyText. answerAcception sends the same answerId with a GET to the adopt path.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("answerId", id));
		values.add(new BasicNameValuePair("replyText", content));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/question/student/reply"), values,
					null, ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "answerReply-----" + re);
		return been;

	}

	/**
	 * 采纳解答
	 * 
	 * @param id
	 */
	public BaseResponseBeen answerAcception(String id) {
		// Marks the answer with this answerId as adopted with a GET to question/student/adopt.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("answerId", id));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/question/student/adopt"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "checkgetCoin-----" + re);
		return been;
	}

	/**
	 * Posts seven filter and paging fields, all as strings, and parses the page into
	 * VideoListBeen, the type getSysVideoList also returns.
	 */
	public VideoListBeen getVideoList(String gradeId, String subjectId,
			String videoTypeId, String knowledgeId, String name,
			String pageIndex, String pageSize) {
		VideoListBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("gradeId", gradeId));
		values.add(new BasicNameValuePair("subjectId", subjectId));
		values.add(new BasicNameValuePair("videoTypeId", videoTypeId));
		values.add(new BasicNameValuePair("knowledgeId", knowledgeId));
		values.add(new BasicNameValuePair("name", name));
		values.add(new BasicNameValuePair("pageIndex", pageIndex));
		values.add(new BasicNameValuePair("pageSize", pageSize));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/student/videoQuery"), values,
					null, ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, VideoListBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getVideoList-----" + re);
		return been;

	}

	/**
	 * 系统推送视频
	 * 
	 * @param knowledgeIds
	 * @param difficulty
	 * @param topicQuantity
	 */
	public VideoListBeen getSysVideoList(List<String> knowledgeIds,
			String difficulty, String topicQuantity) {
		VideoListBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		// Unlike healthRecommend, this accepts a null or empty list, which simply adds no
		// knowledgeIds pairs. Otherwise each id becomes a repeated knowledgeIds field placed
		// before difficulty and topicQuantity.
		if (knowledgeIds != null && knowledgeIds.size() > 0) {
			for (int i = 0; i < knowledgeIds.size(); i++) {
				values.add(new BasicNameValuePair("knowledgeIds", knowledgeIds
						.get(i)));
			}
		}
		values.add(new BasicNameValuePair("difficulty", difficulty));
		values.add(new BasicNameValuePair("topicQuantity", topicQuantity));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/video/recommend"), values,
					null, ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, VideoListBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "getSysVideoList-----" + re);
		return been;

	}

	/**
	 * Posts a message with a mobile value as log.message and log.mobile. A failure of this call is
	 * itself only printed, and nothing is retried.
	 */
	public BaseResponseBeen sendLog(String message, String mobile) {
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("log.message", message));
		values.add(new BasicNameValuePair("log.mobile", mobile));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/system/client/log/save"), values, null,
					ConnectHelper.REQUESTMETHOD.POST, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "sendLog-----" + re);
		return been;
	}

	/**
	 * 标记全部消息为已读
	 * 
	 * @param messageType
	 */
	public BaseResponseBeen signAllMessage(String messageType) {
		// Marks all messages of one messageType as read with a single GET to message/edit. Unlike
		// signHasReadedMessage, it parses the reply into BaseResponseBeen.
		BaseResponseBeen been = null;
		ConnectHelper helper = ConnectHelper.getInstance(context);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("messageType", messageType));
		String re = null;
		try {
			HttpEntity entity = helper.sendRequest(
					URLConstants.getUri("/pldm/client/message/edit"), values,
					null, ConnectHelper.REQUESTMETHOD.GET, true);
			re = EntityUtils.toString(entity, "UTF-8");
			been = JsonAdapter.getBaseBean(re, BaseResponseBeen.class);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.v("TAG", "signAllMessage-----" + re);
		return been;
	}

}
