/*
 * Sends one HTTP request with OkHttp and hands the outcome to caller callbacks. configure creates
 * fresh client, form, multipart and request builders. The add*Field methods append text parts to
 * the multipart builder. send or an upload method then attaches a body, builds the client and
 * queues the call. OkHttp callbacks run off the caller's thread, so they store the Response in the
 * shared field and post coded messages to the handler, which reads headers from that field and
 * calls requestCallback or fileCallback.
 */
package com.dalbeto.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.debug.LogUtils;

/**
 * One instance serves one request. Call configure first, because every other method uses the builders
 * it creates; then add parameters, then send or upload. Results go through the Handler, so
 * callbacks run on the thread that constructed this object.
 */
public class OkHttpSocket {

	/**
	 * Set by send; receives only the MSG_REQUEST_SUCCESS and MSG_REQUEST_FAILURE messages.
	 */
	private RequestCallback requestCallback;
	/**
	 * Set by uploadFile and uploadFiles; receives MSG_SUCCESS, MSG_PROGRESS and MSG_FAILURE.
	 */
	private UploadCallback fileCallback;
	
	private Call call=null;
	private OkHttpClient.Builder clientBuilder = null;
	private MultipartBody.Builder multipartBuilder = null;
	private FormBody.Builder formBuilder = null;
	private Request.Builder requestBuilder = null;
	/**
	 * Written on the OkHttp callback thread just before a success message is posted, because the
	 * handler reads the response headers from here rather than from the message.
	 */
	private Response response = null;
	
	/**
	 * Every file part gets this type, whatever the file actually contains.
	 */
	private static final MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");
	
	private int mode;
	/**
	 * Success messages carry Object[]{body bytes, UTF-8 text} in obj, progress messages carry
	 * counts in arg1 and arg2, and failure messages carry a code in arg1.
	 */
	private final int MSG_SUCCESS=0;
	private final int MSG_PROGRESS=2;
	private final int MSG_FAILURE=3;
	private final int MSG_REQUEST_SUCCESS=4;
	private final int MSG_REQUEST_FAILURE=5;
	
	
	Handler handler;
	
