/*
 * Checks GeneralHelper's WSDL lookups against a node that BusNodeStandIn.start runs on a free
 * port, with login admin and password secret, using the files in src/test/resources. startNode
 * runs once before all the tests and stopNode closes the node after them, so every test shares one
 * node and its port. The tests expect the following: parsed Documents equal to the resource files,
 * HTML-escaped text for a known endpoint, an empty string for an unknown one, and
 * ConnectionErrorException for a refused password or a port where nothing listens.
 */
package org.ow2.petals.tools.webconsole.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.jmx.exception.ConnectionErrorException;
import org.w3c.dom.Document;

import standin.BusNodeStandIn;

public class GeneralHelperEndpointTest {

	private static int port;

	private static AutoCloseable node;

	private final GeneralHelper helper = new GeneralHelper();

	/**
	 * Binding to port 0 makes the system pick an unused port. getLocalPort still returns that
	 * number after close, so the port is known and free when it is returned.
	 */
	static int freePort() throws Exception {
		final ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@BeforeClass
	public static void startNode() throws Exception {
		port = freePort();
		node = BusNodeStandIn.start(port, "admin", "secret", new File("src/test/resources"));
	}

	@AfterClass
	public static void stopNode() throws Exception {
		node.close();
	}

	@Test
	public void documentOfEachWSDLVersion() throws Exception {
		// isEqualNode compares the whole tree, whitespace text nodes and namespace URIs included,
		// so the node must answer the resource file's content exactly.
		final Document doc11 = helper.getDocWSDLForEndpoint("localhost", port, "admin", "secret",
				"{http://example.org/hello}HelloService", "HelloPort");
		assertTrue(doc11.isEqualNode(GeneralHelperTest.parse(GeneralHelperTest.resource("hello11.wsdl"))));
		final Document doc20 = helper.getDocWSDLForEndpoint("localhost", port, "admin", "secret",
				"{http://example.org/greet}GreetService", "GreetEndpoint");
		assertTrue(doc20.isEqualNode(GeneralHelperTest.parse(GeneralHelperTest.resource("greet20.wsdl"))));
	}

	@Test
	public void textIsHtmlEncodedOrEmpty() throws Exception {
		final String text = helper.getStrWSDLForEndpoint("localhost", port, "admin", "secret",
				"{http://example.org/greet}GreetService", "GreetEndpoint");
		assertTrue(text, text.contains("&lt;endpoint address=&quot;http://localhost:8085/greet&quot;"));
		// An endpoint the node does not have is expected to give an empty string, not null or an
		// exception.
		assertEquals("", helper.getStrWSDLForEndpoint("localhost", port, "admin", "secret",
				"{http://example.org/greet}GreetService", "OtherEndpoint"));
	}

	@Test(expected = ConnectionErrorException.class)
	public void wrongPasswordIsRefused() throws Exception {
		helper.getDocWSDLForEndpoint("localhost", port, "admin", "wrong", "{http://example.org/greet}GreetService",
				"GreetEndpoint");
	}

	@Test(expected = ConnectionErrorException.class)
	public void nothingListening() throws Exception {
		// A fresh call to freePort gives a port with no listener, so the connection itself must
		// fail.
		helper.getDocWSDLForEndpoint("localhost", freePort(), "admin", "secret",
				"{http://example.org/greet}GreetService", "GreetEndpoint");
	}
}
