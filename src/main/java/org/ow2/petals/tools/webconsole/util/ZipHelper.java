package org.ow2.petals.tools.webconsole.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extracts and builds zip archives.
 */
public final class ZipHelper {

	private ZipHelper() {
	}

	/** Used to extract every entry of an archive under a directory.
	 * @param archive Path of the archive.
	 * @param directory Path of the directory, created with the folders the entries need.
	 * @param deleteArchive Whether the archive is deleted once extracted.
	 * @throws IOException IOException
	 */
	public static void decompress(final String archive, final String directory, final boolean deleteArchive)
			throws IOException {
		final File root = new File(directory);
		final ZipFile zip = new ZipFile(archive);
		try {
			final Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				final File target = new File(root, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					Files.copy(zip.getInputStream(entry), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} finally {
			zip.close();
		}
		if (deleteArchive && !new File(archive).delete()) {
			Logger.getInstance().logInformation("Unable to delete file: " + archive);
		}
	}

	/** Used to build an archive from files and folders, named relative to their parent folder.
	 * @param files Files and folders to put in the archive, with all that the folders hold.
	 * @param archive Archive to write.
	 * @param level Deflater compression level.
	 * @throws IOException IOException
	 */
	public static void compress(final File[] files, final File archive, final int level) throws IOException {
		final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
		try {
			out.setLevel(level);
			for (final File file : files) {
				add(out, file, file.getName());
			}
		} finally {
			out.close();
		}
	}

	private static void add(final ZipOutputStream out, final File file, final String name) throws IOException {
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			for (final File child : file.listFiles()) {
				add(out, child, name + "/" + child.getName());
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			Files.copy(file.toPath(), out);
			out.closeEntry();
		}
	}
}
