/*
 * Result listing chosen images, each item holding a nullable url and a type string.
 */
package com.brivitro.framework.webapp.zt.api.bean.response

data class ChooseImagesResult(
    var tempFilePaths: MutableList<ChooseImagesItem>
){
    companion object{
        data class ChooseImagesItem(
            var url: String?,
            var type: String
        )

    }
}
