package org.ow2.easywsdl.wsdl.api;

/**
 * Stand-in for the bus maker's WSDL library: thrown for a document that can not be read as a WSDL.
 */
public class WSDLException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSDLException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
