package it.zenviro.webapp.telbetix.model.dao.impl.conf;

/** Provider delle query da parte di un livello superiore.
 * 
 * 
 */
public interface FUNProvider {

	String DEBUG_CONNECTION_DATA = "debugConnectionData";

        String getFUN(String funName);

}
