/*
 * Response payload of the presigned-URL request; uploadUrl may be null.
 */
package com.brivitro.framework.zmas.branch.event.net

data class PresignedUrl(val uploadUrl: String?)
