package org.ow2.petals.tools.webconsole.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ow2.easywsdl.extensions.wsdl4complexwsdl.WSDL4ComplexWsdlFactory;
import org.ow2.easywsdl.extensions.wsdl4complexwsdl.api.WSDL4ComplexWsdlReader;
import org.ow2.easywsdl.wsdl.api.Description;
import org.ow2.easywsdl.wsdl.api.Endpoint;
import org.ow2.easywsdl.wsdl.api.Service;
import org.ow2.easywsdl.wsdl.api.WSDLException;
import org.ow2.easywsdl.wsdl.api.abstractItf.AbsItfDescription;
import org.ow2.petals.jmx.exception.ConnectionErrorException;
import org.ow2.petals.tools.webconsole.services.PetalsServiceException;
import org.ow2.petals.tools.webconsole.services.management.ManagementService;
import org.ow2.petals.tools.webconsole.services.management.ManagementServiceFactory;
import org.w3c.dom.Document;

/**
 * Static helpers for the web console: host address lookup, WSDL reading, the temporary artifact
 * repository under java.io.tmpdir, and URL building from servlet requests. Only the two
 * WSDL-for-endpoint methods need an instance.
 */
public class GeneralHelper {
	/**
	 * Keys of the map returned by readDescription.
	 */
	public static final String ENDPOINTNAMEPROVIDER = "ENDPOINTNAMEPROVIDER";

	public static final String INTERFACENAMEPROVIDER = "INTERFACENAMEPROVIDER";

	public static final String INTERFACENAMENSURLPROVIDER = "INTERFACENAMENSURLPROVIDER";

	public static final String ADDRESS = "ADDRESS";

	public static final String WSDLVERSION = "WSDLVERSION";

	public static final String NAMESPACEPROVIDER = "NAMESPACEPROVIDER";

	/**
	 * Property name for repository properties.
	 */
	public static final String REPOSITORYPROPERTIE = "managementconsole.repository.dir";

	/**
	 * Used both as a path segment in the URL built by artifactFinder and as the file-name suffix
	 * of the companion file removed by deleteUploadedArtifact.
	 */
	public static final String OPENSUIT_SECURITY_STRING = "res";

	/**
	 * Property name for distributed installation property.
	 */
	public static final String DISTRIBUTED_INSTALLATION_PROPERTY = "distributed.installation";

	public static String repoPath = null;

	/** Used to write Document in a XML file.
	 * @param doc Source Document
	 * @param file Destination File
	 * @throws IOException when the document can not be written to the file
	 */
	public static void writeXmlFile(final Document doc, final File file) throws IOException {

        try {
            // Prepare the DOM document for writing
            final Source source = new DOMSource(doc);
            // Prepare the output file
            final Result result = new StreamResult(file);
            // Write the DOM document to the file
            final Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.setOutputProperty(OutputKeys.INDENT,"yes");
            xformer.transform(source, result);
        } catch (final TransformerException e) {
        	throw new IOException("Unable to write XML file: " + file.getPath(), e);
        }
	}

	/** Used to obtain the IP address of the Service Engine.
	 * @param host Qualified Name of the host
	 * @return IP address of the Service Engine
	 * @throws UnknownHostException UnknownHostException
	 */
	public static String findHostAddr(String host) throws UnknownHostException {

		String[] subString = host.split("/");
		InetAddress inetAddr = null;
		String addrport = subString[2];
		Pattern pattern = Pattern.compile(":");
		Matcher matcher = pattern.matcher(addrport);
		// Only an authority carrying a port is resolved; without ":" the method returns null.
		if (matcher.find()) {
			String hostname = addrport.substring(0, addrport.indexOf(":"));
			// A host name matching this pattern is not resolved, so the method returns null for
			// it.
			pattern = Pattern
					.compile("([0-9]|[0-9]|[0-9]).([0-9]|[0-9]|[0-9]).([0-9]|[0-9]|[0-9]).([0-9]|[0-9]|[0-9])");
			matcher = pattern.matcher(hostname);
			if (!matcher.find()) {
				inetAddr = InetAddress.getByName(hostname);
			}
		}
		// Null means no lookup was made.
		if (inetAddr != null) {
			return inetAddr.getHostAddress();
		} else {
			return null;
		}
	}

