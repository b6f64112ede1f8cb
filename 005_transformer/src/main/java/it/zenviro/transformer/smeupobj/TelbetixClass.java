package it.zenviro.transformer.smeupobj;

import java.io.Serializable;

/**
 * The class of an object: tipo (two characters, e.g. NR, D8, TA) and parametro.
 */
public class TelbetixClass implements Serializable {

   private static final long serialVersionUID = 1L;
   private String tipo = "";
   private String parametro = "";

   public TelbetixClass() {
   }

   public TelbetixClass(String tipo, String parametro) {
      this.tipo = tipo;
      this.parametro = parametro;
   }

   public String getTipo() {
      return tipo;
   }

   public void setTipo(String tipo) {
      this.tipo = tipo;
   }

   public String getParametro() {
      return parametro;
   }

   public void setParametro(String parametro) {
      this.parametro = parametro;
   }

   /**
    * "tipo;parametro", e.g. "D8;*YYMD".
    */
   public String getCanonicalForm() {
      return tipo + ";" + parametro;
   }

   /**
    * The SimpleDateFormat pattern of the codes of this class, or null when the class is no date.
    */
   public String getDatePattern() {
      return "D8".equals(tipo) && "*YYMD".equals(parametro) ? "yyyyMMdd" : null;
   }
}
