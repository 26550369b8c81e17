/*
 * Downloads one URL into a file on a background thread and reports to a listener through a
 * Handler. Call connect first, which prepares a GET connection, then download; disconnect closes
 * it. Resuming sends a Range header starting at the size already on disk. The worker posts what=0
 * messages carrying bytes so far and the total, and what=1 messages carrying a status. The Handler
 * passes them to the listener on the thread whose Looper it was created on. Status values are 0
 * started, 1 complete, 2 size mismatch, -2 I/O error, -3 timeout and -4 socket closed.
 */
package com.dalbeto.http;

import android.os.Handler;
import android.os.Message;

import com.dalbeto.algorithm.JKAnalysis;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.callback.DownloadListener;
import com.dalbeto.debug.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpDownloader {
	//属性////////////////////////////////////////////////////////
	private HttpURLConnection connection;							//连接对象
	private DownloadListener listener;								//进度监听
	/**
	 * These are final with constant initializers, which is what lets the switch below use them as
	 * case labels.
	 */
	private final int progressWhat=0;								//更新进度消息
	private final int statusWhat=1;									//更新状态消息
	
	//消息
	Handler handler=new Handler(){
		@Override
		public void handleMessage( Message msg){
			super.handleMessage(msg);

			switch(msg.what){
				case progressWhat:{
					if(listener!=null){
						listener.onProgress(msg.arg1, msg.arg2);
					}
				}break;
			case statusWhat:{
				int resultType=msg.arg1;
				if(listener!=null){
					listener.onStatus(resultType);
				}
			}break;
			default:
				break;
			}
		}
	};
	
	//方法////////////////////////////////////////////////////////
	//连接地址
	public int connect(String url){
		try{
			// openConnection does not reach the server yet; the request goes out later, when
			// download reads the content length. A return of 1 means a bad URL and 2 means an I/O
			// error.
			connection=(HttpURLConnection) (new URL(url).openConnection());
			connection.setDoOutput(false);//禁止输出
			connection.setRequestMethod("GET");//设置请求方式
			connection.setDoInput(true);//设置允许输入参数
			connection.setReadTimeout(30000);//设置读超时
			connection.setConnectTimeout(10000);//设置连接超时
		}catch(MalformedURLException e){
			//URL不正确
			LogUtils.error("设置http类型时URL不正确.原因为"+e.getMessage());
			e.printStackTrace();
			return 1;
		}catch(IOException e){
			//网络错误
			LogUtils.error("设置http类型时出现网络错误.原因为"+e.getMessage());
			e.printStackTrace();
			return 2;
		}

		if(connection!=null){
			return 0;
		}else{
			return 1;
		}
	}

	//断开连接
	public void disconnect(){
		if(connection!=null){
			connection.disconnect();
		}
	}
	
	//开始下载
	public void download(final DownloadListener aListener,final String savePath,final boolean resume){
		// The listener is stored before the thread starts, because the Handler reads this field
		// when it delivers each message.
		listener=aListener;
		JKFile.CreateDir(savePath);
		new Thread(new Runnable(){
			@Override
			public void run(){
				BufferedOutputStream outputStream=null;
				try{
					int offset=0;
					if(resume){
						//断点下载
						long fileSize=JKFile.GetFileSize(savePath);
						// For example, a 5000-byte partial file gives "bytes=5000-". This must be
						// set before getContentLength below, because that call sends the request
						// and properties can't change once connected.
						connection.setRequestProperty("Range", "bytes="+fileSize+"-");
					}else{
						//删除文件,重新下载
						JKFile.DeleteFile(savePath);
					}
					// With a range, this is only the remaining length, or -1 if unknown, so the
					// resume branch replaces it with the total from Content-Range.
					int fileTotalSize=connection.getContentLength();

					//获取流
					InputStream inputStream=connection.getInputStream();

					//通知开始下载
					if(listener!=null){
						Message msg=handler.obtainMessage(statusWhat);
						msg.arg1=0;
						handler.sendMessage(msg);
					}

					//数据同步
					if(resume){
						Map<String,List<String>> headers=connection.getHeaderFields();
						List<String> Ranges=headers.get("Accept-Ranges");
						List<String> ContentRanges=headers.get("Content-Range");
						// Content-Range has the form "bytes start-end/total". Text after "/"
						// becomes the total, so "bytes 5000-9999/10000" gives 10000, and the
						// parsed start seeds offset so progress counts bytes already saved. If the
						// server ignored the range, offset stays 0 and the file is rewritten.
						if(Ranges!=null&&Ranges.size()>0&&ContentRanges!=null&&ContentRanges.size()>0&&Ranges.get(0).equals("bytes")){
							//支持断点续传
							offset=JKConvert.toInt(JKAnalysis.GetMiddleString(ContentRanges.get(0), " ", "-"));
							fileTotalSize=JKConvert.toInt(ContentRanges.get(0).substring(ContentRanges.get(0).indexOf("/")+1));
						}else{
							//不支持断点续传
							offset=0;
						}
					}

					// Appended only when the server answers with a range, so resumed data follows the
					// bytes already on disk; a full body rewrites the file.
					outputStream=new BufferedOutputStream(new FileOutputStream(savePath, connection.getHeaderField("Content-Range")!=null));

					//开始读取
                    int bytesRead = 0;
                    int bufferSize=16384;
                    byte[] buffer = new byte[bufferSize];
                    // Reads up to 16 KB at a time and posts one progress message per chunk, with
                    // arg1 as bytes so far and arg2 as the total.
                    while((bytesRead = inputStream.read(buffer, 0, bufferSize)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        offset+=bytesRead;

                        //更新进度
                        if(listener!=null){
                            Message msg=handler.obtainMessage(progressWhat);
                            msg.arg1=offset;
                            msg.arg2=fileTotalSize;
                            handler.sendMessage(msg);
                        }
                    }

                    //结束下载
                    outputStream.close();//关闭输出流

                    //通知结束
                    if(listener!=null){
                        Message msg=handler.obtainMessage(statusWhat);
                        // Success needs the file length to equal the total. With a total of 10000
                        // and 9000 bytes on disk, the status is 2; an unknown length of -1 also
                        // gives 2.
                        if(fileTotalSize==JKFile.GetFileSize(savePath)){
                            //下载成功
                            msg.arg1=1;
                            handler.sendMessage(msg);
                        }else{
                            //断线了
                            msg.arg1=2;
                            handler.sendMessage(msg);
                        }
                    }
				}catch(IOException e){
					//通知结束
					Message msg=handler.obtainMessage(statusWhat);
					// Errors map to -3 for a timeout, -4 for a socket closed by disconnect and -2
					// for anything else. The status is sent even without a listener, because the
					// Handler checks for one.
					if(e instanceof SocketTimeoutException){
						msg.arg1=-3;
					}else if(e instanceof SocketException && e.getMessage().equals("Socket closed")){
						msg.arg1=-4;
					}else{
						LogUtils.error("发送http协议失败.原因为"+e.getMessage());
						msg.arg1=-2;
					}
					handler.sendMessage(msg);
				}finally{
					// Closes the stream when an exception skipped the close inside the try.
					if(outputStream!=null){
						try{
							outputStream.close();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
}
