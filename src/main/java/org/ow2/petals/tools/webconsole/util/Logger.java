/*
 * Writes console messages through one shared instance, prefixing each text with its level and
 * printing it to standard output.
 */
package org.ow2.petals.tools.webconsole.util;

public final class Logger {

    private static final String INFORMATION = "INFO: ";
    private static final String ERROR = "ERROR: ";
    private static final String WARNING = "WARNING: ";

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public void logInformation(final String information) {
        System.out.println(INFORMATION + information);
    }

    public void logWarning(final String warning) {
        System.out.println(WARNING + warning);
    }

    public void logErrorMessage(final String error) {
        System.out.println(ERROR + error);
    }

    /**
     * Stack traces go to standard error, not standard output.
     */
    public void logThrowable(final Throwable throwable) {
        throwable.printStackTrace();
    }

    public static Logger getInstance() {
        return INSTANCE;
    }
}
