package it.zenviro.resources.ico;

import it.zenviro.ico.LoocupIcon;
import it.zenviro.resources.ObjectResourceProvider;

import java.net.URL;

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
public class IconProvider extends ObjectResourceProvider {
	private static final long serialVersionUID = 1L;
	private static final String ROOT = "/LOOCUP_ICO";
	private static final String DEFAULT = "default";
	private static final String DEFAULT_EXT = "png"; 
	private static final String DEFAULT_EXT_2 = "gif"; 
	private static final String DEFAULT_EXT_3 = "GIF"; 
	
	@Override
	protected String getDefault() {
		return DEFAULT;
	}

	/**
	 * Looks up icons on the classpath of LoocupIcon under /LOOCUP_ICO, trying png, then gif, then
	 * GIF. The first extension found wins; returns null if none match.
	 */
	@Override
	protected URL getResourceUrl(String... path) {
		
		URL res = LoocupIcon.class.getResource(ROOT + toPath(path) + "." + DEFAULT_EXT);
		
		if (null == res) {
			res = LoocupIcon.class.getResource(ROOT + toPath(path) + "." + DEFAULT_EXT_2);
		}
			
		if (null == res) {
			res = LoocupIcon.class.getResource(ROOT + toPath(path) + "." + DEFAULT_EXT_3);
		}
		
		return res;
	}

	/**
	 * ("SE","SEEU","default") gives "/SE/SEEU/default", and no arguments give "/". Elements must
	 * be non-null, since concat does not accept null.
	 */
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
