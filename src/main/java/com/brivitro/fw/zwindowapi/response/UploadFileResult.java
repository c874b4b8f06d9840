package com.brivitro.fw.zwindowapi.response;

import com.brivitro.framework.zmas.upload.FileUploadBean;

/**
 * 文件上传结果 of the web upload (UploadWebFile): the same answer as the file server's FileUploadBean,
 * the name the file was stored under.
 */
public class UploadFileResult extends FileUploadBean {
}
