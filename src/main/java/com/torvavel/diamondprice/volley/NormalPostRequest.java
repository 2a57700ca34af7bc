/*
 * Sends a POST whose body Volley builds from getParams as form fields, then parses the reply as
 * UTF-8 JSON for the success listener. Any body that cannot be decoded or is not a JSON object
 * becomes a ParseError, which Volley routes to the error listener instead.
 */
package com.torvavel.diamondprice.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表单方式提交的POST请求，返回JSONObject
 */
public class NormalPostRequest extends Request<JSONObject> {
	/**
	 * Must not be null, because getParams iterates it without a check.
	 */
	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;

	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Request.Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() {
		// A new map is filled so the caller's map is left untouched; a null value is sent as an
		// empty string, e.g. {userID=null} posts userID= with nothing after it.
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : mMap.entrySet()) {
			params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, "UTF-8");
			// The cache entry is built from the response headers, so the queue handles the reply
			// according to its caching headers.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
