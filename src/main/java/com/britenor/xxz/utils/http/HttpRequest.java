/*
 * Runs one HTTP request on an AsyncTask background thread with Apache HttpClient: a GET with the
 * map as query string, a URL-encoded form POST, or a multipart POST when the file flag is set. The
 * URL comes from the first argument given to execute. When a response arrives, onPostExecute
 * starts a connectRunnable thread that reads the body, turns it into an instance of the given
 * class with Gson, and sends a Message to the Handler. Failures are reported through ErrorHandler
 * as messages whose what is 600 to 605 with no obj. recycle drops the shared references once the
 * caller is done.
 */
package com.britenor.xxz.utils.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.testin.agent.TestinAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * T is the type that a 200 JSON body is parsed into; the request is started with execute(url).
 */
public class HttpRequest<T> extends AsyncTask<String, Void, HttpResponse> {

	private String LOG_TAG = "Http";

	/**
	 * HTTP 访问的上下文
	 */
	private Context _context = null;
	/**
	 * GET 或 POST
	 */
	private String _method = "GET";
	/**
	 * 请求参数
	 */
	private HashMap<String, ?> _headerList = null;
	/**
	 * 编码方式
	 */
	private String _encoded = "UTF-8";
	/**
	 * HTTP 访问的服务器地址（含带有的GET参数）
	 */
	private String url;
	/**
	 * 处理结果的句柄
	 */
	private Handler _handler = null;

	/**
	 * When true and the method is not "GET", the body is built by getPostFileMethod as multipart
	 * instead of a URL-encoded form.
	 */
	private boolean _file = false;

	/**
	 * Left at the default "", the handler gets the parsed object alone; any other reference makes
	 * message.obj a two-element Object[] of the parsed object and this value.
	 */
	private String _action = "";
	
	/**
	 * Gson target type; when null, a 200 response takes the fallback branch instead of parsing the
	 * body.
	 */
	private Class<T> _className;

	/**
	 * No parameter map, so the encoding stays at the "UTF-8" default and the request carries only
	 * what is already in the URL.
	 */
	public HttpRequest(Context context, String method, Handler handler,Class<T> cl) {
		this._context = context;
		this._method = method;
		this._handler = handler;
		this._className = cl;
	}

	public HttpRequest(Context context, String method, Handler handler,
			String action,Class<T> cl) {
		this._context = context;
		this._method = method;
		this._handler = handler;
		this._action = action;
		this._className = cl;
	}

	/**
	 * The map supplies the query, form or multipart fields; its keys and values are cast to String
	 * when the request is built.
	 */
	public HttpRequest(Context context, String method,
			HashMap<String, ?> headerList, String encoded, Handler handler,
			boolean file,Class<T> cl) {
		this._context = context;
		this._method = method;
		this._headerList = headerList;
		this._encoded = encoded;
		this._handler = handler;
		this._file = file;
		this._className = cl;
	}

	public HttpRequest(Context context, String method,
			HashMap<String, ?> headerList, String encoded, Handler handler,
			boolean file, String action,Class<T> cl) {
		this._context = context;
		this._method = method;
		this._headerList = headerList;
		this._encoded = encoded;
		this._handler = handler;
		this._file = file;
		this._action = action;
		this._className = cl;
	}

