package org.ow2.easywsdl.wsdl.api.abstractItf;

/**
 * Stand-in for the bus maker's WSDL library: the WSDL versions of a description.
 */
public interface AbsItfDescription {

	/**
	 * The WSDL versions that a description can have.
	 */
	enum WSDLVersionConstants {
		WSDL11, WSDL20
	}
}
