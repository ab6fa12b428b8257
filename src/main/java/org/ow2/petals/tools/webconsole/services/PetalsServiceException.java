package org.ow2.petals.tools.webconsole.services;

/**
 * Thrown when a service of the web console fails.
 */
public class PetalsServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PetalsServiceException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