	/** Used to obtain the IP address of the Service Engine by replacing the local host.
	 * @return The first reachable IP address of the local host, or an empty string.
	 * @throws IOException IOException
	 */
	public static String replaceLocalHostByIP() throws IOException {
		// Each address that does not answer can cost up to the 5 second timeout. An empty string
		// means no address answered.
		final InetAddress localHost = InetAddress.getLocalHost();
		String ipAddress = "";
		InetAddress[] all = InetAddress.getAllByName(localHost.getHostName());
		// The loop ends at the first reachable address.
		for (int i = 0; (i < all.length) && StringHelper.isNullOrEmpty(ipAddress); i++) {
			InetAddress ia = all[i];
			if (ia.isReachable(5000)) {
				ipAddress = ia.getHostAddress();
			}
		}
		return ipAddress;
	}

	/** Used to replace an Host by the IP address.
	 * @param host Host to process.
	 * @return IP address of the host.
	 * @throws UnknownHostException UnknownHostException
	 */
	public static String replaceHostByIP(String host) throws UnknownHostException {
		return InetAddress.getByName(host).getHostAddress();
	}

	/** Used to read the Description of a component.
	 * @param description Description to read.
	 * @param endpointName Name of the endpoint associate to the description.
	 * @param serviceName Name of the service associate to the description.
	 * @return Map containing all the informations of the description.
	 */
	public static Map<String, String> readDescription(Description description, String endpointName, String serviceName) {

		// NAMESPACEPROVIDER is always set. The other keys are set only when a service/endpoint
		// pair matches, and a later match overwrites an earlier one.
		Map<String, String> map = new HashMap<String, String>();


		// get the Services
		List<Service> servicesList = description.getServices();
		Iterator<Service> serviceIt = servicesList.iterator();
		map.put(NAMESPACEPROVIDER, description.getTargetNamespace());

		while (serviceIt.hasNext()) {
			final Service s = serviceIt.next();

			// read the Endpoints
			List<Endpoint> endpointsList = s.getEndpoints();
			Iterator<Endpoint> endpointIt = endpointsList.iterator();

			while (endpointIt.hasNext()) {
				final Endpoint e = endpointIt.next();

				// if the endpoint is the good one
				if ((s.getQName().toString().equals(serviceName) && (e.getName().equals(endpointName)))) {
					map.put(ENDPOINTNAMEPROVIDER, endpointName);

					map.put(INTERFACENAMEPROVIDER, e.getBinding().getInterface()
							.getQName().getLocalPart());
					map.put(INTERFACENAMENSURLPROVIDER, e.getBinding().getInterface()
							.getQName().getNamespaceURI());

					map.put(ADDRESS, e.getAddress());

					// Any other WSDL version leaves WSDLVERSION unset.
					if (description.getVersion().equals(AbsItfDescription.WSDLVersionConstants.WSDL11)) {
						map.put(WSDLVERSION, "1.1");
					} else if (description.getVersion().equals(AbsItfDescription.WSDLVersionConstants.WSDL20)) {
						map.put(WSDLVERSION, "2.0");
					}
				}
			}
		}
		return map;

	}

	/** Used to read a File which containing a WSDL documents.
	 * @param wsdlFile File containing a WSDL
	 * @return Description readed
	 * @throws WSDLException WSDLException
	 * @throws URISyntaxException URISyntaxException
	 * @throws IOException IOException
	 */
	public static Description readWSDL(File wsdlFile) throws WSDLException, URISyntaxException, IOException {


		final WSDL4ComplexWsdlReader wsdl4ComplexWsdlReader = WSDL4ComplexWsdlFactory.newInstance().newWSDLReader();
		return wsdl4ComplexWsdlReader.read(wsdlFile.toURI().toURL());

	}

	/** Used to read a Document which containing a WSDL documents.
	 * @param wsdlDocument Document containing the WSDL
	 * @return The description of the WSDL
	 * @throws WSDLException WSDLException
	 * @throws URISyntaxException URISyntaxException
	 * @throws MalformedURLException MalformedURLException
	 */
	public static Description readWSDL(Document wsdlDocument) throws WSDLException, URISyntaxException,
			MalformedURLException {

		final WSDL4ComplexWsdlReader wsdl4ComplexWsdlReader = WSDL4ComplexWsdlFactory.newInstance().newWSDLReader();
		return wsdl4ComplexWsdlReader.read(wsdlDocument);
	}