	@Override
	protected HttpResponse doInBackground(String... params) {
		// Only params[0] is used, so execute must be given at least one argument.
		this.url = params[0];
		HttpClient httpClient;
		httpClient = new DefaultHttpClient();
		HttpResponse Result = null;
		try {
			// 设置请求超时时间，单位是毫秒
			ConnManagerParams.setTimeout(httpClient.getParams(), 4000);
			// 以下是两个超时时间
			HttpConnectionParams
					.setConnectionTimeout(httpClient.getParams(), 6 * 1000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),
					10 * 1000);

			// Compares by content: any method string equal to "GET" takes this branch; any other
			// string goes to POST.
			if ("GET".equals(_method)) {
				Result = httpClient.execute(getGetMethod());
			} else{ 
				if (_file) {
					Result = httpClient.execute(getPostFileMethod());
				} else {
					Result = httpClient.execute(getPostMethod());
				}
			}
		} catch (ClientProtocolException e) {
			// Result stays null here, so onPostExecute starts no reader and the handler gets only
			// the error code.
			ErrorHandler(602);
			Log.w(LOG_TAG, "ClientProtocolException:" + e.toString());
			TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
		} catch (IOException e) {
			ErrorHandler(601);
			Log.w(LOG_TAG, "IOException:" + e.toString());
			TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
		}
		return Result;
	}

	@Override
	protected void onPostExecute(HttpResponse result) {
		// This runs on the main thread, so reading the body is handed to a new thread to keep
		// stream I/O off it.
		if (result != null) {
			new connectRunnable(result).start();
		}
	}

	/**
	 * Reads a received response off the main thread and delivers the outcome to the outer class's
	 * Handler.
	 */
	public class connectRunnable extends Thread {
		public HttpResponse _result;

		public connectRunnable(HttpResponse result) {
			_result = result;
		}

		@Override
		public void run() {
			final Handler handler = _handler;
			if (handler != null) {
				Gson gson = new Gson();
				Message message = new Message();
				// The HTTP status becomes the message code; any status other than 200 is sent as
				// is with obj left null.
				message.what = _result.getStatusLine().getStatusCode();
				if (message.what == 200) {
					// Reference comparison: only the default literal or a passed literal ""
					// selects the plain-object branch; otherwise message.obj is an Object[] of the
					// parsed result and _action.
					if (_action == "") {
						HttpEntity res = _result.getEntity();
						if (res != null) {
							try {
								BufferedInputStream in = new BufferedInputStream(
										res.getContent());
								String json = getData(in);
								if (json != null && _className != null) {
									if(isJson(json)){
										Log.i(LOG_TAG,json);
										message.obj = gson.fromJson(json,_className);
									}else{
										// A body that fails the JSON check, such as an HTML error
										// page, is replaced by a fixed errCode 500 object, so the
										// handler still gets what 200 with a usable object.
										message.obj = gson.fromJson("{\"errCode\":500,\"errMsg\":\"系统繁忙！\"}",_className);
									}
								} else {
									message.obj = gson.fromJson("{\"errCode\":500,\"errMsg\":\"系统繁忙！\"}",_className);
								}
							} catch (ParseException e) {
								ErrorHandler(603);
								Log.w(LOG_TAG,
										"ParseException:" + e.toString());
								TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
							} catch (IllegalStateException e) {
								ErrorHandler(604);
								Log.w(LOG_TAG,
										"IllegalStateException:" + e.toString());
								TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
							} catch (IOException e) {
								ErrorHandler(601);
								Log.w(LOG_TAG, "IOException:" + e.toString());
								TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
							}
						} else {
							// No entity: the message below is still sent with what 200 and a null
							// obj.
							Log.w(LOG_TAG, "返回数据为空");
						}
					} else {
						HttpEntity res = _result.getEntity();
						if (res != null) {
							try {
								BufferedInputStream in = new BufferedInputStream(
										res.getContent());
								String json = getData(in);
								if (json != null && _className != null) {
									if(isJson(json)){
										Log.i(LOG_TAG,json);
										message.obj = new Object[] {
											gson.fromJson(json, _className), _action };
									}else{
										message.obj = new Object[] {
											gson.fromJson("{\"errCode\":500,\"errMsg\":\"系统繁忙！\"}", _className), _action };
									}
								} else { 
									message.obj = new Object[] {
											gson.fromJson("{\"errCode\":500,\"errMsg\":\"系统繁忙！\"}", _className),
											_action };
								}
							} catch (ParseException e) {
								ErrorHandler(603);
								Log.w(LOG_TAG,
										"ParseException:" + e.toString());
								TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
							} catch (IllegalStateException e) {
								ErrorHandler(604);
								Log.w(LOG_TAG,
										"IllegalStateException:" + e.toString());
								TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
							} catch (IOException e) {
								ErrorHandler(601);
								Log.w(LOG_TAG, "IOException:" + e.toString());
								TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
							}
						} else {
							Log.w(LOG_TAG, "返回数据为空");
						}
					}
				}
				// Sent even after a catch above, so a handler may first get an error code and then
				// a 200 message whose obj is null.
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Builds the query string from the map, e.g. {a:"1", b:"x y"} with UTF-8 gives url?a=1&b=x+y;
	 * the order of the pairs follows HashMap iteration and is not fixed.
	 */
	private HttpGet getGetMethod() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		if (_headerList != null) {
			Iterator<?> iter = _headerList.entrySet().iterator();

			while (iter.hasNext()) {

				Entry<?, ?> entry = (Entry<?, ?>) iter.next();

				String key = (String) entry.getKey();

				String val = (String) entry.getValue();

				params.add(new BasicNameValuePair(key, val));
			}
		}
		HttpGet Method;
		String param = URLEncodedUtils.format(params, _encoded);
		// An empty map yields an empty string, so the URL is used unchanged with no trailing "?".
		if ("".equals(param)) {
			Method = new HttpGet(url);
		} else {
			Method = new HttpGet(url + "?" + param);
		}

		return Method;
	}

	/**
	 * Sends the map as an application/x-www-form-urlencoded body in the configured encoding.
	 */
	private HttpPost getPostMethod() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		if (_headerList != null) {
			Iterator<?> iter = _headerList.entrySet().iterator();

			while (iter.hasNext()) {

				Entry<?, ?> entry = (Entry<?, ?>) iter.next();

				String key = (String) entry.getKey();

				String val = (String) entry.getValue();

				params.add(new BasicNameValuePair(key, val));
			}
		}

		HttpPost postMethod = new HttpPost(url);
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(params, _encoded));
		} catch (UnsupportedEncodingException e) {
			// The post is still returned and sent, only without a body.
			ErrorHandler(605);
			Log.w(LOG_TAG, e.toString());
			TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
		}

		return postMethod;
	}

	/**
	 * Builds a multipart body in which each entry becomes a text part or, when marked, a file
	 * part.
	 */
	private HttpPost getPostFileMethod() {
		HttpPost postMethod = new HttpPost(url);
		try {
			// Probing the httpmime class first turns its absence into a ClassNotFoundException,
			// caught below, after which the POST goes out without a body.
			Class.forName("org.apache.http.entity.mime.MultipartEntity");
			MultipartEntity mpEntity = new MultipartEntity();
			if (_headerList != null) {
				Iterator<?> iter = _headerList.entrySet().iterator();

				while (iter.hasNext()) {

					Entry<?, ?> entry = (Entry<?, ?>) iter.next();

					String key = (String) entry.getKey();

					String val = (String) entry.getValue();

					// 键中含“#”的为文件参数，“#”后为字段名，值为文件路径
					if (key.indexOf("#") != -1) {
						File imageFile = new File(val);
						FileBody file = new FileBody(imageFile);
						mpEntity.addPart(key.split("#")[1], file);
					} else {
						ContentBody body = new StringBody(val, java.nio.charset.Charset.forName(_encoded));
						mpEntity.addPart(key, body);
					}
				}
			}
			postMethod.setEntity(mpEntity);
		} catch (ClassNotFoundException e) {
			Log.w(LOG_TAG,
					"无org.apache.http.entity.mime包，上传请求失败，请检查当前包中是否有httpmime-4.0.jar包，不存在，请下载！");
			TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
		} catch (UnsupportedEncodingException e) {
			ErrorHandler(605);
			Log.w(LOG_TAG, e.toString());
			TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
		}

		return postMethod;
	}

	/**
	 * Joins all lines without their line breaks, so "{\n\"a\":1\n}" becomes "{\"a\":1}"; the
	 * reader uses the platform default charset, not _encoded.
	 */
	private String getData(InputStream in) {
		if (in == null) {
			return null;
		}

		String result = "";
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		try {
			String str = "";
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			br.close();
			result = sb.toString();
		} catch (Exception e) {
			// After code 600 the text read so far is still returned, so the caller may parse a
			// partial body.
			ErrorHandler(600);
			Log.w(LOG_TAG, e.toString());
			TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
		} finally {
			// result is never null here, so the reader is always closed again; closing an already
			// closed BufferedReader does nothing.
			if (result != null) {
				try {
					br.close();
				} catch (IOException e) {
					ErrorHandler(601);
					Log.w(LOG_TAG, e.toString());
					TestinAgent.uploadException(_context, "HttpRequest.java Exception", e);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Codes used: 600 reading the body, 601 I/O, 602 protocol, 603 parse, 604 illegal state, 605
	 * unsupported encoding.
	 */
	private void ErrorHandler(int ExceptionType) {
		final Handler handler = _handler;
		if (handler != null) {
			Message message = new Message();
			message.what = ExceptionType;
			handler.sendMessage(message);
		}
	}

	/**
	 * null, empty or whitespace-only text counts as not JSON; otherwise the result is whatever
	 * Gson's JsonParser accepts without throwing.
	 */
	public boolean isJson(String json) {
		boolean result = false;
		if(!StringUtils.isBlank(json)){
			try {
				new JsonParser().parse(json);
				result = true;
			} catch (JsonParseException e) {
			}
		}
		return result;
	}

	/**
	 * Clears the caller's map in place, so a map shared with other requests is emptied too. After
	 * this, callbacks that have not yet read _handler skip their message because it is null.
	 */
	public void recycle() {
		// The running task is not cancelled; it only loses its context, handler, map and target
		// class.
		_context = null;
		_handler = null;
		if (_headerList != null) {
			_headerList.clear();
		}
		_headerList = null;
		_className = null;
	}
}
