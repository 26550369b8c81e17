/*
 * Builds and sends an HTTP request through one shared Volley queue, with a file cache used when
 * there is no network. Call configure, optionally addParam, setTimeout or setCacheEnabled, then
 * send. When the network is up or caching is off, the request is queued. Each success is stored in
 * the cache keyed by URL and body. Offline, the stored reply for the same URL and body is
 * returned, or failure -1 if there is none. Callback failure codes are -1 for no connection or
 * auth failure, the HTTP status for server or network errors, -3 for timeout and -2 for the rest.
 */
package com.dalbeto.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dalbeto.algorithm.DataCodec;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.ConfigFile;
import com.dalbeto.config.JKSystem;
import com.dalbeto.core.AppContext;
import com.dalbeto.thread.AsyncWaiter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
	//属性////////////////////////////////////////////////////////
	private static final RequestQueue requestQueue;
	private int method=0;//0:get | 1:post
	private int bodyType=-1;//-1:未设置 | 1:参数传入
	private int timeout=-1;//超时时间
	private byte[] body=null;
	private boolean cacheEnabled=true;
	private String savePath="";
	private String url="";
	private Map<String, String> headers=new HashMap<>();
	private Map<String, String> params=new HashMap<>();
	private ByteArrayRequest request=null;
	
	//初始化
	static{
		//设置缓存路径
		JKFile.CreateDir(JKFile.GetPublicCachePath()+"/JKCache/JKHttpSocket/cache/");
		
		//请求队列
		requestQueue=Volley.newRequestQueue(AppContext.context);
	}
	
	//编码发送的参数
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        // Each pair is URL-encoded and followed by '&', so {a="1 2"} becomes "a=1+2&" with the
        // trailing '&' kept.
        StringBuilder encodedParams=new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
	
	//方法////////////////////////////////////////////////////////
	//设置请求方式和地址
	public int configure(String aMethod,String aUrl){
		// Any method other than POST, in any letter case, becomes GET.
		if(aMethod.toUpperCase().equals("POST")){
			method=1;
		}else{
			method=0;
		}
		url=aUrl;
		if(aUrl.startsWith("https")){
			HttpsConfig.init();
		}
		// "https" also starts with "http", so both return 0. Any other scheme returns 1, though
		// the URL is still stored.
		if(aUrl.startsWith("http")){
			return 0;
		}else{
			return 1;
		}
	}

	//取消请求
	public void cancel(){
		if(request!=null&&!request.isCanceled()){
			request.cancel();
		}
	}
	
	//设置超时时间
	public void setTimeout(int aTimeout){
		timeout=aTimeout;
	}
	
	//发送请求
	public void send(final RequestCallback callback){
		final Response.Listener<byte[]> listener=new Response.Listener<byte[]>(){
			@Override
			public void onResponse(final byte[] response){
				//将数据存入外部缓存
				if(!savePath.equals("")){
					// The raw reply is written to savePath only when that path is not empty.
					JKFile.WriteFile(savePath, response);
				}
				
				//开始缓存
				AsyncWaiter aw=new AsyncWaiter();
				// saveCache rebuilds the same key from this request's body and URL that send reads
				// back when offline.
				aw.start2(new AsyncWaiter.TaskCallback(){
					@Override
					public void execute(){
						saveCache(response);
					}

					@Override
					public void onComplete(){

					}
				});
				
				//成功回调
				if(callback!=null){
					try{
						// These are the request's own headers from the getHeaders override below,
						// not the response headers. The catch is needed because Request.getHeaders
						// declares AuthFailureError.
						callback.onSuccess(request.getHeaders(), JKConvert.toString(response),response);
					}catch(AuthFailureError e){
						callback.onSuccess(new HashMap(), JKConvert.toString(response),response);
					}
				}
			}
		};
		
		final Response.ErrorListener errorListener=new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error){
				if(error==null){
					return;
				}
				
				//报错处理
				if(error instanceof AuthFailureError||error instanceof NoConnectionError){
					//无网络
					if(callback==null){
						return;
					}
					callback.onFailure(-1);
				}else if(error instanceof NetworkError||error instanceof ServerError){
					//服务器返回状态码
					if(callback==null||error.networkResponse==null){
						return;
					}
					// A real status passes through unchanged, so 404 reaches onFailure(404). A
					// code below 100 becomes -2.
					if(error.networkResponse.statusCode>=100){
						callback.onFailure(error.networkResponse.statusCode);
					}else{
						//出错
						callback.onFailure(-2);
					}
				}else if(error instanceof TimeoutError){
					//超时
					if(callback==null){
						return;
					}
					callback.onFailure(-3);
				}else{
					//其他错误
					if(callback==null){
						return;
					}
					callback.onFailure(-2);
				}
			}
		};
		
		//生成请求
		request=new ByteArrayRequest(method==0?Request.Method.GET:Request.Method.POST, url, listener, ByteArrayRequest.ErrorListenerWrapper.wrap(errorListener)){
			@Override
			public byte[] getBody(){
				// Once addParam has been called, the body is the encoded params, using Volley's
				// params encoding (UTF-8 by default). If there are no params, there is no body.
				if(bodyType==1){
					Map<String, String> params = getParams();
					if (params != null && params.size() > 0) {
						return encodeParams(params, getParamsEncoding());
					}
					return null;
				}else{
					return body;
				}
			}

			@Override
			public Map<String, String> getHeaders(){
				return headers;
			}
			
			@Override
			protected Map<String, String> getParams(){
				return params;
			}
		};
		
		//设置超时
		request.setRetryPolicy(new DefaultRetryPolicy(((timeout<0)?10000:timeout), 0, 1.0f));
		
		//设置Tag
		request.setTag("1111");

		//发送
		if(JKSystem.IsNetwork()||!cacheEnabled){
			request.setShouldCache(false);
			requestQueue.add(request);
		}else{
			//获取缓存
			try{
				// With no body, the bytes of "null" stand in. The file name hashes the URL plus
				// the key, so this must match saveCache exactly or lookups will miss.
				byte[] body=request.getBody();
				if(body==null)
					body=JKConvert.toByteArray("null");
				String key=JKConvert.toString(DataCodec.encode(body));
				ConfigFile cache=new ConfigFile(JKFile.GetPublicCachePath()+"/JKCache/JKHttpSocket/cache/"+DataCodec.hash(url+key));
				String value=cache.get(key);
				//发送回调
				if(value.equals("")){
					//回调错误信息
					if(callback!=null){
						callback.onFailure(-1);
					}
				}else{
					byte[] data=DataCodec.decode(JKConvert.toByteArray(value));
					//回调正常信息
					if(callback!=null){
						callback.onSuccess(new HashMap(), JKConvert.toString(data),data);
					}
				}
			}catch(AuthFailureError e){
				e.printStackTrace();
			}
		}
	}
	
	//是否启动缓存
	public void setCacheEnabled(boolean aEnabled){
		cacheEnabled=aEnabled;
	}
	
	//缓存网络数据
	public synchronized void saveCache(byte[] data){
		// Synchronized so that cache writes started by this instance do not overlap.
		try{
			byte[] body=request.getBody();
			if(body==null)
				body=JKConvert.toByteArray("null");
			String key=JKConvert.toString(DataCodec.encode(body));
			ConfigFile cache=new ConfigFile(JKFile.GetPublicCachePath()+"/JKCache/JKHttpSocket/cache/"+DataCodec.hash(url+key));
			cache.put(key, JKConvert.toString(DataCodec.encode(data)));
		}catch(AuthFailureError e){
			e.printStackTrace();
		}
	}
	
	//添加参数post
	public void addParam(String name,String value){
		// Switches getBody to the URL-encoded params form.
		bodyType=1;
		params.put(name, value);
	}
}
