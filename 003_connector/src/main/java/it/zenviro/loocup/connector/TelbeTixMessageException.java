package it.zenviro.loocup.connector;

/**
 * The server answered with a Messaggio: Testo is the message, Livello its level (above 0 is an
 * error), Tipo its kind. Kept apart from TelbeTixException, so that callers can tell a message of
 * the server from a failure of the call.
 */
public class TelbeTixMessageException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private String livello = "0";
    private String tipo;

    public TelbeTixMessageException() {
    }

    public TelbeTixMessageException(String testo) {
        super(testo);
    }

    public String getLivello() {
        return livello;
    }

    public void setLivello(String livello) {
        this.livello = livello;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
