package org.ow2.petals.tools.webconsole.services.management;

import java.io.IOException;
import java.io.StringReader;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ow2.petals.tools.webconsole.services.PetalsServiceException;
import org.ow2.petals.tools.webconsole.util.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Calls the management MBeans of a bus node on one JMX connection.
 */
public class ManagementService {

	/**
	 * The MBean of the node that holds the WSDL of its endpoints.
	 */
	public static final String ENDPOINT_MBEAN = "bus:type=service,name=EndpointDirectory";

	/**
	 * Its operation taking a service name ({namespace}local) and an endpoint name, and answering
	 * the WSDL as XML text, or null.
	 */
	public static final String GET_DESCRIPTION_OPERATION = "getDescription";

	private final JMXConnector connector;

	ManagementService(final JMXConnector connector) {
		this.connector = connector;
	}

	/** Used to obtain the WSDL of an endpoint; the connection is closed afterwards.
	 * @param serviceName Name of the service, as {namespace}local.
	 * @param endpointName Name of the endpoint.
	 * @return The WSDL document, or null when the node has no such endpoint.
	 * @throws PetalsServiceException when the call or the parse fails
	 */
	public Document getDocument(final String serviceName, final String endpointName) throws PetalsServiceException {
		try {
			final String wsdl = (String) connector.getMBeanServerConnection().invoke(new ObjectName(ENDPOINT_MBEAN),
					GET_DESCRIPTION_OPERATION, new Object[] { serviceName, endpointName },
					new String[] { String.class.getName(), String.class.getName() });
			if (wsdl == null) {
				return null;
			}
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(wsdl)));
		} catch (final JMException | IOException | ParserConfigurationException | SAXException e) {
			throw new PetalsServiceException("Unable to get the WSDL of " + serviceName + " " + endpointName, e);
		} finally {
			try {
				connector.close();
			} catch (final IOException e) {
				Logger.getInstance().logThrowable(e);
			}
		}
	}
}
