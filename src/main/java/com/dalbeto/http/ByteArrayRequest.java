/*
 * Sends a Volley request that hands back the raw response body as a byte array and keeps the
 * response headers. After a response, an error or a cancel has been handled, it drops its
 * callbacks. The error listener sits behind a wrapper whose delegate can be cleared.
 */
package com.dalbeto.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class ByteArrayRequest extends Request<byte[]>{
	//属性////////////////////////////////////////////////////////
	protected ErrorListenerWrapper errorListener;
	protected Response.Listener<byte[]> listener;
	private Map<String, String> responseHeaders;
	
	//方法////////////////////////////////////////////////////////
	//构造器
	public ByteArrayRequest(int method, String url,Response.Listener<byte[]> aListener,ErrorListenerWrapper aErrorListener){
		super(method, url, aErrorListener);
		listener=aListener;
		errorListener=aErrorListener;
	}
	
	//清理资源
	public void release(){
		listener=null;
		// Clears the wrapper's delegate rather than the field, because the base Request still
		// holds the wrapper given to super; with no delegate, any later error delivery does
		// nothing.
		errorListener.setDelegate(null);
	}
	
	//成功回调
	protected void deliverBytes(byte[] data){
		if(listener!=null){
			listener.onResponse(data);
		}
		
		//清理资源
		release();
	}
	
	//取消
	@Override
	public void cancel(){
		super.cancel();
		release();
	}
	
	//错误回调
	@Override
	public void deliverError(VolleyError error){
		// The base class runs the caller's error listener first; release comes after so that
		// listener is not cleared before it fires.
		super.deliverError(error);
		
		//清理资源
		release();
	}
	
	//分发结果
	@Override
	protected void deliverResponse(byte[] data){
		deliverBytes(data);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response){
		//保存响应头
        responseHeaders=response.headers;
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	//类////////////////////////////////////////////////////////
	//异常错误包装类
	public static class ErrorListenerWrapper implements Response.ErrorListener{
		//属性//////////////////
		private Response.ErrorListener delegate;
		
		//包装
		public static ErrorListenerWrapper wrap(Response.ErrorListener errorListener){
			ErrorListenerWrapper wrapper=new ErrorListenerWrapper();
			wrapper.setDelegate(errorListener);
			return wrapper;
		}
		
		public void setDelegate(Response.ErrorListener delegate){
			// Setting and calling the delegate share this lock, so a release from another thread
			// either waits for a running error callback or makes the next one skip.
			synchronized(this){
				this.delegate=delegate;
			}
		}

		@Override
		public void onErrorResponse(VolleyError error){
			synchronized(this){
				if(delegate!=null){
					delegate.onErrorResponse(error);
				}
			}
		}
	}
}
