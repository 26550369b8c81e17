/*
 * Holds one age bracket, from ageMin to ageMax, for a brandCode, along with its orderNo.
 */
package com.cjj.facepass.feature.report.bean

data class BrandGenerationData(
    val ageMax: Int,
    val ageMin: Int,
    val brandCode: String,
    val orderNo: Int
)
