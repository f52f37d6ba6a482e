/*
 * Sends form POST requests through one Volley queue shared by every instance, using a custom
 * Network that runs them over HttpURLConnection. Each startQueuePost call reports onQueueStart at
 * once. It then reports either onCompleteSu with the parsed KingSoftResultBean or onCompleteFail
 * with the Volley error, and both echo the caller's tag. Responses are decoded with the charset
 * named in Content-Type and parsed from a Success, Message and data envelope. The listener field
 * is read both when a post starts and when its response arrives, so it must be set before posting.
 */
package com.king.sysclearning.dub.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 网络请求（Volley），表单POST，结果解析成 KingSoftResultBean 后回调
 * 
 */
public class KingSoftHttpManager {

	private static final String TAG = "KingSoftHttpManager";

	/**
	 * Shared by all instances and created only once. NoCache means nothing is stored between
	 * requests.
	 */
	private static RequestQueue requestQueue;

	/**
	 * Per-instance listener. A RequestQueue built this way delivers responses on the main thread.
	 */
	private OnQueueComplete onQueueComplete;

	public KingSoftHttpManager(Context context) {
		// The class lock stops two constructors on different threads from each building and
		// starting a queue.
		synchronized (KingSoftHttpManager.class) {
			if (requestQueue == null) {
				requestQueue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
				requestQueue.start();
			}
		}
	}

	public void setOnQueueCompleteListener(OnQueueComplete listener) {
		onQueueComplete = listener;
	}

	/**
	 * POST表单，tag 原样带回回调中，用来区分是哪个请求
	 */
	public void startQueuePost(String url, final Map<String, String> params, final int tag) {
		Log.i(TAG, "post " + url + " " + params);
		if (onQueueComplete != null) {
			onQueueComplete.onQueueStart(tag);
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i(TAG, "result " + response);
				if (onQueueComplete != null) {
					// parseResult gives null for a body that is not a JSON object, so onCompleteSu
					// can receive null.
					onQueueComplete.onCompleteSu(parseResult(response), tag);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "error " + error);
				if (onQueueComplete != null) {
					onQueueComplete.onCompleteFail(error, tag);
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes these parameters into the request body.
				return params;
			}

			// 按返回的编码读取，没有声明时按UTF-8
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String charset = "UTF-8";
				String contentType = response.headers.get("Content-Type");
				if (contentType != null) {
					for (String param : contentType.split(";")) {
						String[] pair = param.trim().split("=");
						// For "text/html; charset=GBK" the pair is charset and GBK, so the body is
						// decoded as GBK. An unknown charset name falls back to the platform
						// default below.
						if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
							charset = pair[1];
						}
					}
				}
				String parsed;
				try {
					parsed = new String(response.data, charset);
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				// A null cache entry is passed because the queue uses NoCache anyway.
				return Response.success(parsed, null);
			}
		};
		// POST不重发，避免重复提交
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setShouldCache(false);
		requestQueue.add(request);
	}

	/**
	 * {"Success":..,"Message":..,"data":..}，data 不论是数组还是对象都保留原JSON文本；不是JSON时返回null
	 */
	private KingSoftResultBean parseResult(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			KingSoftResultBean result = new KingSoftResultBean();
			result.Success = jsonObject.optBoolean("Success");
			// A missing or null Message becomes an empty string, and optBoolean makes an absent
			// Success false.
			result.Message = jsonObject.isNull("Message") ? "" : jsonObject.getString("Message");
			// getString returns an array or object value as its JSON text, which callers can parse
			// further, for example with KingSoftParasJson.
			result.data = jsonObject.isNull("data") ? null : jsonObject.getString("data");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface OnQueueComplete {
		void onQueueStart(int tag);

		void onCompleteSu(KingSoftResultBean result, int tag);

		void onCompleteFail(VolleyError volleryError, int tag);
	}

	/**
	 * 用 HttpURLConnection 执行请求。Volley 自带的 HurlStack/BasicNetwork 返回 org.apache.http 的类型，
	 * Android 9 起应用里不再有这些类
	 */
	private static class UrlConnectionNetwork implements Network {

		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			HttpURLConnection connection = null;
			try {
				// Each request opens a new connection and applies the request's timeout to both
				// connecting and reading.
				connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				connection.setConnectTimeout(request.getTimeoutMs());
				connection.setReadTimeout(request.getTimeoutMs());
				connection.setUseCaches(false);
				for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
					connection.addRequestProperty(header.getKey(), header.getValue());
				}
				// Only POST sets the method explicitly. Any other method stays GET unless a body
				// is written, because setDoOutput switches HttpURLConnection to POST.
				if (request.getMethod() == Request.Method.POST) {
					connection.setRequestMethod("POST");
				}
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					// The request's own content type replaces any Content-Type copied from its
					// headers, since setRequestProperty overwrites the value.
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
				int statusCode = connection.getResponseCode();
				// For status 400 and above the body comes from the error stream. That stream may
				// be null, in which case the body stays empty.
				InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, len);
					}
					in.close();
				}
				// Case-insensitive keys let parseNetworkResponse find Content-Type in whatever
				// case the server sends. Only the first value of each header is kept, and the
				// status line, whose key is null, is skipped.
				Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
					if (header.getKey() != null && !header.getValue().isEmpty()) {
						headers.put(header.getKey(), header.getValue().get(0));
					}
				}
				NetworkResponse response = new NetworkResponse(statusCode, bytes.toByteArray(), headers, false);
				// A status outside 200 to 299 becomes a ServerError carrying the response, which
				// Volley routes to onErrorResponse.
				if (statusCode < 200 || statusCode > 299) {
					throw new ServerError(response);
				}
				return response;
			} catch (SocketTimeoutException e) {
				throw new TimeoutError();
			} catch (IOException e) {
				throw new NoConnectionError(e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

}
