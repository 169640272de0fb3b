/*
 * Writes a byte array into LDDownload under external storage, creating the directory first if
 * needed; an existing file with that name is truncated and overwritten.
 */
package cn.lanbebex.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileSaver {
	/**
	 * 保存到 SD 卡 LDDownload 目录，返回保存的文件
	 */
	public File saveFile(String fileName, byte[] data) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "LDDownload");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		// The stream is closed in finally, so a failed write still releases it before the
		// exception propagates.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file;
	}
}
