/*
 * Extracts a zip archive entry by entry into a folder, creating it and any parent folders entries
 * need; the first entry whose path leaves the folder stops the work with an IOException, and files
 * already written stay.
 */
package com.britenor.framework.utils.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public class ZipTools {

	/**
	 * Unpacks every entry of zipFileString under outPathString, keeping the folders of the
	 * archive. An entry that would land outside outPathString is refused.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		File outDir = new File(outPathString);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		// The trailing separator keeps a sibling such as "out2" from passing the check for "out".
		String outCanonical = outDir.getCanonicalPath() + File.separator;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry zipEntry;
			byte[] buffer = new byte[8192];
			while ((zipEntry = inZip.getNextEntry()) != null) {
				String name = zipEntry.getName();
				File target = new File(outDir, name);
				// Canonical paths resolve ".." and links, so an entry such as "../x" maps outside
				// and is refused.
				if (!target.getCanonicalPath().startsWith(outCanonical)) {
					throw new IOException("zip entry outside target folder: " + name);
				}
				if (zipEntry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				// Archives may list files without separate folder entries, so parents are made
				// here.
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					// read returns -1 at the end of the current entry, not of the archive;
					// getNextEntry then moves on.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					// Each output file is closed even if a write fails.
					out.close();
				}
			}
		} finally {
			inZip.close();
		}
	}
}
