package org.ow2.easywsdl.wsdl.api;

import javax.xml.namespace.QName;

/**
 * Stand-in for the bus maker's WSDL library: an interface (WSDL 1.1 port type).
 */
public class InterfaceType {

	private final QName qName;

	public InterfaceType(final QName qName) {
		this.qName = qName;
	}

	public QName getQName() {
		return qName;
	}
}
