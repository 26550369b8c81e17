/*
 * Response envelope that pairs the bracket list with a message and an integer success field.
 */
package com.cjj.facepass.feature.report.bean

data class BrandGenerationResult(
    val data: BrandGenerationList,
    val message: String,
    val success: Int
)
