package dravedor.erp.framework.util;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the ERP framework's file utilities.
 */
public class FileUtils {
	private static File tempDirectory;

	/**
	 * Deletes the folder and everything in it.
	 */
	public static void deleteDirectory(File dir) throws IOException {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else if (!child.delete()) {
					throw new IOException("无法删除文件：" + child.getAbsolutePath());
				}
			}
		}
		if (!dir.delete()) {
			throw new IOException("无法删除目录：" + dir.getAbsolutePath());
		}
	}

	public static void setTempDirectory(File dir) {
		tempDirectory = dir;
	}
}
