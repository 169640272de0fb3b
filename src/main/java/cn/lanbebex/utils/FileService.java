/*
 * Removes a leftover upgrade package from a fixed folder under external storage.
 */
package cn.lanbebex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileService {
	/**
	 * 删除 SD 卡 LDDownload 目录下旧的升级包 Update.apk
	 */
	public void delToSDLDDownloadUpdate_apk(Context context) {
		try {
			File file = new File(new File(Environment.getExternalStorageDirectory(), "LDDownload"), "Update.apk");
			if (file.exists()) {
				// The result of delete is not checked, so a file that cannot be removed is left
				// without notice.
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
