/*
 * Reads a WSDL 1.1 definitions or 2.0 description root with a namespace-aware JDK DOM and builds a
 * Description from it. Each service's ports or endpoints are matched by qualified name to a
 * top-level binding in the target namespace, whose type or interface attribute gives the
 * interface; a missing binding throws WSDLException. The URL form parses the stream and passes the
 * document to the DOM form.
 */
package org.ow2.easywsdl.extensions.wsdl4complexwsdl.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ow2.easywsdl.wsdl.api.Binding;
import org.ow2.easywsdl.wsdl.api.Description;
import org.ow2.easywsdl.wsdl.api.Endpoint;
import org.ow2.easywsdl.wsdl.api.InterfaceType;
import org.ow2.easywsdl.wsdl.api.Service;
import org.ow2.easywsdl.wsdl.api.WSDLException;
import org.ow2.easywsdl.wsdl.api.abstractItf.AbsItfDescription.WSDLVersionConstants;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Stand-in for the bus maker's WSDL library: reads the services, endpoints, bindings and
 * interfaces of a WSDL 1.1 or 2.0 document with the JDK's DOM.
 */
public class WSDL4ComplexWsdlReader {

	private static final String WSDL11_NS = "http://schemas.xmlsoap.org/wsdl/";

	private static final String WSDL20_NS = "http://www.w3.org/ns/wsdl";

	public Description read(final URL url) throws WSDLException, IOException {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		final InputStream in = url.openStream();
		try {
			return read(factory.newDocumentBuilder().parse(in));
		} catch (final ParserConfigurationException | SAXException e) {
			throw new WSDLException("Unable to parse " + url, e);
		} finally {
			in.close();
		}
	}

	public Description read(final org.w3c.dom.Document document) throws WSDLException {
		final Element root = document.getDocumentElement();
		final String ns = root.getNamespaceURI();
		final boolean wsdl11 = WSDL11_NS.equals(ns) && "definitions".equals(root.getLocalName());
		if (!wsdl11 && !(WSDL20_NS.equals(ns) && "description".equals(root.getLocalName()))) {
			throw new WSDLException("Not a WSDL 1.1 or 2.0 document: " + root.getTagName(), null);
		}
		final String tns = root.getAttribute("targetNamespace");
		final List<Service> services = new ArrayList<Service>();
		for (final Element service : children(root, ns, "service")) {
			final List<Endpoint> endpoints = new ArrayList<Endpoint>();
			for (final Element endpoint : children(service, ns, wsdl11 ? "port" : "endpoint")) {
				final Element binding = binding(root, ns, tns, qName(endpoint, endpoint.getAttribute("binding")));
				final QName itf = qName(binding, binding.getAttribute(wsdl11 ? "type" : "interface"));
				String address = endpoint.getAttribute("address");
				if (wsdl11) {
					// The address child comes from a binding extension, whatever its namespace.
					for (final Element child : children(endpoint, null, "address")) {
						address = child.getAttribute("location");
					}
				}
				endpoints.add(new Endpoint(endpoint.getAttribute("name"), new Binding(new InterfaceType(itf)), address));
			}
			services.add(new Service(new QName(tns, service.getAttribute("name")), endpoints));
		}
		return new Description(tns, wsdl11 ? WSDLVersionConstants.WSDL11 : WSDLVersionConstants.WSDL20, services);
	}

	private static Element binding(final Element root, final String ns, final String tns, final QName name)
			throws WSDLException {
		for (final Element binding : children(root, ns, "binding")) {
			if (name.equals(new QName(tns, binding.getAttribute("name")))) {
				return binding;
			}
		}
		throw new WSDLException("No binding " + name, null);
	}

	/** A prefixed name, resolved against the namespaces in scope on its element. */
	private static QName qName(final Element element, final String value) {
		final int colon = value.indexOf(':');
		final String prefix = colon < 0 ? null : value.substring(0, colon);
		return new QName(element.lookupNamespaceURI(prefix), value.substring(colon + 1));
	}

	/** The child elements of that local name, in that namespace unless it is null. */
	private static List<Element> children(final Element parent, final String ns, final String localName) {
		final List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if ((node instanceof Element) && localName.equals(node.getLocalName())
					&& ((ns == null) || ns.equals(node.getNamespaceURI()))) {
				elements.add((Element) node);
			}
		}
		return elements;
	}
}
