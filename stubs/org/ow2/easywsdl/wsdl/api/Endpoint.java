package org.ow2.easywsdl.wsdl.api;

/**
 * Stand-in for the bus maker's WSDL library: an endpoint (WSDL 1.1 port) of a service.
 */
public class Endpoint {

	private final String name;

	private final Binding binding;

	private final String address;

	public Endpoint(final String name, final Binding binding, final String address) {
		this.name = name;
		this.binding = binding;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public Binding getBinding() {
		return binding;
	}

	public String getAddress() {
		return address;
	}
}
