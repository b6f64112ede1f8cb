/*
 * Holds the Funzione and Servizio of a reply's Service element together with the separators its
 * numbers are written with. XMLRowTransformer reads these separators and rewrites an NR cell only
 * when they differ from '.' and ','.
 */
package it.zenviro.transformer;

import java.io.Serializable;

/**
 * The Service element of a reply. The separators default to the reply format "1.234,5".
 */
public class Service implements Serializable {

   private static final long serialVersionUID = 1L;
   /**
    * Any character other than '.' here is stripped from NR values by XMLRowTransformer before
    * decimals are counted.
    */
   private char groupingSeparator = '.';
   private char decimalSeparator = ',';
   private String funzione;
   private String servizio;

   public char getGroupingSeparator() {
      return groupingSeparator;
   }

   public void setGroupingSeparator(char groupingSeparator) {
      this.groupingSeparator = groupingSeparator;
   }

   public char getDecimalSeparator() {
      return decimalSeparator;
   }

   public void setDecimalSeparator(char decimalSeparator) {
      this.decimalSeparator = decimalSeparator;
   }

   public String getFunzione() {
      return funzione;
   }

   public void setFunzione(String funzione) {
      this.funzione = funzione;
   }

   public String getServizio() {
      return servizio;
   }

   public void setServizio(String servizio) {
      this.servizio = servizio;
   }
}
