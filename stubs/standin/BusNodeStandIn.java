package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.ow2.petals.tools.webconsole.services.management.ManagementService;
import org.ow2.petals.tools.webconsole.util.GeneralHelper;

/**
 * Stand-in for a running bus node, a host program these machines lack: a JMX server on this
 * machine that accepts one login and password and holds the MBean that ManagementService calls,
 * answering the WSDL files of one folder.
 * Usage: java -cp target/classes standin.BusNodeStandIn PORT LOGIN PASSWORD WSDL_FOLDER
 */
public final class BusNodeStandIn {

	/**
	 * The MBean's interface; its one operation is named as ManagementService.GET_DESCRIPTION_OPERATION.
	 */
	public interface EndpointDirectory {
		String getDescription(String serviceName, String endpointName) throws Exception;
	}

	private BusNodeStandIn() {
	}

	/**
	 * The text of the folder's WSDL file describing that service ({namespace}local) and endpoint,
	 * or null when none does.
	 */
	static String findDescription(final File wsdlFolder, final String serviceName, final String endpointName)
			throws Exception {
		for (final File file : wsdlFolder.listFiles()) {
			if (file.getName().endsWith(".wsdl") && GeneralHelper.readDescription(GeneralHelper.readWSDL(file),
					endpointName, serviceName).containsKey(GeneralHelper.ENDPOINTNAMEPROVIDER)) {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/**
	 * Starts a node on that port of this machine; closing what it returns stops it.
	 */
	public static AutoCloseable start(final int port, final String login, final String password,
			final File wsdlFolder) throws Exception {
		final Registry registry = LocateRegistry.createRegistry(port);
		final MBeanServer server = MBeanServerFactory.newMBeanServer();
		server.registerMBean(new StandardMBean((EndpointDirectory) (service, endpoint) -> findDescription(
				wsdlFolder, service, endpoint), EndpointDirectory.class),
				new ObjectName(ManagementService.ENDPOINT_MBEAN));
		final Map<String, Object> env = new HashMap<String, Object>();
		env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
			if ((credentials instanceof String[]) && Arrays.equals((String[]) credentials, new String[] { login, password })) {
				return new Subject();
			}
			throw new SecurityException("Authentication failed");
		});
		final JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), env, server);
		connector.start();
		return () -> {
			connector.stop();
			UnicastRemoteObject.unexportObject(registry, true);
		};
	}

	public static void main(final String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
		System.out.println("Node stand-in listening on JMX port " + args[0] + ", WSDL files of " + args[3]);
	}
}
