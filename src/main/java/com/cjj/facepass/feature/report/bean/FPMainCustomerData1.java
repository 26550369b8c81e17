/*
 * Holds entry counts split by sex into ten age buckets for one time value, plus a member count.
 * The two getters let callers loop over the buckets with a zero-based index instead of naming each
 * field.
 */
package com.cjj.facepass.feature.report.bean;

public class FPMainCustomerData1 {
	public int femalesage3 = 0;
	public int femalesage2 = 0;
	public int femalesage1 = 0;
	public String time = "";
	public int femalesage5 = 0;
	public int femalesage4 = 0;
	public int femalesage6 = 0;
	public int femalesage7 = 0;
	public int femalesage8 = 0;
	public int femalesage9 = 0;
	public int femalesage10 = 0;

	public int malesage10 = 0;
	public int malesage9 = 0;
	public int malesage8 = 0;
	public int malesage7 = 0;
	public int malesage6 = 0;
	public int malesage5 = 0;
	public int malesage4 = 0;
	public int malesage3 = 0;
	public int malesage2 = 0;
	public int malesage1 = 0;
	public int vips = 0;// 会员数

	public FPMainCustomerData1() {

	}

	/**
	 * Maps index 0 to 9 onto femalesage1 to femalesage10, so 2 returns femalesage3. Any other
	 * index, negative ones included, returns 0.
	 */
	public int getFemalesAge(int age) {
		switch (age) {
		case 0:
			return femalesage1;
		case 1:
			return femalesage2;
		case 2:
			return femalesage3;
		case 3:
			return femalesage4;
		case 4:
			return femalesage5;
		case 5:
			return femalesage6;
		case 6:
			return femalesage7;
		case 7:
			return femalesage8;
		case 8:
			return femalesage9;
		case 9:
			return femalesage10;

		default:
			return 0;
		}
	}

	/**
	 * Uses the same mapping for males, so 9 returns malesage10. Out-of-range indices return 0.
	 */
	public int getMalesAge(int age) {
		switch (age) {
		case 0:
			return malesage1;
		case 1:
			return malesage2;
		case 2:
			return malesage3;
		case 3:
			return malesage4;
		case 4:
			return malesage5;
		case 5:
			return malesage6;
		case 6:
			return malesage7;
		case 7:
			return malesage8;
		case 8:
			return malesage9;
		case 9:
			return malesage10;

		default:
			return 0;
		}
	}

}
