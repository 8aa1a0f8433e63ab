/*
 * Sends authenticated HTTP requests for the app and turns the replies into entities, JSON objects,
 * strings or local files. The public entry points sendRequest, excuteCommond and getNetContent
 * dispatch by REQUESTMETHOD to the private doGet, doPost, doDelete and doPut builders, which all
 * funnel into execute. execute opens a fresh client, attaches headers and Basic credentials, and
 * maps the status code to an entity or an HttpException. uploadFile and postFile build their own
 * requests but attach the same credentials. Every request reloads the user name and password from
 * SaveFileUtil into shared instance fields, and a single instance is handed out by getInstance.
 */
package com.sydatec.pailida.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.sydatec.pailida.PaiLiDaApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParamBean;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectHelper {
	
	private static Context _appContext;
	private static SharedPreferences _appSharedPreferences;
	private static String IPCONFIG_PACKAGE = "com.sydatec.pailida";
	private Context mContext;
	private SaveFileUtil mSaveFileUtil;//封装的用户信息辅助类
	/**
	 * Overwritten with the stored login before every request, so these fields only hold the values
	 * used by the most recent call.
	 */
	private String userName;//用户名
	private String passWord;//密码
	
	public static enum REQUESTMETHOD{GET, POST, DELETE,PUT}//请求方式
	
	public static enum RETURNDATA{CUSTOM, INPUTSTREAM}//返回类型
	
	/**
	 * Private so that instances come only from getInstance; credentials are read through the
	 * application instance, not through the passed context.
	 */
	private ConnectHelper(Context pContext) {
		this.mContext = pContext;
		mSaveFileUtil = new SaveFileUtil(PaiLiDaApplication.getInstance());
	}
	
    private static ConnectHelper instance;   
    
    /**
     * 获取实例
     * @param pContext
     * @return
     */
    public static ConnectHelper getInstance(Context pContext) {
		// Only the first caller's context is kept; later calls return the same instance and ignore
		// their argument.
		if (instance == null) {
			instance = new ConnectHelper(pContext);
		}
		return instance;
    }
	
	/**
	 * 创建HTTP 请求
	 * @return
	 */
	private DefaultHttpClient getHttpClient() throws HttpException
	{	
		// A new client is built for every request, so no connection or cookie state carries over
		// between calls; both the socket and connect timeouts are 5000 ms.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		HttpParams hp = httpclient.getParams();
		HttpConnectionParamBean bean = new HttpConnectionParamBean(hp);
		bean.setSoTimeout(5000);
		bean.setConnectionTimeout(5000);

		return httpclient;
	}
	
	/**
	 * 发送get请求，并返回结果 
	 * @param pUrl 连接URL
	 * @param isEncrypt 服务器是否需要加密
	 * @return
	 * @throws HttpException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity doGet(String pUrl, List<BasicNameValuePair> pNameValuePairs, boolean isEncrypt)
	throws HttpException, ClientProtocolException, IOException
	{
		StringBuffer sb = new StringBuffer(pUrl);
		
		// With null or empty pairs the url is used unchanged, with no trailing question mark.
		if(pNameValuePairs != null && pNameValuePairs.size() > 0) {
			sb.append("?");
			int currentI = 0;
			for(BasicNameValuePair basicNameValuePair : pNameValuePairs) {
				sb.append(basicNameValuePair.getName());
				sb.append("=");
				// Values are UTF-8 encoded and the form-style plus for a space is turned into %20,
				// so the value "a b" becomes "a%20b"; names are appended without encoding.
				sb.append(URLEncoder.encode(String.valueOf(basicNameValuePair.getValue()), "UTF-8").replace("+", "%20"));
				// currentI counts the pairs already written; the indexOf check against the last
				// position keeps an ampersand from trailing after the final pair.
				if(pNameValuePairs.indexOf(basicNameValuePair) != pNameValuePairs.size() - 1
						&& pNameValuePairs.indexOf(basicNameValuePair) >= currentI) {
					sb.append("&");
				}
				currentI ++;
			}
		}
		
		Log.i("kkk", "url=" + sb.toString());
		HttpGet httpget = new HttpGet(sb.toString());
		HttpEntity re = execute(httpget, isEncrypt);
		
		return re;
	}
	
	/**
	 * 发送post请求，并返回结果 
	 * @param pUrl  连接URL
	 * @param pNameValuePairs  请求参数
	 * @param isEncrypt  服务器是否需要加密
	 * @return
	 * @throws HttpException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity doPost(String pUrl, List<BasicNameValuePair> pNameValuePairs, boolean isEncrypt)
	throws HttpException, ClientProtocolException, IOException
	{
		Log.d("ddddd", "---" + pNameValuePairs);
		HttpPost httppost = new HttpPost(pUrl);
		if(pNameValuePairs != null && pNameValuePairs.size() > 0) {
			// Pairs are sent as a UTF-8 form body; with null or empty pairs the POST goes out with
			// no body.
			UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(pNameValuePairs, "UTF-8");
			httppost.setEntity(urlencodedformentity);
		}
		
		Log.i("kkk", "url =" + pUrl);
		HttpEntity re = execute(httppost, isEncrypt);
		
		return re;
	}
	
	
	/**
	 * 删除
	 * @param url 删除url
	 * @return
	 * @throws HttpException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity doDelete(String url) throws HttpException, ClientProtocolException, IOException {
		// DELETE always sends credentials and takes no parameters, so any query must already be
		// part of url.
		HttpDelete httpDelete = new HttpDelete(url);
		HttpEntity re = execute(httpDelete, true);
		return re;
	}
	
	private HttpResponse doPost(String url, File file)
			throws HttpException, ClientProtocolException, IOException {
		HttpPost httppost = new HttpPost(url);
		FileEntity fe = new FileEntity(file, "filefile");
		httppost.setEntity(fe);
		
		mSaveFileUtil = new SaveFileUtil(PaiLiDaApplication.getInstance());
		userName = mSaveFileUtil.getUserLoginName();
		passWord = mSaveFileUtil.getPassWord();
		
		org.apache.http.client.HttpClient httpclient = getHttpClient();
	    httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
		httppost.setHeader("PLD-Client","PLD Client/1.0");
		// Same Basic scheme as execute: the password is sent as stored or as its MD5 digest,
		// depending on an application-level flag.
		httppost.setHeader("Authorization", "Basic " + Base64.encodeToString((userName + ":" + (PaiLiDaApplication.getInstance().isSina() ? passWord : MD5Tool.md5(passWord))).getBytes(), Base64.NO_WRAP));
	    HttpResponse httpresponse = httpclient.execute(httppost);
		if (httpresponse == null) {
			throw new HttpException("Connect Fail!");
		}
		if (httpresponse.getEntity() != null) {
			// The body is buffered into memory before the connection manager is shut down below,
			// so the caller can still read it after the connection is gone. Unlike execute, no
			// status check is made and any response is returned.
			httpresponse.setEntity(new BufferedHttpEntity(httpresponse.getEntity()));
		}
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
		return httpresponse;
	}
	
	 public String postFile(File f, String url, Part[] partsParams)
			throws HttpException, ClientProtocolException, IOException {  
		    // Builds a multipart POST with the older commons-httpclient API rather than the client
		    // used by the other requests.
		    PostMethod filePost = new PostMethod(url);  
	        filePost.setRequestHeader("PLD-Client", "PLD Client/1.0");
			
			mSaveFileUtil = new SaveFileUtil(PaiLiDaApplication.getInstance());
			userName = mSaveFileUtil.getUserLoginName();
			passWord = mSaveFileUtil.getPassWord();
			// Same credential rule as execute: the stored password when the application flag is
			// set, otherwise its MD5 digest.
			if(PaiLiDaApplication.getInstance().isSina()) {
				Log.d("isSina", "---" + PaiLiDaApplication.getInstance().isSina());
				filePost.setRequestHeader("Authorization", "Basic " + Base64.encodeToString((userName + ":" + passWord).getBytes(), Base64.NO_WRAP));
			} else {
				filePost.setRequestHeader("Authorization", "Basic " + Base64.encodeToString((userName + ":" + MD5Tool.md5(passWord)).getBytes(), Base64.NO_WRAP));
			}
			Log.d("userName", String.valueOf(userName));
	        
	        filePost.setRequestEntity(new MultipartRequestEntity(partsParams, filePost.getParams()));  
	        filePost.getParams().setParameter("http.protocol.content-charset", "utf-8");
	        org.apache.commons.httpclient.HttpClient clients = new org.apache.commons.httpclient.HttpClient();  
	        // The status code is only logged; the body is read and returned whether or not the
	        // request succeeded.
	        int status = clients.executeMethod(filePost);
	       //然后获得该请求的输入流
	        try {
				// Lines are joined without separators, so a multi-line reply comes back as one
				// string with its line breaks removed.
				BufferedReader rd = new BufferedReader(new InputStreamReader(filePost.getResponseBodyAsStream(), "UTF-8"));
				StringBuffer stringBuffer = new StringBuffer();
				String line;
				
				while ((line = rd.readLine()) != null) {
					stringBuffer.append(line);
				}
				rd.close();
				System.out.println("接受到的流是："+stringBuffer+"—-"+status);
				return stringBuffer.toString();
	        } catch (Exception e) {
				// Any failure while reading the reply is rethrown unchecked, so callers do not see
				// it as an IOException.
				throw new RuntimeException(e);
	        }
	 }
	
	/**
	 * 发送post请求，并返回结果
	 * @param pUrl 连接URL
	 * @param pValue 请求参数
	 * @param isEncrypt 服务器是否需要加密
	 * @return
	 * @throws HttpException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity doPost(String pUrl, String pValue, boolean isEncrypt) throws HttpException, ClientProtocolException, IOException
	{
		HttpPost httppost = new HttpPost(pUrl);
		// The string is sent as a raw UTF-8 body, but execute still labels it with the
		// form-encoded content type.
		StringEntity se = new StringEntity(pValue, HTTP.UTF_8);
		httppost.setEntity(se);
		HttpEntity re = execute(httppost, isEncrypt);
		
		return re;
	}
	
	
	/**
	 * 发送put请求
	 * @param pUrl
	 * @param pNameValuePairs
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws HttpException
	 */
	private HttpEntity doPut(String pUrl, List<BasicNameValuePair> pNameValuePairs) throws ClientProtocolException, IOException, HttpException {
		HttpPut httpput = new HttpPut(pUrl);
		if(pNameValuePairs != null && pNameValuePairs.size() > 0) {
			UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(pNameValuePairs, "UTF-8");
			httpput.setEntity(urlencodedformentity);
		}
		// PUT always sends credentials, whatever the caller wanted for other methods.
		HttpEntity result = execute(httpput, true);
		return result;
	}
	 
	/**
	 * 发送请求到服务器,并返回确定数据
	 * @param pHttpUriRequest
	 * @param authFlag 是否需要验证
	 * @return
	 * @throws HttpException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity execute(HttpUriRequest pHttpUriRequest, boolean authFlag) throws HttpException, ClientProtocolException, IOException
	{
		DefaultHttpClient httpclient = getHttpClient();
		
		// Credentials are reread on every call, so a changed login takes effect on the next
		// request.
		mSaveFileUtil = new SaveFileUtil(PaiLiDaApplication.getInstance());
		userName = mSaveFileUtil.getUserLoginName();
		passWord = mSaveFileUtil.getPassWord();
			
		// This content type is set for every request, including raw-string POST bodies and
		// bodiless GETs.
		pHttpUriRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		pHttpUriRequest.setHeader("PLD-Client","PLD Client/1.0");
		// The header is Basic base64(user:secret). For user u with the password p sent as stored,
		// u:p encodes to dTpw; without the flag, p is replaced by its MD5 digest first.
		if (authFlag) {
			if(PaiLiDaApplication.getInstance().isSina()) {
				pHttpUriRequest.setHeader("Authorization", "Basic " + Base64.encodeToString((userName + ":" + passWord).getBytes(), Base64.NO_WRAP));
			} else {
				pHttpUriRequest.setHeader("Authorization", "Basic " + Base64.encodeToString((userName + ":" + MD5Tool.md5(passWord)).getBytes(), Base64.NO_WRAP));
			}
		}
		HttpResponse httpresponse = httpclient.execute(pHttpUriRequest);
		if (httpresponse == null) {
			throw new HttpException("Connect Fail!");
		}
		StatusLine statusline = httpresponse.getStatusLine();
		int statusCode = statusline.getStatusCode();
		Log.i("kkk", "httpresponse code..=" + statusCode);
		
		// Only 200 yields a result: 401 becomes AUTHENTICATION_ERROR, 404 becomes
		// DATA_NULL_ERRPOR, and every other code, including other 2xx codes, becomes
		// CONNECT_ERROR.
		switch(statusCode) {
			case HttpStatus.SC_OK : 
				// The entity is returned unbuffered, so callers read the body straight from the
				// response stream.
				HttpEntity httpentity = httpresponse.getEntity();
				return httpentity;
			case HttpStatus.SC_UNAUTHORIZED :
				throw new HttpException(HttpException.AUTHENTICATION_ERROR);
			case HttpStatus.SC_NOT_FOUND : 
				throw new HttpException(HttpException.DATA_NULL_ERRPOR);
			default : 
				throw new HttpException(HttpException.CONNECT_ERROR);
		}
	}
	
	public static String getString(InputStream is, String charset) {
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));
			// Reads in 64K-character chunks until end of stream.
			char[] buff = new char[64 * 1024];
			int i = 0;
			while((i = br.read(buff)) != -1) {
				sb.append(new String(buff, 0, i));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String str = sb.toString();
		try {
			// The stream is closed here in every case, so callers must not reuse it.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 发送请求
	 * @param pUrl 请求URL
	 * @param pNameValuePairs 以KEY VALUE 形式发送参数
	 * @param strEntity 以字符串形式发送参数
	 * @param requestMethod 请求方式
	 * @param isEncrypt 服务器是否需要加密
	 * @return
	 * @throws HttpException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public HttpEntity sendRequest(String pUrl, List<BasicNameValuePair> pNameValuePairs, String strEntity, REQUESTMETHOD requestMethod, boolean isEncrypt) 
	throws ClientProtocolException, HttpException, IOException {
		HttpEntity requestResult = null;
		switch(requestMethod) {
			case GET : 
				// GET puts the pairs in the query string and ignores strEntity.
				requestResult = doGet(pUrl, pNameValuePairs, isEncrypt);
				break;
			case POST : 
				// A non-null strEntity takes precedence, and the pairs are then ignored; only when
				// it is null are the pairs sent as a form body.
				if(strEntity != null) {
					requestResult = doPost(pUrl, strEntity, isEncrypt);
				} else {
					requestResult = doPost(pUrl, pNameValuePairs, isEncrypt);
				}
				break;
			case DELETE : 
				// DELETE ignores the pairs, strEntity and isEncrypt.
				requestResult = doDelete(pUrl);
				break;
			case PUT : 
				// PUT uses only the pairs, and always sends credentials.
				requestResult = doPut(pUrl, pNameValuePairs);
				break;
			default : 
				break;
		}
		return requestResult;
	}
	
	/**
	 * 
	 * @param pUrl
	 * @param pNameValuePairs
	 * @param strEntity
	 * @param requestMethod
	 * @return
	 * @throws ClientProtocolException
	 * @throws HttpException
	 * @throws IOException
	 * @throws JSONException 
	 */
	public JSONObject excuteCommond(String pUrl, List<BasicNameValuePair> pNameValuePairs, String strEntity, REQUESTMETHOD requestMethod) 
	throws ClientProtocolException, HttpException, IOException, JSONException {
		// Always authenticated; on a non-200 status the HttpException propagates before any
		// parsing.
		HttpEntity requestResult = sendRequest(pUrl, pNameValuePairs, strEntity, requestMethod, true);
		String result = EntityUtils.toString(requestResult, HTTP.UTF_8);
		// Throws JSONException when the body is not a single JSON object, for example a bare
		// array.
		JSONObject object = new JSONObject(result);
		return object;
	}
	
	
	public HttpResponse uploadFile(String pRemoteServerUrl, File file)
	throws ClientProtocolException, HttpException, IOException {
		// Delegates to the file-body POST, which returns the raw response whatever its status.
		return doPost(pRemoteServerUrl, file); 
	}
	
	
	/**
	 * 客户端联网获取内容
	 * @param pCacheDir		指定缓存目录
	 * @param pCacheKey		缓存key
	 * @param pUrl			地址
	 * @param pNameValuePairs 以KEY VALUE 形式发送参数
	 * @param strEntity 	以字符串形式发送参数
	 * @param requestMethod 请求方式
	 * @return 缓存文件，获取失败时为 null
	 */
	public File getNetContent(File pCacheDir, final String pCacheKey, String pUrl, List<BasicNameValuePair> pNameValuePairs, String strEntity, REQUESTMETHOD requestMethod) {
		// The cache file is named by pCacheKey inside pCacheDir, and any existing file with that
		// name is overwritten.
		File cacheFile = new File(pCacheDir, pCacheKey);
		
		InputStream is = null;
		OutputStream os = null;
		try {
			// Always authenticated; the body is streamed to disk in 64 KB chunks rather than held
			// in memory.
			HttpEntity requestResult = sendRequest(pUrl, pNameValuePairs, strEntity, requestMethod, true);
			is = requestResult.getContent();
			os = new BufferedOutputStream(new FileOutputStream(cacheFile));
			byte[] buff = new byte[64 * 1024];
			int s = 0;
			while((s = is.read(buff)) != -1) {
				os.write(buff, 0, s);
			}
		} catch(MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (HttpException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed on success and failure alike, so the cache file is flushed
			// before it is returned.
			try {
				if(is != null) {
					is.close();
				}
				if(os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cacheFile;
	}
	
	
	
	/**
	 * 下载文件到本地
	 * @param path			本地存放路径
	 * @param httpUrl		文件链接地址
	 * @return
	 */
	public static File downLoadFile(String path, String httpUrl){
	   	   HttpURLConnection conn = null;
	   	   InputStream is = null;
	   	   FileOutputStream fos = null;
	   	   File file = new File(path);
	   	   try {
		   	    URL url = new URL(httpUrl);
		   	    conn = (HttpURLConnection)url.openConnection();	
		   	    is = conn.getInputStream();
				// Opening the output stream creates or empties the file at path before the status
				// is known.
				fos = new FileOutputStream(file);
				byte buf[] = new byte[64*1024];		
				int totalSize = 0;
				int size;
				conn.connect();
			    // Only a 200 reply is copied; for any other code the file stays empty but is still
			    // returned.
			    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				  	while ((size = is.read(buf, 0, buf.length)) != -1 ) {
				  		fos.write(buf, 0, size);
				  		totalSize += size;
				   	}	   	   		
			 	}						
			} catch(IOException ex) {
				ex.printStackTrace();
				// A read or connection failure removes the partial file, so afterwards exists() on
				// the returned File is false.
				if(file.exists())
					file.delete();
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(conn != null) {
					conn.disconnect();
				}
		   }
		   
		   file.renameTo(new File(path));
		   file = new File(path);
		   // A File for path is always returned, even after a failure, so callers must check its
		   // existence or length.
		   return file;
	   }
	
}