	/**
	 * Root of every repository, <tmpdir>/artifacts. A failed mkdir is only logged, and the File is
	 * returned either way.
	 */
	public static File getArtifactsRepo() {
		File artifactDirectory = new File(System.getProperty("java.io.tmpdir") + "/artifacts");
		if (!artifactDirectory.exists()) {
			if (artifactDirectory.mkdir()) {
				Logger.getInstance().logInformation(artifactDirectory.getAbsoluteFile() + " directory correctly created");
			} else {
				Logger.getInstance().logInformation(
						artifactDirectory.getAbsoluteFile() + " directory not correctly created");
			}
		}
		// At JVM exit File.delete runs, which removes a directory only if it is empty by then.
		artifactDirectory.deleteOnExit();
		return artifactDirectory;
	}

	/**
	 * The root is fetched first because mkdir does not create missing parents.
	 */
	public static File getComponentsRepo() {
		File artifactDirectory = getArtifactsRepo();
		File componentDirectory = new File(artifactDirectory, "components");
		if (!componentDirectory.exists()) {
			if (componentDirectory.mkdir()) {
				Logger.getInstance().logInformation(componentDirectory.getAbsoluteFile() + " directory correctly created");
			} else {
				Logger.getInstance().logInformation(
						componentDirectory.getAbsoluteFile() + " directory not correctly created");
			}
		}
		componentDirectory.deleteOnExit();
		return componentDirectory;
	}

	/**
	 * Same creation and exit-deletion rules as getComponentsRepo.
	 */
	public static File getServiceAssembliesRepo() {
		File artifactDirectory = getArtifactsRepo();
		File saDirectory = new File(artifactDirectory, "serviceassemblies");
		if (!saDirectory.exists()) {
			if (saDirectory.mkdir()) {
				Logger.getInstance().logInformation(saDirectory.getAbsoluteFile() + " directory correctly created");
			} else {
				Logger.getInstance().logInformation(saDirectory.getAbsoluteFile() + " directory not correctly created");
			}
		}
		saDirectory.deleteOnExit();
		return saDirectory;
	}

	/**
	 * Same creation and exit-deletion rules as getComponentsRepo.
	 */
	public static File getSharedLibrariesRepo() {
		File artifactDirectory = getArtifactsRepo();
		File slDirectory = new File(artifactDirectory, "sharedlibraries");
		if (!slDirectory.exists()) {
			if (slDirectory.mkdir()) {
				Logger.getInstance().logInformation(slDirectory.getAbsoluteFile() + " directory correctly created");
			} else {
				Logger.getInstance().logInformation(slDirectory.getAbsoluteFile() + " directory not correctly created");
			}
		}
		slDirectory.deleteOnExit();
		return slDirectory;
	}

	/**
	 * Same creation and exit-deletion rules as getComponentsRepo.
	 */
	public static File getOthersRepo() {
		File artifactDirectory = getArtifactsRepo();
		File othersDirectory = new File(artifactDirectory, "others");
		if (!othersDirectory.exists()) {
			if (othersDirectory.mkdir()) {
				Logger.getInstance().logInformation(othersDirectory.getAbsoluteFile() + " directory correctly created");
			} else {
				Logger.getInstance().logInformation(othersDirectory.getAbsoluteFile() + " directory not correctly created");
			}
		}
		othersDirectory.deleteOnExit();
		return othersDirectory;
	}

	/**
	 * Same creation and exit-deletion rules as getComponentsRepo.
	 */
	public static File getAttachmentsRepo() {
		File artifactDirectory = getArtifactsRepo();
		File attachmentsDirectory = new File(artifactDirectory, "attachments");
		if (!attachmentsDirectory.exists()) {
			if (attachmentsDirectory.mkdir()) {
				Logger.getInstance().logInformation(
						attachmentsDirectory.getAbsoluteFile() + " directory correctly created");
			} else {
				Logger.getInstance().logInformation(
						attachmentsDirectory.getAbsoluteFile() + " directory not correctly created");
			}
		}
		attachmentsDirectory.deleteOnExit();
		return attachmentsDirectory;
	}
	
	/** Used to obtain the WSDL (Document) of a component by its Service Name and Endpoint Name.
	 * @param hostname Hostname (IP address)
	 * @param jmxJNDIPort JMX JNDI port.
	 * @param jmxLogin Login for remote procedure calls.
	 * @param jmxPassword Password for remote procedure calls.
	 * @param serviceName Name of the service associate to the WSDL.
	 * @param endpointName Name of the endpoint associate to the WSDL.
	 * @return The WSDL document
	 * @throws PetalsServiceException PetalsServiceException
	 * @throws ConnectionErrorException ConnectionErrorException
	 */
	public Document getDocWSDLForEndpoint(final String hostname, final Integer jmxJNDIPort,
                                        final String jmxLogin, final String jmxPassword, final String serviceName,
                                        final String endpointName) throws PetalsServiceException, ConnectionErrorException {
		// A service is obtained from the factory with the given credentials on every call.
		final ManagementService service = ManagementServiceFactory.getInstance().getService(hostname,
				jmxJNDIPort, jmxLogin, jmxPassword);
		return service.getDocument(serviceName, endpointName);
	}

