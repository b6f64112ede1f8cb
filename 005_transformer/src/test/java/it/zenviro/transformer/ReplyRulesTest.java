/*
 * Checks reading rules with no server: a Messaggio placed after the table rows, the reply number
 * format, the D8 date format, and equality by canonical form.
 */
package it.zenviro.transformer;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class ReplyRulesTest {

   @Test
   void messageAfterTheRowsStillRaises() {
      FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
      funToTable.setConnection(Replies.connection(String.format(Replies.TABLE, Replies.ERROR)));
      // FUNToTelbetixTable reads the reply to its end after building the table, so the Messaggi
      // block in the slot after Righe is still reached.
      TelbeTixMessageException e = assertThrows(TelbeTixMessageException.class, () -> funToTable.transform("F(EXB;X1;LIS)"));
      assertEquals("Utente non autorizzato", e.getMessage());
   }

   @Test
   void numbersReadTheReplyFormat() {
      assertEquals(new BigDecimal("1234567.5"), new TelbetixObject("NR;;1.234.567,5").asNumber());
      assertEquals(new BigDecimal("-12.25"), new TelbetixObject("NR;;12,25-").asNumber());
      // The codice is trimmed before its sign is looked for, so surrounding blanks do not matter.
      assertEquals(new BigDecimal("-5"), new TelbetixObject("NR;; -5 ").asNumber());
      assertNull(new TelbetixObject("NR;;12a").asNumber());
      // A blank codice trims to "", which BigDecimal rejects, so asNumber gives null.
      assertNull(new TelbetixObject("NR;; ").asNumber());
   }

   @Test
   void datesReadYyyyMMddOfD8YYMD() throws Exception {
      assertEquals(new SimpleDateFormat("yyyyMMdd").parse("20240305"), new TelbetixObject("D8;*YYMD;20240305").asDate());
      // An all-zero codice counts as no date and gives null before any parsing.
      assertNull(new TelbetixObject("D8;*YYMD;00000000").asDate());
      assertNull(new TelbetixObject("D8;*YYMD;").asDate());
      assertNull(new TelbetixObject("NR;;20240305").asDate());
   }

   @Test
   void objectsAreEqualByCanonicalForm() {
      // split with limit 3 keeps everything after the second ";" as the codice, so it is S01;X.
      TelbetixObject o = new TelbetixObject("TA;P5D;S01;X");
      o.setTesto("Testo");
      assertEquals("S01;X", o.getCodice());
      // Testo is not part of the canonical form, so an object rebuilt without it is still equal.
      assertEquals(new TelbetixObject(o.getCanonicalForm()), o);
      assertEquals(0, new TelbetixObject("TA;P5D;S01;X").compareTo(o));
      assertEquals("", new TelbetixObject(";;").getCodice());
   }
}
