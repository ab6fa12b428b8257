package org.ow2.easywsdl.wsdl.api;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Stand-in for the bus maker's WSDL library: a service of a description and its endpoints.
 */
public class Service {

	private final QName qName;

	private final List<Endpoint> endpoints;

	public Service(final QName qName, final List<Endpoint> endpoints) {
		this.qName = qName;
		this.endpoints = endpoints;
	}

	public QName getQName() {
		return qName;
	}

	public List<Endpoint> getEndpoints() {
		return endpoints;
	}
}
