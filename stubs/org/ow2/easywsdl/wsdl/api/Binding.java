package org.ow2.easywsdl.wsdl.api;

/**
 * Stand-in for the bus maker's WSDL library: the binding of an endpoint, with the interface it binds.
 */
public class Binding {

	private final InterfaceType interfaceType;

	public Binding(final InterfaceType interfaceType) {
		this.interfaceType = interfaceType;
	}

	public InterfaceType getInterface() {
		return interfaceType;
	}
}
