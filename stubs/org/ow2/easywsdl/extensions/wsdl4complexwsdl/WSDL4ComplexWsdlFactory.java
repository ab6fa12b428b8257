package org.ow2.easywsdl.extensions.wsdl4complexwsdl;

import org.ow2.easywsdl.extensions.wsdl4complexwsdl.api.WSDL4ComplexWsdlReader;

/**
 * Stand-in for the bus maker's WSDL library: gives WSDL readers.
 */
public class WSDL4ComplexWsdlFactory {

	public static WSDL4ComplexWsdlFactory newInstance() {
		return new WSDL4ComplexWsdlFactory();
	}

	public WSDL4ComplexWsdlReader newWSDLReader() {
		return new WSDL4ComplexWsdlReader();
	}
}
