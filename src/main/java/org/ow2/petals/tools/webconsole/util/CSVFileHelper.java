package org.ow2.petals.tools.webconsole.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a CSV file: one array of fields, split on commas, for each line.
 */
public class CSVFileHelper {

	private final File file;

	/**
	 * @param file CSV file to read.
	 */
	public CSVFileHelper(final File file) {
		this.file = file;
	}

	/** Used to read the lines of the file.
	 * @return List containing each line of the file stored in a array of String
	 * @throws IOException IOException
	 */
	public List<String[]> getData() throws IOException {
		final List<String[]> data = new ArrayList<String[]>();
		for (final String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			data.add(line.split(",", -1));
		}
		return data;
	}
}
