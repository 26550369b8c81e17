/*
 * Pairs the lastOrdinary counts, split by sex into ten age buckets, with a list of
 * FPMainCustomerData1 entries that each carry their own bucket counts. Every count starts at zero.
 */
package com.cjj.facepass.feature.report.bean;

import java.util.ArrayList;

public class FPMainReportData1 {
	public int lastOrdinaryVips = 0;

	/**
	 * The bucket suffixes 1 to 10 follow the same numbering as FPMainCustomerData1's age fields.
	 */
	public int lastOrdinaryMalesage1 = 0;
	public int lastOrdinaryFemalesage1 = 0;
	public int lastOrdinaryMalesage2 = 0;
	public int lastOrdinaryFemalesage2 = 0;
	public int lastOrdinaryMalesage3 = 0;
	public int lastOrdinaryFemalesage3 = 0;
	public int lastOrdinaryMalesage4 = 0;
	public int lastOrdinaryFemalesage4 = 0;
	public int lastOrdinaryMalesage5 = 0;
	public int lastOrdinaryFemalesage5 = 0;
	public int lastOrdinaryMalesage6 = 0;
	public int lastOrdinaryFemalesage6 = 0;
	public int lastOrdinaryMalesage7 = 0;
	public int lastOrdinaryFemalesage7 = 0;
	public int lastOrdinaryMalesage8 = 0;
	public int lastOrdinaryFemalesage8 = 0;
	public int lastOrdinaryMalesage9 = 0;
	public int lastOrdinaryFemalesage9 = 0;
	public int lastOrdinaryMalesage10 = 0;
	public int lastOrdinaryFemalesage10 = 0;

	/**
	 * Starts as an empty list, so it can be iterated without a null check unless it is reassigned.
	 */
	public ArrayList<FPMainCustomerData1> customer = new ArrayList<>();

	public FPMainReportData1() {

	}

}
