package com.brivitro.framework.zrn.utils;

import androidx.core.content.FileProvider;

/**
 * 拍照、录像输出文件的 content:// 地址。getUriForFile 按 authority 找清单里已声明的
 * FileProvider（&lt;包名&gt;.fileprovider），所以本类不必在清单中声明
 */
public class ZRNFileProvider extends FileProvider {
}
