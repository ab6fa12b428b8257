/*
 * Tests GeneralHelper's URL and artifact-file methods on mocked HttpServletRequest objects. The
 * request helper fixes three values: the request URL, the servlet path, and "/console" as the
 * context path. Every expected URL is built from those three values. The file tests create
 * temporary files in the repository folders that GeneralHelper returns, then check lookup and
 * deletion there, so those folders are real and shared with GeneralHelperTest.
 */
package org.ow2.petals.tools.webconsole.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.net.InetAddress;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class GeneralHelperRequestTest {

	private static HttpServletRequest request(final String url, final String servletPath) {
		// RETURNS_DEEP_STUBS makes getSession() and getServletContext() answer mocks. Because of
		// this, the chained when below can set the context path without separate session and
		// context mocks.
		final HttpServletRequest request = mock(HttpServletRequest.class, RETURNS_DEEP_STUBS);
		when(request.getRequestURL()).thenReturn(new StringBuffer(url));
		when(request.getServletPath()).thenReturn(servletPath);
		when(request.getSession().getServletContext().getContextPath()).thenReturn("/console");
		return request;
	}

	@Test
	public void getURIReplacesOnlyLocalhost() throws Exception {
		// A host other than localhost is kept as it is. For localhost, the expected host is the
		// address of InetAddress.getLocalHost(), so the second expectation depends on the machine
		// running the test.
		assertEquals("http://console.example:8080/console/page",
				GeneralHelper.getURI(request("http://console.example:8080/console/page", "/page")).toString());
		assertEquals("http://" + InetAddress.getLocalHost().getHostAddress() + ":8080/console/page",
				GeneralHelper.getURI(request("http://localhost:8080/console/page", "/page")).toString());
	}

	@Test
	public void artifactFinderBuildsTheResourceURL() throws Exception {
		// The expected URL joins the request's scheme, host and port with context path "/console",
		// servlet path "/upload", "/res/", the folder name "components" and the file name
		// "sa.zip".
		assertEquals("http://console.example:8080/console/upload/res/components/sa.zip", GeneralHelper.artifactFinder(
				request("http://console.example:8080/console/upload/form", "/upload"), new File("components"),
				"sa.zip").toString());
	}

	@Test
	public void getFileRepositoryURLOnlyForExistingFiles() throws Exception {
		final File file = File.createTempFile("assembly", ".zip", GeneralHelper.getComponentsRepo());
		// The file stays in the shared components repository after the test, so deleteOnExit
		// removes it when the JVM ends.
		file.deleteOnExit();
		final HttpServletRequest request = request("http://console.example:8080/console/upload/form", "/upload");
		// A file present in the components repository gives a URL under
		// /console/rest/artifacts/components/. A name with no file behind it gives null.
		assertEquals("http://console.example:8080/console/rest/artifacts/components/" + file.getName(),
				GeneralHelper.getFileRepositoryURL(file.getName(), "components", request).toString());
		assertNull(GeneralHelper.getFileRepositoryURL("missing.zip", "components", request));
	}

	@Test
	public void deleteUploadedArtifactRemovesTheFileAndItsCompanion() throws Exception {
		final File artifact = File.createTempFile("assembly", ".zip", GeneralHelper.getServiceAssembliesRepo());
		// The companion is named as the artifact's path plus ".res". The URL passed below ends
		// with the artifact's name, and both files are expected to go while the other file in the
		// same folder stays.
		final File companion = new File(artifact.getPath() + ".res");
		final File other = File.createTempFile("other", ".zip", GeneralHelper.getServiceAssembliesRepo());
		other.deleteOnExit();
		assertTrue(companion.createNewFile());
		GeneralHelper.deleteUploadedArtifact(request("http://console.example:8080/console/upload/form", "/upload"),
				"http://console.example:8080/console/upload/res/serviceassemblies/" + artifact.getName());
		assertFalse(artifact.exists());
		assertFalse(companion.exists());
		assertTrue(other.exists());
	}
}
