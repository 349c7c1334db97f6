package com.jallatix.creditpayment.Utils;

import java.io.File;

/**
 * Deletes a file or a folder with everything in it.
 */
public class DeleteDirectory {

	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}
}
