package it.zenviro.transformer.smeupobj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An object of the server: class, codice (the value), testo (the description, may be null) and
 * exec (the action). Two objects are equal when their canonical forms are.
 */
public class TelbetixObject implements Serializable, Comparable<TelbetixObject> {

   private static final long serialVersionUID = 1L;
   private TelbetixClass telbetixClass = new TelbetixClass();
   private String codice = "";
   private String testo;
   private String exec;

   public TelbetixObject() {
   }

   /**
    * Reads "tipo;parametro;codice". Missing parts are "", and the codice is everything after the
    * second ";".
    */
   public TelbetixObject(String canonicalForm) {
      String[] parts = canonicalForm.split(";", 3);
      telbetixClass = new TelbetixClass(parts[0], parts.length > 1 ? parts[1] : "");
      codice = parts.length > 2 ? parts[2] : "";
   }

   public TelbetixClass getTelbetixClass() {
      return telbetixClass;
   }

   public void setTelbetixClass(TelbetixClass telbetixClass) {
      this.telbetixClass = telbetixClass;
   }

   public String getCodice() {
      return codice;
   }

   public void setCodice(String codice) {
      this.codice = codice;
   }

   public String getTesto() {
      return testo;
   }

   public void setTesto(String testo) {
      this.testo = testo;
   }

   public String getExec() {
      return exec;
   }

   public void setExec(String exec) {
      this.exec = exec;
   }

   public String getCanonicalForm() {
      return telbetixClass.getCanonicalForm() + ";" + codice;
   }

   public boolean isNumber() {
      return "NR".equals(telbetixClass.getTipo());
   }

   public boolean isDate() {
      return "D8".equals(telbetixClass.getTipo());
   }

   /**
    * Reads the codice in the reply format: "1.234,5" is 1234.5 and a minus in front or at the end
    * ("12,25-") makes it negative. Null when the codice is blank or no number.
    */
   public BigDecimal asNumber() {
      String value = codice.trim();
      boolean negative = value.startsWith("-") || value.endsWith("-");
      value = value.replace("-", "").replace(".", "").replace(',', '.');
      try {
         BigDecimal number = new BigDecimal(value);
         return negative ? number.negate() : number;
      } catch (NumberFormatException e) {
         return null;
      }
   }

   /**
    * Null when the class is no date or the codice is blank, all zeros or no date.
    */
   public Date asDate() {
      String pattern = telbetixClass.getDatePattern();
      if (null == pattern || codice.trim().replace("0", "").isEmpty()) {
         return null;
      }
      try {
         return new SimpleDateFormat(pattern).parse(codice.trim());
      } catch (ParseException e) {
         return null;
      }
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof TelbetixObject && getCanonicalForm().equals(((TelbetixObject) obj).getCanonicalForm());
   }

   @Override
   public int hashCode() {
      return getCanonicalForm().hashCode();
   }

   @Override
   public int compareTo(TelbetixObject o) {
      return getCanonicalForm().compareTo(o.getCanonicalForm());
   }

   /**
    * The codice, so that an input showing it reads back the same value.
    */
   @Override
   public String toString() {
      return codice;
   }
}
