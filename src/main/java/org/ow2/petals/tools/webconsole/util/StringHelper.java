package org.ow2.petals.tools.webconsole.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * String helpers for the web console.
 */
public final class StringHelper {

	/**
	 * Copies a document, dropping the white space between its elements, so that it is indented
	 * afresh.
	 */
	private static final String INDENT_STYLESHEET = "<xsl:stylesheet version='1.0' "
			+ "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:strip-space elements='*'/>"
			+ "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy>"
			+ "</xsl:template></xsl:stylesheet>";

	private StringHelper() {
	}

	/**
	 * @param value String to test.
	 * @return true when the string is null or has no character.
	 */
	public static boolean isNullOrEmpty(final String value) {
		return (value == null) || value.isEmpty();
	}

	/** Escapes the characters that HTML reads as markup, so that XML shows as text in a page.
	 * @param value Text to encode.
	 * @return The encoded text.
	 */
	public static String htmlEncoder(final String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Used to write a Document as indented XML text.
	 * @param doc Document to write.
	 * @return The XML text, or an empty string when the document can not be written.
	 */
	public static String prettyPrint(final Document doc) {
		final StringWriter writer = new StringWriter();
		try {
			final Transformer xformer = TransformerFactory.newInstance().newTransformer(
					new StreamSource(new StringReader(INDENT_STYLESHEET)));
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			xformer.transform(new DOMSource(doc), new StreamResult(writer));
		} catch (final TransformerException e) {
			Logger.getInstance().logThrowable(e);
			return "";
		}
		return writer.toString();
	}
}
