/*
 * Unit tests for GeneralHelper's static helpers and for Logger. They cover XML writing, host
 * lookups, the artifact repositories, file search and deletion, settings, deep cloning, CSV
 * reading, repacking an artifact, and reading WSDL 1.1 and 2.0 descriptions. parse and resource
 * are also used by GeneralHelperEndpointTest to compare a node's answers with the same files. The
 * TemporaryFolder rule gives each test its own folder and removes it afterwards.
 */
package org.ow2.petals.tools.webconsole.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class GeneralHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Namespace awareness keeps each element's namespace URI and local name. isEqualNode
	 * comparisons and WSDL reading both depend on these.
	 */
	static Document parse(final File file) throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file);
	}

	static File resource(final String name) {
		// The path is relative to the working directory, so tests that use it must run from the
		// project root.
		return new File("src/test/resources", name);
	}

	@Test
	public void writeXmlFileWritesTheDocument() throws Exception {
		final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("a")).appendChild(doc.createElement("b")).setTextContent("c");
		final File file = tmp.newFile("out.xml");
		GeneralHelper.writeXmlFile(doc, file);
		final Document read = parse(file);
		assertEquals("a", read.getDocumentElement().getTagName());
		assertEquals("c", read.getElementsByTagName("b").item(0).getTextContent());
		// A missing parent folder is expected to raise IOException, so writeXmlFile must not
		// create folders.
		assertThrows(IOException.class, () -> GeneralHelper.writeXmlFile(doc, new File(tmp.getRoot(), "missing/out.xml")));
	}

	@Test
	public void hostLookups() throws Exception {
		final String loopback = InetAddress.getByName("localhost").getHostAddress();
		// Only a URL whose host is the name localhost and that carries a port is expected to
		// resolve. With no port, or with a literal IP address, the result is expected to be null.
		assertEquals(loopback, GeneralHelper.findHostAddr("http://localhost:8080/console"));
		assertNull(GeneralHelper.findHostAddr("http://localhost/console"));
		assertNull(GeneralHelper.findHostAddr("http://127.0.0.1:8080/console"));
		assertEquals(loopback, GeneralHelper.replaceHostByIP("localhost"));
		final String local = GeneralHelper.replaceLocalHostByIP();
		// The set starts with the empty string, so an empty result from replaceLocalHostByIP also
		// passes. Otherwise the result must be one of the addresses of the local host name.
		final Set<String> addresses = new HashSet<String>(Arrays.asList(""));
		for (InetAddress address : InetAddress.getAllByName(InetAddress.getLocalHost().getHostName())) {
			addresses.add(address.getHostAddress());
		}
		assertTrue(local, addresses.contains(local));
	}

	@Test
	public void repositoriesAreFoldersOfTheArtifactsRoot() {
		// Each repository must be an existing folder directly inside java.io.tmpdir/artifacts.
		// Absolute files are compared so that relative and absolute forms match.
		final File root = new File(System.getProperty("java.io.tmpdir"), "artifacts");
		for (File repo : new File[] { GeneralHelper.getComponentsRepo(), GeneralHelper.getServiceAssembliesRepo(),
				GeneralHelper.getSharedLibrariesRepo(), GeneralHelper.getOthersRepo(),
				GeneralHelper.getAttachmentsRepo() }) {
			assertTrue(repo.isDirectory());
			assertEquals(root.getAbsoluteFile(), repo.getParentFile().getAbsoluteFile());
		}
	}

	@Test
	public void findAndDeleteFiles() throws Exception {
		final File root = tmp.newFolder("root");
		final File nested = new File(root, "a/b/c.txt");
		nested.getParentFile().mkdirs();
		nested.createNewFile();
		new File(root, "d.txt").createNewFile();
		// c.txt sits two folders down, so fileFounder is expected to search subfolders; a name
		// found nowhere gives null.
		assertEquals(nested, GeneralHelper.fileFounder("c.txt", root));
		assertNull(GeneralHelper.fileFounder("e.txt", root));
		// deleteDirectoryContent is expected to empty root but keep it. deleteFileTree is expected
		// to remove root itself, even with the non-empty a/b inside.
		GeneralHelper.deleteDirectoryContent(root);
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);
		new File(root, "a/b").mkdirs();
		GeneralHelper.deleteFileTree(root);
		assertFalse(root.exists());
	}

	@Test
	public void settingsFromGeneralProperties() throws Exception {
		// These values hold only for the general.properties this test run reads: its logging level
		// must name HIGH and it must not mark a distributed installation.
		assertEquals(LogLevel.HIGH, GeneralHelper.getLoggingLevel());
		assertFalse(GeneralHelper.checkDistributedInstallation());
	}

	/**
	 * The whole test expects NotSerializableException, which cloning a plain Object must raise
	 * because Object does not implement Serializable. Before that, adding "w" to the original list
	 * must leave the copy's list as ["v"], which shows the copy is deep.
	 */
	@Test(expected = NotSerializableException.class)
	public void cloneCopiesDeeply() throws Exception {
		final Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put("k", new ArrayList<String>(Arrays.asList("v")));
		@SuppressWarnings("unchecked")
		final Map<String, List<String>> copy = (Map<String, List<String>>) GeneralHelper.clone(map);
		map.get("k").add("w");
		assertEquals(Arrays.asList("v"), copy.get("k"));
		GeneralHelper.clone(new Object());
	}

	@Test
	public void readCSVFile() throws Exception {
		final File csv = tmp.newFile("data.csv");
		// Trace: "1,,3" must give "1", "", "3", so the empty middle field is kept. The final
		// newline must not add a third, empty row.
		Files.write(csv.toPath(), "a,b,c\n1,,3\n".getBytes(StandardCharsets.UTF_8));
		final List<String[]> data = GeneralHelper.readCSVFile(csv.toURI());
		assertEquals(2, data.size());
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(data.get(0)));
		assertEquals(Arrays.asList("1", "", "3"), Arrays.asList(data.get(1)));
	}

	@Test
	public void configureArtifactRepacksWithFullRights() throws Exception {
		final File artifact = new File(tmp.getRoot(), "sa.zip");
		final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(artifact));
		// The archive holds one folder entry and two file entries, and only the files get bytes.
		// After configureArtifact, the same three names are expected, the archive must have all
		// nine rights, and no "sa" folder may be left beside it.
		for (String name : new String[] { "META-INF/", "META-INF/jbi.xml", "su.zip" }) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) {
				out.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}
		out.close();
		GeneralHelper.configureArtifact(artifact);
		final Set<String> names = new HashSet<String>();
		final ZipFile zip = new ZipFile(artifact);
		for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
			names.add(entry.getName());
		}
		zip.close();
		assertEquals(new HashSet<String>(Arrays.asList("META-INF/", "META-INF/jbi.xml", "su.zip")), names);
		// Reading POSIX permissions throws UnsupportedOperationException on a file system without
		// them, so this test needs a POSIX system.
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(artifact.toPath())));
		assertFalse(new File(tmp.getRoot(), "sa").exists());
	}

	@Test
	public void readDescriptionOfBothVersions() throws Exception {
		// A found endpoint gives six entries. In hello11, the expected interface namespace
		// ".../hello/itf" differs from the service namespace, so it must come from the binding's
		// type reference. The 2.0 case reads a parsed Document rather than a File.
		final Map<String, String> map11 = GeneralHelper.readDescription(GeneralHelper.readWSDL(resource("hello11.wsdl")),
				"HelloPort", "{http://example.org/hello}HelloService");
		assertEquals("http://example.org/hello", map11.get(GeneralHelper.NAMESPACEPROVIDER));
		assertEquals("HelloPort", map11.get(GeneralHelper.ENDPOINTNAMEPROVIDER));
		assertEquals("HelloPortType", map11.get(GeneralHelper.INTERFACENAMEPROVIDER));
		assertEquals("http://example.org/hello/itf", map11.get(GeneralHelper.INTERFACENAMENSURLPROVIDER));
		assertEquals("http://localhost:8084/hello", map11.get(GeneralHelper.ADDRESS));
		assertEquals("1.1", map11.get(GeneralHelper.WSDLVERSION));
		assertEquals(6, map11.size());

		final Map<String, String> map20 = GeneralHelper.readDescription(
				GeneralHelper.readWSDL(parse(resource("greet20.wsdl"))), "GreetEndpoint",
				"{http://example.org/greet}GreetService");
		assertEquals("GreetInterface", map20.get(GeneralHelper.INTERFACENAMEPROVIDER));
		assertEquals("http://example.org/greet", map20.get(GeneralHelper.INTERFACENAMENSURLPROVIDER));
		assertEquals("http://localhost:8085/greet", map20.get(GeneralHelper.ADDRESS));
		assertEquals("2.0", map20.get(GeneralHelper.WSDLVERSION));
		assertEquals(6, map20.size());

		// For an endpoint absent from the service, only the namespace entry is expected.
		final Map<String, String> none = GeneralHelper.readDescription(GeneralHelper.readWSDL(resource("greet20.wsdl")),
				"OtherEndpoint", "{http://example.org/greet}GreetService");
		assertEquals(1, none.size());
		assertEquals("http://example.org/greet", none.get(GeneralHelper.NAMESPACEPROVIDER));
	}

	@Test
	public void loggerPrefixesLines() {
		final PrintStream stdout = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush writes each line to the buffer at once. System.out is restored in finally so
		// that a failing log call does not leave later tests printing into the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			Logger.getInstance().logInformation("a");
			Logger.getInstance().logWarning("b");
			Logger.getInstance().logErrorMessage("c");
		} finally {
			System.setOut(stdout);
		}
		// %n is the platform line separator, so each message is expected on its own line as
		// "LEVEL: message".
		assertEquals(String.format("INFO: a%nWARNING: b%nERROR: c%n"), out.toString());
	}
}
