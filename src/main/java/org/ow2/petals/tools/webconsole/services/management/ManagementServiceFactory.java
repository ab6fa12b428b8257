package org.ow2.petals.tools.webconsole.services.management;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.ow2.petals.jmx.exception.ConnectionErrorException;

/**
 * Gives ManagementService instances connected to a bus node over JMX.
 */
public final class ManagementServiceFactory {

	private static final ManagementServiceFactory INSTANCE = new ManagementServiceFactory();

	private ManagementServiceFactory() {
	}

	public static ManagementServiceFactory getInstance() {
		return INSTANCE;
	}

	/** Used to connect to the JMX server of a node.
	 * @param host Hostname (IP address)
	 * @param port JMX JNDI port.
	 * @param login Login for remote procedure calls.
	 * @param password Password for remote procedure calls.
	 * @return A service on the new connection.
	 * @throws ConnectionErrorException when nothing answers or the credentials are refused
	 */
	public ManagementService getService(final String host, final Integer port, final String login,
			final String password) throws ConnectionErrorException {
		final Map<String, Object> env = new HashMap<String, Object>();
		env.put(JMXConnector.CREDENTIALS, new String[] { login, password });
		try {
			final JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port
					+ "/jmxrmi");
			return new ManagementService(JMXConnectorFactory.connect(url, env));
		} catch (final IOException | SecurityException e) {
			throw new ConnectionErrorException("Unable to connect to " + host + ":" + port, e);
		}
	}
}
