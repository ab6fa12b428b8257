package org.ow2.petals.jmx.exception;

/**
 * Stand-in for the bus maker's JMX client exception: thrown when a connection to a node's JMX
 * server fails.
 */
public class ConnectionErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionErrorException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
