package org.ow2.petals.tools.webconsole.util;

/**
 * Logging levels that the 'logging.level' property of general.properties can name.
 */
public enum LogLevel {
	HIGH;

	/** Used to obtain the level named by a property value.
	 * @param value Property value, such as "HIGH".
	 * @return The level of that name, or null when none has it.
	 */
	public static LogLevel formValue(final String value) {
		for (final LogLevel level : values()) {
			if (level.name().equals(value.trim())) {
				return level;
			}
		}
		return null;
	}
}
