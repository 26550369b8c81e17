package com.dalbeto.http;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Reports cumulative bytes of the whole wrapped body, including multipart boundaries and part
 * headers, not just file contents.
 */
public class ProgressRequestBody extends RequestBody {

	//实际的待包装请求体
    private final RequestBody requestBody;
    //进度回调接口
    private final ProgressListener listener;
    //包装完成的BufferedSink
    private BufferedSink sink;
    

    /**
     * 构造函数，赋值
     * @param requestBody 待包装的请求体
     * @param listener 回调接口
     */
    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }
    
    /**
     * 重写调用实际的请求体的contentType
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     * @return contentLength
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapper is built again on every write, around the sink of that write, so a
        // retried request gets its body and its counters start from 0.
        this.sink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(this.sink);
        // Pushes the wrapper's buffered bytes through the counting sink before writeTo returns.
        this.sink.flush();
    }

    /**
     * 包装完成的BufferedSink
     * 使用Okio来进行数据写入
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
    	
        return new ForwardingSink(sink) {

            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;
            
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
            	super.write(source, byteCount);
            	
            	// Zero doubles as "not yet read", so an empty body re-reads the length on every
            	// write. An unknown length of -1 is kept, and done then never becomes true.
            	if (contentLength == 0) { //获得contentLength的值，后续不再调用

            		contentLength=contentLength();
            	}
            	//增加当前写入的字节数
            	bytesWritten+=byteCount;
            	//回调
            	if (listener != null) {
            		// For a 20000-byte body written as 8192, 8192 and 3616 bytes, the listener
            		// sees 8192, 16384 and 20000 of 20000, with done true only on the last.
            		listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            	}
            }
        };
    }
    
    
 
    /**
     * 回调接口
     */
    public interface ProgressListener{
    
    	void onProgress(long uploaded, long fileLength, boolean done);
    }
    
}
