package it.zenviro.resources.ico;

import it.zenviro.resources.ObjectResourceProvider;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Classe per la gestione delle risorse:
 * Recupera la risorsa in base alle informazioni specificate come tipo, parametro e codice.
 * 
 * Lo schema gerarchico è così composto:
 * - Tipo
 * --- Parametro
 * ----- Codice Oggetto
 * 
 * Es:
 * SE/SEEU/GSMATE.png
 * SE/GSMAPE.png
 * SE/SEEU/GSMATE.png
 * SE/SEXI/GSMARE.png
 * SE/SEPA/GSMATE.png
 * 
 * Se si cerca la risosrsa...
 * 
 * - SE/SEEU/GSMATE
 * restituesce l'immagine corrispondente.
 * 
 * - SE/SEEU/GSMPRO
 * restituisce l'immagine SE/SEEU/default siccome accettabile.
 * 
 * - SE/GSMAPE
 * restituisce l'immagine corrispondente
 * 
 * - SE/SEPA
 * con questa informazione viene cercata un'immagine SE/SEPA/default o, se non presente, SE/default.
 * 
 */
public class ImageProvider extends ObjectResourceProvider {
	private static final long serialVersionUID = 1L;
	private String telbetixImageRootDir;
	private static final String DEFAULT = "default"; 
	private static final String IMAGE_ROOT_JNDI_NAME = "java:comp/env/imageRoot";
	
	private static final String DEFAULT_EXT = "jpg"; 
	private static final String DEFAULT_EXT_2 = "JPG"; 
	private static final String DEFAULT_EXT_3 = "png"; 
	
	
	/**
	 * The root comes from the JNDI name java:comp/env/imageRoot. Without a naming context, it
	 * falls back to LOOCUP_IMG in the user's home directory.
	 */
	public ImageProvider() {
		try {
			InitialContext initialContext = new InitialContext();
			telbetixImageRootDir = (String) initialContext.lookup(IMAGE_ROOT_JNDI_NAME);
		}
		catch (NamingException e) {
			telbetixImageRootDir = System.getProperty("user.home") + File.separator + "LOOCUP_IMG";
		}
	}

	@Override
	protected String getDefault() {
		return DEFAULT;
	}

	/**
	 * Tries jpg, JPG, then png under the root. A file is returned only if it exists and lies
	 * inside the root.
	 */
	@Override
	protected URL getResourceUrl(String... path) {
		File f;
		String root;
		try {
			// The root is read on every lookup, so setTelbetixImageRootDir takes effect immediately.
			root = getTelbetixImageRootDir();
			
			f = new File(root + toPath(path) + "." + DEFAULT_EXT);
			Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, "Cerco " + root + toPath(path) + "." + DEFAULT_EXT);
			Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, f.getAbsolutePath());
			// Comparing canonical paths rejects codes whose ".." segments or links would resolve
			// outside the root.
			if (f.exists() && isInsideRoot(root, f)) {
				return f.toURI().toURL();
			}
			
			f = new File(root + toPath(path) + "." + DEFAULT_EXT_2);
			Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, "Cerco " + root + toPath(path) + "." + DEFAULT_EXT_2);
			if (f.exists() && isInsideRoot(root, f)) {
				return f.toURI().toURL();
			}
			
			f = new File(root + toPath(path) + "." + DEFAULT_EXT_3);
			Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, "Cerco " + root + toPath(path) + "." + DEFAULT_EXT_3);
			if (!f.exists() || !isInsideRoot(root, f)) {
				return null;
			}

			return f.toURI().toURL();
			
		} catch (MalformedURLException ex) {
			Logger.getLogger(ImageProvider.class.getName()).log(Level.WARNING, null, ex);
			return null;
		}
	}

	/**
	 * The trailing separator keeps a sibling such as "/img2" from matching root "/img". If
	 * canonicalization fails, the file counts as outside, so the lookup reports not found.
	 */
	private boolean isInsideRoot(String root, File f) {
		try {
			String base = new File(root + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			Logger.getLogger(ImageProvider.class.getName()).log(Level.WARNING, null, ex);
			return false;
		}
	}

	public String getTelbetixImageRootDir() {
		return telbetixImageRootDir;
	}

	public void setTelbetixImageRootDir(String telbetixImageRootDir) {
		this.telbetixImageRootDir = telbetixImageRootDir;
	}
	
	private String toPath(String... params) {
		String result = "/";
		if (null != params) {
			for (int i = 0; i < params.length; i++) {
				result = result.concat(params[i]);
				if (i < params.length - 1) {
					result = result.concat("/");
				}
			}
		}
		return result;
	}
}
