package it.zenviro.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe per la gestione delle iconografie:
 * Recupera l'iconografia in base alle informazioni specificate come tipo, parametro e codice.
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
 */
public abstract class ObjectResourceProvider implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the fallback resource, used at every level of the hierarchy.
	 */
	protected abstract String getDefault();

	/**
	 * Returns null when no resource is found, or when the URL is malformed (logged). Failures
	 * while opening the stream propagate. The caller must close the returned stream.
	 */
	public InputStream getResourceInputStream(String tipo, String parametro, String codice) throws IOException {
		URL url = null;
		try {
			url = getURL(tipo, parametro, codice);

		} catch (MalformedURLException ex) {
			Logger.getLogger(ObjectResourceProvider.class.getName()).log(Level.SEVERE, null, ex);
		}

		if (null == url) {
			return null;
		}

		return url.openStream();
	}

	protected abstract URL getResourceUrl(String... path);

	/**
	 * Falls back from the most specific path towards the global default. For example,
	 * ("SE","SEEU","GSMPRO") tries SE/SEEU/GSMPRO, SE/SEEU/default, SE/default, then default, and
	 * returns null when none exist. Every recursion moves closer to the global default, so it
	 * always ends.
	 */
	public URL getURL(String tp, String parametro, String codice) throws MalformedURLException {
		String tipo = null;
		// "**" is looked up as "--".
		if ("**".equals(tp)) {
			tipo = "--";
		} else {
			tipo = tp;
		}

		URL url = null;

		// Without a tipo, the parametro is ignored.
		if (isEmpty(tipo)) {
			if (isEmpty(codice)) {
				if ((url = getResourceUrl(getDefault())) == null) {
					return null;
				}
			} else {
				if ((url = getResourceUrl(codice)) == null) {
					return getURL(null, null, null); // Cerco codice di default
				}
			}

			return url;
		}

		if (isEmpty(parametro)) {
			// solo il tipo...

			if (isEmpty(codice)) {
				if ((url = getResourceUrl(tipo, getDefault())) == null) {
					return getURL(null, null, null); // Cerco codice di default
				}
				return url;
			}

			if ((url = getResourceUrl(tipo, codice)) == null) {
				if (getDefault().equals(codice)) {
					return getURL(null, null, null); // Tipo di default e Codice di default -> Prendo global default
				}
				return getURL(tipo, null, getDefault()); // Cerco come default sul codice
			}
			return url;
		}

		if (isEmpty(codice)) {
			if ((url = getResourceUrl(tipo, parametro, getDefault())) == null) {
				return getURL(tipo, null, getDefault()); // Cerco come default solo al tipo
			}
			return url;
		}

		if ((url = getResourceUrl(tipo, parametro, codice)) == null) {
			// The code is already the default, so retrying it would loop; move up to the tipo
			// level instead.
			if (getDefault().equals(codice)) {
				return getURL(tipo, null, null); // Cerco come default solo al tipo
			}
			return getURL(tipo, parametro, getDefault()); // Cerco default
		}

		return url;
	}

	/**
	 * Blank or whitespace-only strings count as missing; non-blank values are used untrimmed.
	 */
	private boolean isEmpty(String s) {
		return null == s || s.trim().isEmpty();
	}
}
