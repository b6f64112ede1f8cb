package it.zenviro.transformer.table;

import java.io.Serializable;

/**
 * A Colonna of a reply: Cod, Txt (a "|" is a line break), Ogg (tipo of two characters followed by
 * the parametro), Lun ("len;dec"), IO (G style column for the next one, B button, H hidden) and
 * Fill (ASSE or SERIE for charts). Every attribute is "" when absent.
 */
public class Column implements Serializable {

   private static final long serialVersionUID = 1L;
   private String code = "";
   private String text = "";
   private String ogg = "";
   private String lun = "";
   private String io = "";
   private String fill = "";
   /**
    * The most decimals read in the NR cells of this column, null when there were none.
    */
   private Integer maxDecimalDigitsNumberFound;

   public String getCode() {
      return code;
   }

   public void setCode(String code) {
      this.code = code;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public String getOgg() {
      return ogg;
   }

   public void setOgg(String ogg) {
      this.ogg = ogg;
   }

   public String getLun() {
      return lun;
   }

   public void setLun(String lun) {
      this.lun = lun;
   }

   public String getIO() {
      return io;
   }

   public void setIO(String io) {
      this.io = io;
   }

   public String getFill() {
      return fill;
   }

   public void setFill(String fill) {
      this.fill = fill;
   }

   public Integer getMaxDecimalDigitsNumberFound() {
      return maxDecimalDigitsNumberFound;
   }

   public void setMaxDecimalDigitsNumberFound(Integer maxDecimalDigitsNumberFound) {
      this.maxDecimalDigitsNumberFound = maxDecimalDigitsNumberFound;
   }

   public boolean isButton() {
      return "B".equals(io);
   }

   /**
    * The class of the cells as "tipo;parametro": Ogg "D8*YYMD" gives "D8;*YYMD".
    */
   public String getCanonicalForm() {
      int tipoLength = Math.min(2, ogg.length());
      return ogg.substring(0, tipoLength) + ";" + ogg.substring(tipoLength);
   }
}
