/*
 * Wraps one Android MediaCodec as either an H.264 (AVC) encoder or decoder for raw YUV420 frames.
 * Init checks for a matching codec, allocates the shared input array byInData and output holder
 * m_OutData, and configures and starts the codec; GetCodecInfo reports which YUV layout the caller
 * must supply. The caller fills byInData, then calls Encode or Decode with the byte count, and
 * reads the result through GetData; the same OutData is reused by every call. The encoder keeps
 * its first SPS output and prepends it to each IDR frame. Clean stops and releases the codec.
 */
package com.briletor.plugin.android;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class pgSysVideoCodec {
    public static final int COLOR_FORMAT_Null		= 0;
    public static final int COLOR_FORMAT_YUV420P	= 1;
    public static final int COLOR_FORMAT_YUV420SP	= 2;

    /**
     * Color layout the caller must use for input frames, as one of the COLOR_FORMAT constants.
     */
    public static class CodecInfo {
        public int	iColorFormat = COLOR_FORMAT_Null;
    };

    /**
     * Output holder reused across calls; iDataSize gives the valid length and iKeyFrame is 1 only
     * for an encoded IDR frame with SPS in front.
     */
    public static class OutData{
    	public byte[]	byData = null;
        public int		iDataSize = 0;
        public int		iKeyFrame = 0;
        
        public OutData(int iMaxDataSize) {
        	byData = new byte[iMaxDataSize];
        }
    };

    /**
     * NAL unit types, read from the low 5 bits of the byte after a four-byte start code.
     */
    private static final int H264NAL_TYPE_NAL = 0;
	/** Non-IDR (Instantaneous Decoding Refresh),non-disposable slice */
	private static final int H264NAL_TYPE_SLICE = 1;
	/** non-IDR,A slice layler data partition */
	private static final int H264NAL_TYPE_SLICE_DPA = 2;
	/** non-IDR,B slice layler data partition */
	private static final int H264NAL_TYPE_SLICE_DPB = 3;
	/** non-IDR,C slice layler data partition */
	private static final int H264NAL_TYPE_SLICE_DPC = 4;
	/** slice of an IDR picture */
	private static final int H264NAL_TYPE_SLICE_IDR = 5;
	/** supplemental enhancement information(SEI) */
	private static final int H264NAL_TYPE_SEI = 6;
	/** sequence parameter set */
	private static final int H264NAL_TYPE_SPS = 7;
	/** picture parameter set */
	private static final int H264NAL_TYPE_PPS = 8;

    /**
     * Input array the caller fills before Encode or Decode; Init sizes it at width*height*3 bytes.
     */
    public byte[]	byInData = null;

    private MediaCodec					m_MediaCodec = null;
    private BufferInfo					m_BufferInfo = null;
    private pgSysVideoCodec.CodecInfo	m_CodecInfo = null;
    private byte[]						m_byBufSPS = null;
    /**
     * MediaCodecInfo color format constant chosen by CheckCodec, or -1 when unset.
     */
    private int							m_iColorFormat = -1;
    /**
     * Microseconds between presentation timestamps of encoder input.
     */
    private int							m_iFrameInterval = -1;
    private int							m_iFrameCount = 0;
    private pgSysVideoCodec.OutData		m_OutData = null;
    /**
     * Nonzero selects encoder mode; Encode only works when it is nonzero and Decode only when it
     * is zero.
     */
    private int							m_iEncode = 0;

	/**
	 * Takes the first codec of the wanted direction that supports the MIME type, then its first
	 * color format that is YUV420 planar or semi-planar; returns false if either is missing or any
	 * exception occurs.
	 */
	private boolean CheckCodec(String strMime, boolean bEncoder) {
		try {
	        MediaCodecInfo mediaCodecInfo = null;
	        int numCodecs = MediaCodecList.getCodecCount();
	        for(int i = 0; i < numCodecs; i ++) {
	        	MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
	        	if(codecInfo.isEncoder() == bEncoder) {
		        	String[] types = codecInfo.getSupportedTypes();
		            for (int j = 0; j < types.length; j++) {
		            	if(types[j].equals(strMime)) {
		            		mediaCodecInfo = codecInfo;
		            		break;
		            	}
		            }
		            if(mediaCodecInfo != null) {
		            	break;
		            }
	        	}
	        }
			if(mediaCodecInfo == null) {
	        	Log.d("pgnpp", "CameraView.Start, Not support '" + strMime + "' codec!");
				return false;
			}
			int	iColorFormat = -1;
			MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(strMime);
	        for (int i = 0; i < codecCapabilities.colorFormats.length; i ++) {
	        	Log.d("pgnpp", "CameraView.Start, support color format=" + codecCapabilities.colorFormats[i]);
	        	if(codecCapabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
	        			|| codecCapabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
	        		iColorFormat = codecCapabilities.colorFormats[i];
	        		break;
	        	}
	        }
			if((iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
					|| (iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
				m_iColorFormat = iColorFormat;
			} else {
	        	Log.d("pgnpp", "CameraView.Start, Not support 'YUV420SP' or 'YUV420P' color format!");
				return false;
	        }
			m_CodecInfo = new pgSysVideoCodec.CodecInfo();
			if(iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
				m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420SP;
			} else if(iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420P;
			}
		} catch(Exception ex) {
        	Log.d("pgnpp", "CameraView.CheckCodec, ex=" + ex.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Timestamp for the next encoder input: 128 plus the frame count times the interval, so at 30
	 * fps (interval 33000) the third frame gets 128 + 2*33000 = 66128.
	 */
	private long GetFrameTime() {
		long	frameTime = 0;
		frameTime = 128 + (long)m_iFrameCount * m_iFrameInterval;
		m_iFrameCount ++;
		return frameTime;
	}

	/**
	 * Drops the codec and resets timing so Init can be called again.
	 */
	public void Clean() {
    	try {
	        if(m_MediaCodec != null){
	        	m_MediaCodec.stop();
	        	m_MediaCodec.release();
	        	m_MediaCodec = null;
	        	m_byBufSPS = null;
	        	m_OutData = null;
	        	byInData = null;
	        }
	        m_BufferInfo = null;
	        m_iColorFormat = -1;
	        m_iFrameInterval = -1;
	        m_iFrameCount = 0;
    	} catch(Exception ex) {
        	Log.d("pgnpp", "pgSysVideoCodec.Clean: ex=" + ex.toString());
    	}
    }

    /**
     * Feeds one compressed unit and waits for at most one decoded frame; returns 1 when a frame
     * was copied into m_OutData, else 0.
     */
    public int Decode(int iSizeCmp, int iKeyFrame) {
    	try {
	    	if(m_iEncode != 0) {
	    		return 0;
	    	}
	    	if(byInData == null) {
	    		return 0;
	    	}
	    	boolean	bNeedOutput = false;
	        ByteBuffer[] inputBuffers  = m_MediaCodec.getInputBuffers();
	        ByteBuffer[] outputBuffers = m_MediaCodec.getOutputBuffers();
	        // A timeout of -1 waits without limit for a free input buffer.
	        int inputBufIndex = m_MediaCodec.dequeueInputBuffer(-1);
	        if (inputBufIndex >= 0) {
	            ByteBuffer inputBuf =  inputBuffers[inputBufIndex];
	            ((Buffer)inputBuf).clear();
	            inputBuf.put(byInData, 0, iSizeCmp);
	    		// The decoder input gets timestamp 0 and no flags; iKeyFrame is only used in the
	    		// log.
	    		m_MediaCodec.queueInputBuffer(inputBufIndex, 0, iSizeCmp, 0, 0);
	        }
	        
	        // Waits up to 20000 microseconds (20 ms) for output; a frame that arrives later is
	        // picked up by a later call.
	        int outputBufIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
	        if (outputBufIndex >= 0) {
                int	iOutSize = m_BufferInfo.size;
                ByteBuffer outBuf = outputBuffers[outputBufIndex];
                outBuf.get(m_OutData.byData, 0, iOutSize);
                m_OutData.iDataSize = iOutSize;
                bNeedOutput = true;
                m_MediaCodec.releaseOutputBuffer(outputBufIndex, false);
	        }
	        if(!bNeedOutput) {
	        	Log.d("pgnpp", "pgSysVideoCodec.Decode: Not output frame. iSizeCmp=" + iSizeCmp + ", iKeyFrame=" + iKeyFrame);
	        }
	        return bNeedOutput ? 1 : 0;
    	} catch(Exception ex) {
        	Log.d("pgnpp", "pgSysVideoCodec.Decode: ex=" + ex.toString());
    		return 0;
    	}
    }
    
    /**
     * Feeds one raw frame and returns 1 once an encoded frame is in m_OutData, or 0 if the encoder
     * produced none yet.
     */
    public int Encode(int iSizeBmp, int iKeyFrame) {
    	try {
	    	if(m_iEncode == 0) {
	    		return 0;
	    	}
	    	if(byInData == null) {
	    		return 0;
	    	}
	    	int		iRet = 0;
	        ByteBuffer[] inputBuffers  = m_MediaCodec.getInputBuffers();
	        ByteBuffer[] outputBuffers = m_MediaCodec.getOutputBuffers();
	        int inputBufIndex = m_MediaCodec.dequeueInputBuffer(-1);
	        if (inputBufIndex >= 0) {
	            ByteBuffer inputBuf =  inputBuffers[inputBufIndex];
	            ((Buffer)inputBuf).clear();
	            inputBuf.put(byInData, 0, iSizeBmp);
	    		// The flags stay 0; a key frame is only requested through setParameters below.
	    		int flags = 0;
	    		if(iKeyFrame != 0) {
	    			// Asks the encoder to emit a sync frame as soon as possible.
	    			Bundle params = new Bundle();
	    			params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
	    			m_MediaCodec.setParameters(params);
	    			Log.d("pgnpp", "pgSysVideoCodec.Encode: force key frame");
	    		}
	    		m_MediaCodec.queueInputBuffer(inputBufIndex, 0, iSizeBmp, GetFrameTime(), flags);
	        }
	        
	        int outputBufIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
	        // The first wait is 20 ms, then further outputs are drained with no wait; the loop
	        // stops at the first frame handed to the caller, so the SPS buffer alone never ends
	        // it.
	        while(outputBufIndex >= 0) {
        		m_OutData.iDataSize = 0;
        		m_OutData.iKeyFrame = 0;
	            int		iOutSize = m_BufferInfo.size;
	            // Until the SPS is stored, output buffers are only checked for it and never
	            // returned; a buffer starting 00 00 00 01 with NAL type 7 is copied whole into
	            // m_byBufSPS.
	            if(m_byBufSPS == null) {
	            	if((outputBuffers[outputBufIndex].get(4) & 0x1F) == pgSysVideoCodec.H264NAL_TYPE_SPS
	            			&& outputBuffers[outputBufIndex].get(0) == 0x00
	            			&& outputBuffers[outputBufIndex].get(1) == 0x00
	            			&& outputBuffers[outputBufIndex].get(2) == 0x00
	            			&& outputBuffers[outputBufIndex].get(3) == 0x01) {
	            		m_byBufSPS = new byte[iOutSize];
	            		outputBuffers[outputBufIndex].get(m_byBufSPS, 0, iOutSize);
	            		Log.d("pgnpp", "pgSysVideoCodec.Encode: Backup SPS head.");
	            	} else {
	            		String	strDat = "";
	            		for(int i = 0; i < 5; i ++) {
	            			strDat += String.format("%02X ", outputBuffers[outputBufIndex].get(i));
	            		}
	            		Log.d("pgnpp", "pgSysVideoCodec.Encode: There is no SPS head. Data: " + strDat);
	            	}
	            } else {
	            	// For an IDR slice the output is SPS bytes then frame bytes; with a 20-byte
	            	// SPS and 3000-byte frame iDataSize is 3020.
	            	if((outputBuffers[outputBufIndex].get(4) & 0x1F) == pgSysVideoCodec.H264NAL_TYPE_SLICE_IDR) {
	            		// Prepend the saved SPS header to key frames
	            		System.arraycopy(m_byBufSPS, 0, m_OutData.byData, 0, m_byBufSPS.length);
	            		outputBuffers[outputBufIndex].get(m_OutData.byData, m_byBufSPS.length, iOutSize);
	            		m_OutData.iDataSize = m_byBufSPS.length + iOutSize;
	            		m_OutData.iKeyFrame = 1;
	            	} else {
		                ByteBuffer outBuf = outputBuffers[outputBufIndex];
		                outBuf.get(m_OutData.byData, 0, iOutSize);
		                m_OutData.iDataSize = iOutSize;
	            	}
	                iRet = 1;
	            }
                m_MediaCodec.releaseOutputBuffer(outputBufIndex, false);
                if(iRet != 0) {
                	break;
                }
                // A zero timeout takes only output that is already waiting.
                outputBufIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 0);
	        }
	        if(iRet == 0) {
	        	Log.d("pgnpp", "pgSysVideoCodec.Encode: Not output frame. iSizeBmp=" + iSizeBmp + ", iKeyFrame=" + iKeyFrame);
	        }
	        return iRet;
    	} catch(Exception ex) {
        	Log.d("pgnpp", "pgSysVideoCodec.Encode: ex=" + ex.toString());
    		return 0;
    	}
    }
    
    public pgSysVideoCodec.CodecInfo GetCodecInfo() {
    	return m_CodecInfo;
    }
    
    public pgSysVideoCodec.OutData GetData() {
    	return m_OutData;
    }
    
    /**
     * Returns 1 on success and 0 if no suitable codec exists or setup throws; iType is not used.
     */
    public int Init(int iType, int iEncode, int iWidth, int iHeight, int iFrameRate, int iKeyInterval, int iBitrate) {
        try {
	        String strMime = MediaFormat.MIMETYPE_VIDEO_AVC;
	        if(!CheckCodec(strMime, iEncode != 0)) {
	        	return 0;
	        }
	        // Three bytes per pixel leaves room for any YUV420 frame, which needs 1.5.
	        int	iBytes = iWidth * iHeight * 3;
	        byInData = new byte[iBytes];
	        m_OutData = new OutData(iBytes);
	        if(iEncode != 0) {
		        MediaFormat format = MediaFormat.createVideoFormat(strMime, iWidth, iHeight);
		        format.setInteger(MediaFormat.KEY_BIT_RATE, iBitrate);
		        format.setInteger(MediaFormat.KEY_FRAME_RATE, iFrameRate);
		        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);
		        // KEY_I_FRAME_INTERVAL is in seconds, so the frame count is divided by the rate:
		        // 50/25 gives 2. The division rounds up, so 20/25 gives 1. A zero rate throws here, and
		        // Init returns 0 for an encoder.
		        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (iKeyInterval + iFrameRate - 1)/iFrameRate);
		        m_MediaCodec = MediaCodec.createEncoderByType(strMime);
		        m_MediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		        m_MediaCodec.start();
	        } else {
	        	MediaFormat	format = MediaFormat.createVideoFormat(strMime, iWidth, iHeight);
	        	format.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);
		        m_MediaCodec = MediaCodec.createDecoderByType(strMime);
		        m_MediaCodec.configure(format, null, null, 0);
	        	m_MediaCodec.start();
	        }
	        
	        m_BufferInfo = new BufferInfo();
	        if(iFrameRate != 0) {
	        	// Dividing before multiplying truncates: 30 fps gives 1000/30 = 33, then 33000
	        	// microseconds.
	        	m_iFrameInterval = 1000 / iFrameRate * 1000;
	        } else {
	        	m_iFrameInterval = 0;
	        }
	        m_iFrameCount = 0;
	        
	        m_iEncode = iEncode;
        } catch(Exception ex) {
        	Log.d("pgnpp", "pgSysVideoCodec.Init: ex=" + ex.toString());
        	return 0;
        }
        return 1;
    }
};
