/*
 * Returns a per-installation ID: a random UUID stored in the INSTALLATION file under getFilesDir,
 * read once and kept in sID for the rest of the process. Because id is synchronized, two threads
 * cannot both create the file.
 */
package com.britenor.xxz.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 本次安装的唯一标识（phoneMark）。第一次调用时生成一个随机 UUID 写入应用私有目录，之后一直读取同一个值；
 * 卸载重装后会得到新的标识。
 */
public class InstallationUtil {

	private static final String INSTALLATION = "INSTALLATION";

	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				// 文件读写失败时本次进程内使用临时标识，下次启动再尝试写入
				e.printStackTrace();
				sID = UUID.randomUUID().toString();
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		FileInputStream in = new FileInputStream(installation);
		try {
			// The buffer is sized from the file length; read may return fewer bytes, so the loop
			// runs until the buffer is full or the stream ends.
			byte[] bytes = new byte[(int) installation.length()];
			int off = 0;
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			String id = new String(bytes, 0, off, "UTF-8").trim();
			if (id.length() == 0) {
				// 空文件（例如上次写入中断）重新生成
				writeInstallationFile(installation);
				return readInstallationFile(installation);
			}
			return id;
		} finally {
			in.close();
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
