/*
 * Unpacks the zip at zipPath into destinationDir entry by entry. Each name is resolved and checked
 * against the folder's canonical path; directory entries become folders and file entries are
 * copied through an 8 KB buffer. Every stream, and the zip itself, is closed in a finally block
 * even when a copy fails.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Writes every entry of a zip, with its contents, under a folder; refuses entries outside it. */
public class ZipExtractor {
	private final String zipPath;
	private final String destinationDir;

	public ZipExtractor(String zipPath, String destinationDir) {
		this.zipPath = zipPath;
		this.destinationDir = destinationDir;
	}

	public void extract() throws IOException {
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			// The trailing separator makes root "/a/out/", so a sibling path such as "/a/out2/x"
			// does not pass the prefix test.
			String root = new File(destinationDir).getCanonicalPath() + File.separator;
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = e.nextElement();
				File out = new File(destinationDir, entry.getName());
				if (!out.getCanonicalPath().startsWith(root)) {
					// Stops the whole extraction; entries already written stay on disk.
					throw new IOException("Invalid zip entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made here because a zip need not list its directories as
				// separate entries.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				try {
					FileOutputStream os = new FileOutputStream(out);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1; ) {
							os.write(buf, 0, n);
						}
					} finally {
						os.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
