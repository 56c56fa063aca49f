/*
 * Unpacks a zip archive into a folder while refusing entries whose resolved path falls outside
 * that folder, and packs a list of files into a new flat zip archive. Both methods copy data in
 * chunks and close their streams in finally blocks.
 */
package com.jalbevex.qrcodescanner;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

	private static final int optionCount = 8;

	// 파일 압축에 이용할 버퍼크기
	private static final int bufferSize = 80000; // 80K
	private static final int smallBufferSize = 2048; // 2K

	/**
	 * Returns the names of rejected entries, or null when every entry was written.
	 */
	public String[] extractZip(String zipFileName, String outputPath) throws Exception {
		// make sure the output folder exists
		ensureDirectory(outputPath);

		FileInputStream fis = new FileInputStream(zipFileName);
		ZipInputStream zis = new ZipInputStream(fis);
		ZipEntry ze = null;
		
		ScannerUtils.StringList rejectedEntries = null;
		String basePath = new File(outputPath, ".").getCanonicalPath();
		// The trailing separator stops a sibling folder from passing the prefix test: with base
		// "/data/out", "/data/outside/x" does not start with "/data/out/", and "../x.txt", which
		// resolves to "/data/x.txt", is rejected as well.
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		try {
			while ((ze = zis.getNextEntry()) != null) {
				String entryPath = new File(outputPath, ze.getName()).getCanonicalPath();
				boolean inside = entryPath.equals(basePath) || entryPath.startsWith(basePrefix);
				if (ze.isDirectory()) {
					if (inside) ensureDirectory(entryPath);
					else {
						if (rejectedEntries == null) rejectedEntries = new ScannerUtils.StringList();
						rejectedEntries.add(ze.getName());
					}
				}
				else {
					// entries that would land outside the output folder are skipped and reported
					if (!inside || entryPath.equals(basePath)) {
						if (rejectedEntries == null) rejectedEntries = new ScannerUtils.StringList();
						rejectedEntries.add(ze.getName());
					}
					else {
						ensureDirectory(new File(entryPath).getParent());
						FileOutputStream fos = new FileOutputStream(new File(entryPath));
						try {
							byte[] buffer = new byte[100000];
							int len = 0;
							while ((len = zis.read(buffer)) != -1) fos.write(buffer, 0, len);
							zis.closeEntry();
						} finally {
							fos.close();
						}
					}
				}
			}
		} finally {
			// Closing the ZipInputStream also closes the FileInputStream beneath it.
			zis.close();
		}

		if (rejectedEntries != null) return rejectedEntries.compact();
		return null;
	}

	/**
	 * Each file is stored under the text after its last '/', so the archive is flat. Two inputs
	 * with the same final name make putNextEntry throw a ZipException for the duplicate.
	 */
	public void compressFiles(String[] fileFullNames, String zipFileFullName) throws Exception {
        FileOutputStream dest = new FileOutputStream(zipFileFullName);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
        byte data[] = new byte[bufferSize];

        int fileCount = fileFullNames.length;
        try {
            for(int i = 0; i < fileCount; i++) {
                Log.v("Compress", "Adding: " + fileFullNames[i]);
                FileInputStream fi = new FileInputStream(fileFullNames[i]);
                BufferedInputStream origin = new BufferedInputStream(fi, bufferSize);
                try {
                    String fileFullName = fileFullNames[i];
                    ZipEntry entry = new ZipEntry(fileFullName.substring(fileFullName.lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, bufferSize)) != -1) out.write(data, 0, count);
                } finally {
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
	}
	
	/**
	 * Creates the folder and any missing parents only when the path is not already a directory.
	 */
	private void ensureDirectory(String dirName) throws Exception {
		File dir = new File(dirName);
		if (!dir.isDirectory()) dir.mkdirs();
	}
}
// ------------ zip compression ends ---------------
