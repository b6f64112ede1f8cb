/*
 * Reads a web.xml stream into a WebDeploymentDescriptor that holds the form login page and form
 * error page paths. The public method configures and runs a DOM parser and turns parser
 * configuration and parse errors into IOException. The private overload takes the text of the
 * first element with each tag name.
 */
package it.zenviro.sam2.servlet.form.wdd.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parser for the web deployment descriptor of a web application.
 *
 */
public class WebDeploymentDescriptorParser {

	private static final String FORM_LOGIN_PAGE = "form-login-page";
	private static final String FORM_ERROR_PAGE = "form-error-page";

	public WebDeploymentDescriptor createWebDeploymentDescriptor(InputStream is) throws IOException {
		DocumentBuilderFactory documentBuilderFactory =
			DocumentBuilderFactory.newInstance();

		WebDeploymentDescriptor deploymentDescriptor = null;
		try {
			// no external entities or DTDs are resolved while parsing
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder  = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(is);
			deploymentDescriptor = createWebDeploymentDescriptor(document);
		} catch (ParserConfigurationException e) {
			// Both checked parser exceptions are wrapped in IOException with the cause kept, so
			// callers deal with a single exception type.
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		}

		return deploymentDescriptor;
	}

	private WebDeploymentDescriptor createWebDeploymentDescriptor(Document document) {
		// normalize merges adjacent text nodes before the values are read.
		document.normalize();
		WebDeploymentDescriptor deploymentDescriptor = new WebDeploymentDescriptor();

		// The first element with that name anywhere in the document is used, whatever its parent.
		// For example, <form-login-page>/login.jsp</form-login-page> gives "/login.jsp", which
		// FormAuth prefixes with the context path. The text is not trimmed.
		deploymentDescriptor.setFormLoginPage(
			document.getElementsByTagName(FORM_LOGIN_PAGE).item(0).getTextContent()
		);
		deploymentDescriptor.setFormErrorPage(
			document.getElementsByTagName(FORM_ERROR_PAGE).item(0).getTextContent()
		);
		return deploymentDescriptor;
	}
}
