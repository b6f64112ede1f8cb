/*
 * Checks IconProvider, which finds icons in the /LOOCUP_ICO classpath tree, and ImageProvider,
 * which finds images under a root directory set at run time. Both fall back from a missing code to
 * the default of the parameter folder, then of the type folder, then of the root. A JUnit
 * temporary directory serves as the image root.
 */
package it.zenviro;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.resources.ico.IconProvider;
import it.zenviro.resources.ico.ImageProvider;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceProviderTest {

	@TempDir
	Path dir;

	/**
	 * Keeps only the part of the path from /LOOCUP_ICO/ on, so the assertions hold wherever the
	 * jar or classes directory sits.
	 */
	private static String icon(String tipo, String parametro, String codice) throws Exception {
		URL url = new IconProvider().getURL(tipo, parametro, codice);
		return url.getPath().substring(url.getPath().indexOf("/LOOCUP_ICO/"));
	}

	/** Icons from the classpath, images from the image root. */
	@Test
	void findsIconsAndImages() throws Exception {
		assertEquals("/LOOCUP_ICO/SE/SEEU/GSMATE.png", icon("SE", "SEEU", "GSMATE"));
		// An unknown type with an empty parameter and code still yields a stream, read from the
		// root default.
		try (InputStream in = new IconProvider().getResourceInputStream("XX", "", "")) {
			assertNotNull(in);
		}

		Path root = Files.createDirectories(dir.resolve("img"));
		Files.createDirectories(root.resolve("SE/SEEU"));
		// The file is stored with an upper-case .JPG extension and is found from type, parameter
		// and code alone.
		Files.write(root.resolve("SE/SEEU/GSMATE.JPG"), new byte[] {1, 2});
		ImageProvider images = new ImageProvider();
		images.setTelbetixImageRootDir(root.toString());
		try (InputStream in = images.getResourceInputStream("SE", "SEEU", "GSMATE")) {
			assertArrayEquals(new byte[] {1, 2}, in.readAllBytes());
		}
	}

	@Test
	void lookupFallsBackTowardsTheGlobalDefault() throws Exception {
		// GSMPRO has no icon in SE/SEEU, so that folder's default.gif is used; a missing parameter
		// folder falls back to SE's default.png, and a missing type falls back to the root
		// default.
		assertEquals("/LOOCUP_ICO/SE/SEEU/default.gif", icon("SE", "SEEU", "GSMPRO"));
		assertEquals("/LOOCUP_ICO/SE/default.png", icon("SE", "SEPA", "GSMATE"));
		assertEquals("/LOOCUP_ICO/SE/default.png", icon("SE", "", "GSMPRO"));
		assertEquals("/LOOCUP_ICO/default.png", icon("XX", "P", "C"));
		assertEquals("/LOOCUP_ICO/default.png", icon("", "", "GSMATE"));

		Path root = Files.createDirectories(dir.resolve("img"));
		Files.createDirectories(root.resolve("SE"));
		Files.write(root.resolve("SE/default.png"), new byte[0]);
		Files.write(dir.resolve("secret.jpg"), new byte[0]);
		ImageProvider images = new ImageProvider();
		images.setTelbetixImageRootDir(root.toString());
		// A code that climbs with ../ does not reach the file beside the root; the lookup falls
		// back to the type default inside the root.
		assertTrue(images.getURL("SE", "P", "../../../secret").getPath().endsWith("/img/SE/default.png"));
		// With neither an XX folder nor a root default, ImageProvider returns null instead of a
		// URL.
		assertNull(images.getURL("XX", "", ""));
	}
}
