/*
 * Describes an age range as one row of a multi-type list; getItemType returns the mutable type
 * field, which defaults to 1.
 */
package com.cjj.facepass.feature.leftdrawer.bean

import com.recycler.adapter.base.entity.MultiItem

data class BrandAgeData(
    var startAge: Int = 0, //开始年龄
    var endAge: Int = 0, //结束年龄
    var type: Int = 1 //列表项类型
) : MultiItem {

    override fun getItemType(): Int = type
}
