package org.ow2.easywsdl.wsdl.api;

import java.util.List;

import org.ow2.easywsdl.wsdl.api.abstractItf.AbsItfDescription;

/**
 * Stand-in for the bus maker's WSDL library: a WSDL document as read, with its services.
 */
public class Description implements AbsItfDescription {

	private final String targetNamespace;

	private final WSDLVersionConstants version;

	private final List<Service> services;

	public Description(final String targetNamespace, final WSDLVersionConstants version, final List<Service> services) {
		this.targetNamespace = targetNamespace;
		this.version = version;
		this.services = services;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public WSDLVersionConstants getVersion() {
		return version;
	}

	public List<Service> getServices() {
		return services;
	}
}
