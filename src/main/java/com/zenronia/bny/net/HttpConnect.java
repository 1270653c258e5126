/*
 * Sends a JSON array made of a header object, followed by an optional body object, as a UTF-8 POST
 * body using Apache HttpClient, and reports the outcome in a JSONObject instead of throwing.
 * Callers read KEY_STATUS, which is STATUS ("1") after an HTTP 200 reply and FAIL ("0") otherwise.
 * They read KEY_RESULT, which holds either the raw response text or one of the fixed error
 * messages below. Each call builds its own client and shuts its connection manager down in
 * finally, so calls share no connection state.
 */
package com.zenronia.bny.net;

import com.zenronia.bny.bean.RequestHeader;

import java.io.InterruptedIOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * HttpClient形式数据请求工具类
 */
public class HttpConnect {

	// 请求编码
    public static final String CHAR_SET = "utf-8";
    // 请求状态码，1为正常返回，0为网络异常返回或者其他原因返回
    public static final String KEY_STATUS = "status";
    // 请求返回结果字符串，json形式
    public static final String KEY_RESULT = "result";
    // 请求正常状态值
    public static final String STATUS = "1";
    // 请求获取失败状态值
    public static final String FAIL = "0";
    
    public static final String NETWORK_EXCEPTION = "网络异常";
    // 网络异常，连接超时
    public static final int NET_EXCEPTION = 100;
    public static final int CONN_TIMEOUT = 101;
    public static final int REQ_TIMEOUT = 102;
    /**
     * Messages stored in KEY_RESULT on failure, which the presenters show directly as toasts;
     * CONN_FAIL covers non-200 replies and every exception that is not a timeout.
     */
    public static final String CONN_FAIL = "连接失败";
    public static final String CONN_TIME_OUT = "连接超时";
    public static final String REQ_TIME_OUT = "请求超时";
    /**
     * Used by post both to encode the request body and to decode the response body.
     */
    public static final String charset = "utf-8";

    /**
     * Builds the body as [header] or [header, body], e.g. [{...header...}, {...body...}] when
     * reqBody is non-null; reqHeader must be non-null because toJsonObject is called on it before
     * any error handling starts.
     */
    public static JSONObject post(String actionUrl, RequestHeader reqHeader, JSONObject reqBody) {
    	// 1、组装请求json
        JSONArray requestJson = new JSONArray();
        requestJson.put(reqHeader.toJsonObject());
        if(reqBody!=null) {
            requestJson.put(reqBody);
        }
        
        JSONObject jsonObjectResult = new JSONObject();
        
        // 2、请求
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            // 防止网络慢、连不上的情况
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            
            HttpPost post = null;
    		try {
    			post = new HttpPost(actionUrl);
    		} catch (Exception e1) {
    			e1.printStackTrace();
    			System.out.println(e1.getMessage());
    		}
    		//将json字符串在设置在post 
    		StringEntity entity = new StringEntity(requestJson.toString(),charset);
    		post.setEntity(entity);
            
            HttpResponse httpResponse = client.execute(post);
            // Only status 200 counts as success; any other code, e.g. 404 or 500, yields FAIL with
            // CONN_FAIL and the response body is not read.
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                // The whole entity is returned as text, and parsing it is left to the caller; the
                // presenters expect it to be a JSON array.
                String result = EntityUtils.toString(httpResponse.getEntity(), charset);
                jsonObjectResult.put(KEY_STATUS, STATUS);
                jsonObjectResult.put(KEY_RESULT, result);
            } else {
                jsonObjectResult.put(KEY_STATUS, FAIL);
                jsonObjectResult.put(KEY_RESULT, CONN_FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // ConnectTimeoutException is itself an InterruptedIOException, so it must be
                // tested first or connect timeouts would be reported as request timeouts.
                if (e instanceof ConnectTimeoutException) {
                	jsonObjectResult.put(KEY_STATUS, FAIL);
                	jsonObjectResult.put(KEY_RESULT, CONN_TIME_OUT);
                } else if(e instanceof InterruptedIOException) {
                	jsonObjectResult.put(KEY_STATUS, FAIL);
                	jsonObjectResult.put(KEY_RESULT, REQ_TIME_OUT);
                } else {
                	jsonObjectResult.put(KEY_STATUS, FAIL);
                	jsonObjectResult.put(KEY_RESULT, CONN_FAIL);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
        // 3、得到服务器返回结果
        return jsonObjectResult;
    }
}