	public OkHttpSocket(){
		
		// The no-argument Handler binds to the Looper of the constructing thread, so that thread
		// must have a Looper or construction throws.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object[] msgData;
				switch (msg.what) {
				case MSG_SUCCESS:
					msgData=(Object[])msg.obj;
					// Headers are flattened into a HashMap, so a repeated name keeps only its last
					// value: two Set-Cookie headers leave just the second.
					Map<String,String> HeadMap=new HashMap<String,String>();
					for(int i=0;i<response.headers().size();i++){
						HeadMap.put(response.headers().name(i),response.headers().value(i));
					}
					// Arguments are passed as headers, decoded text, raw bytes; msgData holds the
					// bytes at index 0 and the text at index 1.
					fileCallback.onSuccess(HeadMap, (String)msgData[1], (byte[])msgData[0]);
					break;
				case MSG_REQUEST_SUCCESS:
					msgData=(Object[])msg.obj;
					Map<String,String> requestHeadMap=new HashMap<String,String>();
					for(int i=0;i<response.headers().size();i++){
						requestHeadMap.put(response.headers().name(i),response.headers().value(i));
					}
					requestCallback.onSuccess(requestHeadMap, (String)msgData[1], (byte[])msgData[0]);
					break;
					
				case MSG_PROGRESS:
					fileCallback.onProgress(msg.arg1,msg.arg2);
					break;
					
				case MSG_FAILURE:
					// Either a non-200 HTTP status, or a negative code from the upload onFailure:
					// -3 timeout, -4 socket closed, -1 anything else.
					int code=msg.arg1;
					fileCallback.onFailure(code);
					break;
					
				case MSG_REQUEST_FAILURE:
					// Either a non-200 HTTP status or -1 for any IOException.
					int requestCode=msg.arg1;
					requestCallback.onFailure(requestCode);
					break;
					
				}
			}
		};
		
	}
	
	/**
	 * Mode picks what send attaches: 0 uses neither builder, 1 the form builder, 2 the
	 * multipart builder. No method here adds form fields, so mode 1 sends an empty form. Each call
	 * starts with empty builders, dropping earlier parameters.
	 */
	public int configure(String url, int mode) {
		this.mode = mode;
		clientBuilder = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS);
		// FORM makes the body multipart/form-data.
		multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		formBuilder = new FormBody.Builder();
		requestBuilder = new Request.Builder().url(url);
		
		return 0;
	}

	/**
	 * The argument is in milliseconds and replaces all three values set in configure (10, 30 and 30
	 * seconds), so it must follow configure.
	 */
	public void setTimeout(int readTimeout) {
		// Example: setTimeout(5000) gives 5 seconds each for connect, read and write.
		clientBuilder.connectTimeout(readTimeout, TimeUnit.MILLISECONDS)
		.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
		.writeTimeout(readTimeout, TimeUnit.MILLISECONDS);
	}

	public void send(RequestCallback requestCallback){
		this.requestCallback=requestCallback;
		// Any other mode leaves the request builder as configure left it.
		switch (mode){
		case 0:
			// A GET carries no body, so parts added with the add*Field methods are not sent in
			// mode 0.
			requestBuilder = requestBuilder.get();
			break;
		case 1:
			requestBuilder = requestBuilder.post(formBuilder.build());
			break;
		case 2:
			requestBuilder = requestBuilder.post(multipartBuilder.build());
			break;
		}
		Request request = requestBuilder.build();// 构建
		// The client is built from clientBuilder only here, so a setTimeout call after send has no
		// effect on this request.
		call = clientBuilder.addInterceptor(new LogInterceptor()).build().newCall(request);
		// enqueue runs the call on an OkHttp dispatcher thread, so the callbacks below only post
		// messages to the handler.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				final Message msg=handler.obtainMessage(MSG_REQUEST_FAILURE);
				msg.arg1=-1;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, final Response response1)
					throws IOException {
				response=response1;
				// Only exactly 200 counts as success; a 201 or 204 goes to onFailure carrying that
				// status.
				if(response1.code()==200){
					// The whole body is read into memory, and the text is decoded from those same
					// bytes as UTF-8.
					byte[] data=response1.body().bytes();
					String resultStr=new String(data,"utf-8");
					final Message msg=handler.obtainMessage(MSG_REQUEST_SUCCESS);
					msg.obj=new Object[]{data,resultStr};
					handler.sendMessage(msg);
					
				}else{
					final Message msg=handler.obtainMessage(MSG_REQUEST_FAILURE);
					msg.arg1=response1.code();
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	public void uploadFile(UploadCallback callback,
			final String key, final String filePath) {
		this.fileCallback=callback;
		// The file body is built and the call queued on a fresh thread. Parts added by the add*Field methods
		// before this call go in the same multipart body.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				File file = new File(filePath);
				// The file is opened when the body is written during the call, not at this point.
				multipartBuilder.addFormDataPart(key, file.getName(),
						RequestBody.create(PNG_MEDIA_TYPE, file));
				Request request=null;
				// Wrapping the finished multipart body reports progress per written chunk. The
				// total is the length of the whole multipart body, field parts included, not just
				// the file.
				request= requestBuilder.post(new ProgressRequestBody(multipartBuilder.build(), new ProgressRequestBody.ProgressListener() {
					
					@Override
					public void onProgress(long uploaded, long fileLength, boolean done) {
						Message msg=handler.obtainMessage(MSG_PROGRESS);
						msg.arg1=(int)uploaded;
						msg.arg2=(int)fileLength;
						handler.sendMessage(msg);
					}
				})).build();// 构建
				call = clientBuilder.addInterceptor(new LogInterceptor()).build().newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e1) {
						Message msg=handler.obtainMessage(MSG_FAILURE);
						int code = 0;
						// A connect or read/write timeout, for example none within 30 seconds,
						// maps to -3.
						if(e1 instanceof ConnectTimeoutException | e1 instanceof SocketTimeoutException){
							code=-3;
						}else if(e1 instanceof SocketException && "Socket closed".equals(e1.getMessage())){
							code=-4;
						}else{
							Log.e("JKOkHttpSocket", "发送http协议失败."+"原因为"+e1.getMessage());
							code=-1;
						}
						msg.arg1=code;
						e1.printStackTrace();
						handler.sendMessage(msg);
					}

					@Override
					public void onResponse(Call call, Response response1)
							throws IOException {
						response=response1;
						if (response1.code() == 200) {
							byte[] data = response1.body().bytes();
							String resultStr = new String(data, "utf-8");
							Message msg=handler.obtainMessage(MSG_SUCCESS);
							msg.obj=new Object[]{data,resultStr};
							handler.sendMessage(msg);
						} else { // 请求失败，返回请求码
							Message msg=handler.obtainMessage(MSG_FAILURE);
							msg.arg1=response1.code();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Each path becomes its own part under the same key, in list order. An empty list sends only
	 * the parts added earlier.
	 */
	public void uploadFiles(UploadCallback callback, final String key,
			final ArrayList<String> pathList) {
		this.fileCallback=callback;
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < pathList.size(); i++) {
					File file = new File(pathList.get(i));
					multipartBuilder.addFormDataPart(key, file.getName(),
							RequestBody.create(PNG_MEDIA_TYPE, file));
				}
				Request request=null;
				request= requestBuilder.post(new ProgressRequestBody(multipartBuilder.build(), new ProgressRequestBody.ProgressListener() {
					
					@Override
					public void onProgress(long uploaded, long fileLength, boolean done) {
						Message msg=handler.obtainMessage(MSG_PROGRESS);
						msg.arg1=(int)uploaded;
						msg.arg2=(int)fileLength;
						handler.sendMessage(msg);
					}
				})).build();// 构建
				call = clientBuilder.addInterceptor(new LogInterceptor()).build().newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e1) {
						Message msg=handler.obtainMessage(MSG_FAILURE);
						int code = 0;
						if(e1 instanceof ConnectTimeoutException | e1 instanceof SocketTimeoutException){
							code=-3;
						}else if(e1 instanceof SocketException && "Socket closed".equals(e1.getMessage())){
							code=-4;
						}else{
							Log.e("JKOkHttpSocket", "发送http协议失败."+"原因为"+e1.getMessage());
							code=-1;
						}
						msg.arg1=code;
						e1.printStackTrace();
						handler.sendMessage(msg);
					}

					@Override
					public void onResponse(Call call, Response response1)
							throws IOException {
						response=response1;
						if (response1.code() == 200) {
							byte[] data = response1.body().bytes();
							String resultStr = new String(data, "utf-8");
							Message msg=handler.obtainMessage(MSG_SUCCESS);
							msg.obj=new Object[]{data,resultStr};
							handler.sendMessage(msg);
						} else { // 请求失败，返回请求码
							Message msg=handler.obtainMessage(MSG_FAILURE);
							msg.arg1=response1.code();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Adds one text part to the multipart builder only, so it reaches the server through mode 2 or
	 * an upload.
	 */
	public void addField(String idString, String idInt) {
		multipartBuilder.addFormDataPart(idString, idInt);
	}
	
	/**
	 * Each element becomes a separate part with the same name, in decimal text: {3, 7} under "ids"
	 * yields parts "3" and "7". The null media type leaves the part without a Content-Type.
	 */
	public void addIntArrayField(String idString, int[] idInt) {
		for (int i = 0; i < idInt.length; i++) {
			multipartBuilder.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"" + idString + "\""),
					RequestBody.create(null, idInt[i] + ""));
		}
	}
	
	/**
	 * Like addIntArrayField, one part per string under the same name, with no Content-Type.
	 */
	public void addStringArrayField(String idString, String[] idStr) {
		for (int i = 0; i < idStr.length; i++) {
			multipartBuilder.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"" + idString
							+ "\""), RequestBody.create(null, idStr[i]));
		}
	}

	 /**
	  * Logs the request line and its Content-Type, then the response body as UTF-8 text. To do
	  * that it reads the whole response into memory.
	  */
	 private static class LogInterceptor implements Interceptor { 
	        @Override 
	        public Response intercept(Interceptor.Chain chain) throws IOException { 
	            Request request = chain.request(); 
	            LogUtils.debug("LogUtils--> ", "request:" + request.toString());
	            LogUtils.debug("LogUtils--> ", "Content-Type:" + request.header("Content-Type")); 
	            
	            Response response = chain.proceed(chain.request());

	            MediaType mediaType = response.body().contentType();
	            // bytes() drains the original body, which is why a copy must be rebuilt below.
	            byte[] content = response.body().bytes();
	            LogUtils.debug("LogUtils--> ", "response body:" + new String(content, "utf-8"));
	            // the body has been consumed above, so hand a fresh copy downstream
	            if (response.body() != null) {
	                // The copy keeps the original media type, so later readers still see the same
	                // Content-Type and content.
	                ResponseBody body = ResponseBody.create(mediaType, content);
	                return response.newBuilder().body(body).build();
	            }
	            return response;
	        } 
	 }

}
