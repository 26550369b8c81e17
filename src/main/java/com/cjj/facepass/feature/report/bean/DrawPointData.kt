/*
 * Pairs an Int resource with a name; both fields can be reassigned after construction.
 */
package com.cjj.facepass.feature.report.bean

data class DrawPointData(var resource: Int, var name: String)
