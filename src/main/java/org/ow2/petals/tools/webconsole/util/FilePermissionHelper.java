package org.ow2.petals.tools.webconsole.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * Sets POSIX permissions on files.
 */
public final class FilePermissionHelper {

	private FilePermissionHelper() {
	}

	/** Used to set the rights of a file.
	 * @param file File to update.
	 * @param rights Octal digits for owner, group and others: {7, 5, 5} is rwxr-xr-x.
	 * @param recursive Whether all that a folder holds is updated too.
	 * @throws IOException IOException
	 */
	public static void setRights(final File file, final int[] rights, final boolean recursive) throws IOException {
		// PosixFilePermission lists read, write and execute for owner, then group, then others.
		final PosixFilePermission[] all = PosixFilePermission.values();
		final Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
		for (int i = 0; i < 9; i++) {
			if ((rights[i / 3] & (4 >> (i % 3))) != 0) {
				permissions.add(all[i]);
			}
		}
		Files.setPosixFilePermissions(file.toPath(), permissions);
		if (recursive && file.isDirectory()) {
			for (final File child : file.listFiles()) {
				setRights(child, rights, true);
			}
		}
	}
}