	/** Used to obtain the WSDL of a component by its Service Name and Endpoint Name.
	 * @param hostname Hostname (IP address)
	 * @param jmxJNDIPort JMX JNDI port.
	 * @param jmxLogin Login for remote procedure calls.
	 * @param jmxPassword Password for remote procedure calls.
	 * @param serviceName Name of the Service.
	 * @param endpointName Name of the Endpoint.
	 * @return The WSDL document, HTML encoded, or an empty string
	 * @throws PetalsServiceException PetalsServiceException
	 * @throws ConnectionErrorException ConnectionErrorException
	 */
	public String getStrWSDLForEndpoint(final String hostname, final Integer jmxJNDIPort, final String jmxLogin,
			final String jmxPassword, final String serviceName, final String endpointName) throws PetalsServiceException, ConnectionErrorException {
		// A null document gives an empty string.
		final Document doc = getDocWSDLForEndpoint(hostname, jmxJNDIPort, jmxLogin, jmxPassword, serviceName, endpointName);
		if (doc != null) {
			return StringHelper.htmlEncoder(StringHelper.prettyPrint(getDocWSDLForEndpoint(hostname, jmxJNDIPort, jmxLogin, jmxPassword, serviceName, endpointName)));
		}
		return "";
	}

	/** Obtain the URI which will be used to access to the application.
	 * Only return external URI.
	 * @param httpServletRequest Http Request.
	 * @return URI which will be used by the application to access the resource requested.
	 * @throws URISyntaxException URISyntaxException
	 */
	public static URI getURI(final HttpServletRequest httpServletRequest) throws URISyntaxException {

		// Tried in order: the request URL unless its host is localhost, then the local machine IP
		// with the request's scheme, port and path, then the bare request URI, which holds only
		// the path.
		URI uri = null;

		if (uri == null) {
			uri = getURIFromHttpRequest(httpServletRequest);
		}
		if (uri == null) {
			uri = getURIFromInetAddress(httpServletRequest);
		}
		if (uri == null) {
			uri = new URI(httpServletRequest.getRequestURI());
		}
		return uri;
	}

