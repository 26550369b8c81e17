/*
 * Pairs a star count with an image URL and path, defaulting to zero and empty.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPFaceStarData {
	public int stars;
	public String imageUrl;
	public String imagePath;
	
	public FPFaceStarData(){
		stars = 0;
		imageUrl = "";
		imagePath = "";
	}
}
