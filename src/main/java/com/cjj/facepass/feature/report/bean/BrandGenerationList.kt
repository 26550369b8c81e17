/*
 * Wraps the age brackets that BrandGenerationResult carries as its data payload.
 */
package com.cjj.facepass.feature.report.bean

data class BrandGenerationList(
    val list: List<BrandGenerationData>
)