	/** Used to obtain the URI of the application by using the http request.
	 * @param httpServletRequest Http Request.
	 * @return URI which will be used by the application to access the resource requested.
	 * @throws URISyntaxException URISyntaxException
	 */
	public static URI getURIFromHttpRequest(final HttpServletRequest httpServletRequest) throws URISyntaxException {
		// The comparison ignores case; a numeric loopback address is not matched.
		URI uri = new URI(httpServletRequest.getRequestURL().toString());
		if ("localhost".equalsIgnoreCase(uri.getHost())) {
			// ignore it
			uri = null;
		} else {
			// Rebuilt without query and fragment.
			uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), null, null);
		}
		return uri;
	}

	/** Used to find a file which is in an artifact
	 * @param request Http Method associated to the resource.
	 * @param repo File representing the artifact.
	 * @param fileName Name of the file to find.
	 * @return The URL of the file
	 * @throws URISyntaxException URISyntaxException
	 * @throws MalformedURLException MalformedURLException
	 */
	public static URL artifactFinder(final HttpServletRequest request, final File repo, final String fileName)
			throws URISyntaxException, MalformedURLException {
		int lastSeparator;
		URI artifactServerUri = getURI(request);
		lastSeparator = artifactServerUri.toString().lastIndexOf("/") + 1;
		String servicePath = artifactServerUri.toString().substring(0, lastSeparator);
		String servletName = request.getServletPath();
		// The servlet path must end some "/"-bounded prefix of the URI. Otherwise trimming reaches
		// a string with no "/" and substring throws.
		do {
			lastSeparator = servicePath.lastIndexOf("/");
			servicePath = servicePath.substring(0, lastSeparator);
		} while (!servicePath.endsWith(servletName));

		// Here lastSeparator equals servicePath's length, so the whole trimmed path is kept.
		return new URL(servicePath.substring(0, lastSeparator) + "/"
				+ OPENSUIT_SECURITY_STRING + "/" + repo.getName()
				+ "/" + fileName);
	}

	/** Used to obtain the URI of the application by using the InetAddress information.
	 * @param httpServletRequest Http Request.
	 * @return URI which will be used by the application to access the resource requested.
	 * @throws URISyntaxException URISyntaxException
	 */
	public static URI getURIFromInetAddress(final HttpServletRequest httpServletRequest) throws URISyntaxException {

		URI uri = null;

		try {
			// A failing local host lookup is rethrown as URISyntaxException, so callers handle one
			// checked type.
			final String ip = InetAddress.getLocalHost().getHostAddress();
			uri = new URI(httpServletRequest.getRequestURL().toString());
			uri = new URI(uri.getScheme(), uri.getUserInfo(), ip, uri.getPort(), uri.getPath(), null, null);
		} catch (UnknownHostException e) {
			throw new URISyntaxException("InetAddress.getLocalhost()",
					"URI can not be construct from machine IP information");
		}
		return uri;
	}

	/** Used to delete an artifact.
	 * @param request Http Method associated to the resource.
	 * @param stringURL URL of the artifact to delete.
	 * @throws IOException IOException
	 * @throws URISyntaxException URISyntaxException
	 */
	public static void deleteUploadedArtifact(final HttpServletRequest request, final String stringURL)
			throws IOException, URISyntaxException {

		// Only the last path segment of the URL is used. The file is searched anywhere under the
		// artifacts root, and failed deletions are logged only at HIGH level.
		String[] splittedPart = stringURL.split("/");
		if (splittedPart.length != 0) {
			String fileName = splittedPart[splittedPart.length - 1];
			File repo = getArtifactsRepo();
			// With same-named files in several subdirectories, the first one listed wins.
			File artifact = fileFounder(fileName, repo);
			File securityArtifact = fileFounder(fileName + "." + OPENSUIT_SECURITY_STRING, repo);
			if ((artifact != null) && artifact.exists()) {
				if (!artifact.delete()) {
					if (LogLevel.HIGH.equals(getLoggingLevel())) {
						Logger.getInstance().logInformation("Unable to delete artifact file: " + artifact.getPath());
					}
				}
			}
			if ((securityArtifact != null) && securityArtifact.exists()) {
				if (!securityArtifact.delete()) {
					if (LogLevel.HIGH.equals(getLoggingLevel())) {
						Logger.getInstance().logInformation(
								"Unable to delete security artifact file: " + securityArtifact.getPath());
					}
				}
			}
		}
	}

	/** Used to find a file in a directory.
	 * @param fileName Name of the file to find.
	 * @param directory Directory which will be fouded.
	 * @return The file found
	 */
	public static File fileFounder(final String fileName, final File directory) {
		// directory must be an existing, readable directory; otherwise listFiles returns null and
		// the loop throws NullPointerException.
		for (File f : directory.listFiles()) {
			if (f.isDirectory()) {
				File file = fileFounder(fileName, f);
				if (file != null) {
					return file;
				}
			} else {
				if (f.getName().equals(fileName)) {
					return f;
				}
			}
		}
		return null;
	}

	/** Used to delete a tree of an artifact.
	 * @param tree Tree to delete.
	 */
	public static void deleteFileTree(final File tree) {
		// Depth first, because File.delete removes only empty directories.
		for (File subFile : tree.listFiles()) {
			if (subFile.isDirectory()) {
				deleteFileTree(subFile);
			} else {
				if (!subFile.delete()) {
					if (LogLevel.HIGH.equals(getLoggingLevel())) {
						Logger.getInstance().logInformation("Unable to delete file: " + subFile.getPath());
					}
				}
			}
		}
		// The root goes last, once its content is gone.
		if (!tree.delete()) {
			if (LogLevel.HIGH.equals(getLoggingLevel())) {
				Logger.getInstance().logInformation("Unable to delete file: " + tree.getPath());
			}
		}
	}

	/** Used to delete the content of a directory.
	 * @param tree Tree to delete.
	 */
	public static void deleteDirectoryContent(final File tree) {
		// Unlike deleteFileTree, the directory itself is kept.
		for (File subFile : tree.listFiles()) {
			if (subFile.isDirectory()) {
				deleteFileTree(subFile);
			} else {
				if (!subFile.delete()) {
					if (LogLevel.HIGH.equals(getLoggingLevel())) {
						Logger.getInstance().logInformation("Unable to delete file: " + subFile.getPath());
					}
				}
			}
		}
	}

	/** Obtain the logging level define by the user in the properties file
	 * of the process.
	 * @return Logging level define by the user.
	 */
	public static LogLevel getLoggingLevel() {

		// The file is reread from the class path on every call. Null is returned when the file or
		// the property is missing or unreadable, which is why callers write
		// LogLevel.HIGH.equals(...).
		final Properties props = new Properties();
		final InputStream in = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("general.properties");
		if (in != null) {
			try {
				props.load(in);
				String property = props.getProperty("logging.level");
				if (property == null) {
					Logger.getInstance().logErrorMessage(
							"Unable to found 'logging.level' property into 'general.properties' file");
					return null;
				} else {
					return LogLevel.formValue(property);
				}
			} catch (IOException e) {
				Logger.getInstance().logThrowable(e);
				return null;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		} else {
			try {
				Logger.getInstance().logErrorMessage("Unable to found 'general.properties' file");
			} catch (IllegalStateException e) {
				// ignored
			}
			return null;
		}

	}

	/**
	 * The resource must be on the class path, or load fails on a null stream. A missing property,
	 * or any value but "true" in any case, gives false.
	 */
	public static boolean checkDistributedInstallation() throws IOException {
		final Properties props = new Properties();
		final InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("general.properties");
		try {
			props.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return Boolean.parseBoolean(props.getProperty(DISTRIBUTED_INSTALLATION_PROPERTY));
	}

	/**
	 * Deep copy through Java serialization: obj and everything it reaches must be Serializable, or
	 * NotSerializableException is thrown.
	 */
	public static Object clone(Object obj) throws IOException, ClassNotFoundException {

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ObjectOutputStream outObject = new ObjectOutputStream(out);
		outObject.writeObject(obj);
		final byte[] bytes = out.toByteArray();
		byte[] clonedBytes = bytes.clone();
		final ByteArrayInputStream in = new ByteArrayInputStream(clonedBytes);
		final ObjectInputStream inObject = new ObjectInputStream(in);
		return inObject.readObject();
	}

	/** Used to read a CSV file in the Web console.
	 * @param uri URI of the file
	 * @return List containing each line of the file stored in a array of String
	 * @throws IOException IOException
	 */
	public static List<String[]> readCSVFile(URI uri) throws IOException {
		final CSVFileHelper helper = new CSVFileHelper(new File(uri));
		return helper.getData();
	}

	/** Used to update the rights of all the files of the artifact.
	 * @param artifact Artifact to update
	 * @throws IOException IOException
	 */
	public static void configureArtifact(final File artifact) throws IOException {

		// The artifact path must contain ".zip", or substring throws. It is extracted next to
		// itself, e.g. ".../components/sa.zip" into ".../components/sa".
		final File directory = new File(artifact.getAbsolutePath().substring(0,
				artifact.getAbsolutePath().indexOf(".zip")));
		ZipHelper.decompress(artifact.getAbsolutePath(), directory.getAbsolutePath(), false);
		int[] permission = { 7, 7, 7 };

		for (File file : directory.listFiles()) {
			FilePermissionHelper.setRights(file, permission, false);
		}

		// The original archive is deleted before being rebuilt at the same path; a failed deletion
		// is only logged.
		if (!artifact.delete()) {
			Logger.getInstance().logInformation("Unable to delete file: " + artifact.getPath());
		}
		// The archive is rebuilt from the top-level extracted entries, then the extraction
		// directory is removed.
		ZipHelper.compress(directory.listFiles(), artifact, Deflater.BEST_SPEED);
		FilePermissionHelper.setRights(artifact, permission, false);

		deleteFileTree(directory);
	}

	public static URL getFileRepositoryURL(final String fileName, final String artifactType,
			final HttpServletRequest request) throws MalformedURLException, UnknownHostException {
		// Same root as getArtifactsRepo, but nothing is created here. Null is returned when the
		// directory or file is missing.
		final File artifactTypeDirectory = new File(System.getProperty("java.io.tmpdir") + "/artifacts/" + artifactType);

		if (artifactTypeDirectory.exists()) {
			final File tmpFile = new File(artifactTypeDirectory, fileName);
			if (tmpFile.exists()) {
				final StringBuilder urlBuilder = new StringBuilder();
				final String requestURL = request.getRequestURL().toString();
				final String[] parts = requestURL.split("/");
				urlBuilder.append(parts[0]).append("//").append(parts[2])
						.append(request.getSession().getServletContext().getContextPath())//$NON-NLS-1$
						.append("/rest/artifacts/" + artifactType + "/").append(fileName); //$NON-NLS-1$
				return new URL(urlBuilder.toString());
			}
		}

		return null;
	}
}
