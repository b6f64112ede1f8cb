/*
 * Holds the sample reply texts and turns them into event readers and a fake connection. TABLE has
 * a %s slot after Righe where a test can add a Messaggi block such as ERROR, and its five columns
 * cover an object class, an NR amount, a D8 date, a style column and a button. The connection
 * answers prepareStatement with a statement whose every method returns a new reader over the same
 * text, so each query starts from its beginning; every other Connection method returns null.
 */
package it.zenviro.transformer;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.impl.TelbetixEventReader;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

/** Sample replies and a connection answering every FUN with one of them. */
final class Replies {

   /**
    * Row two holds a trailing-minus amount, an all-zero date and empty COL and BTN values.
    */
   static final String TABLE = "<Base><Service Funzione='F(EXB;X1;LIS)' Servizio='X1' TSep='.' DSep=','/><Griglia>"
      + "<Colonna Cod='J$COD1' Txt='Codice' Ogg='CNCLI' IO='O' Lun='10'/>"
      + "<Colonna Cod='C£CDVA' Txt='Importo|Euro' Ogg='NR' IO='O' Lun='15;2' Fill='SERIE'/>"
      + "<Colonna Cod='DATA' Txt='Data' Ogg='D8*YYMD' IO='O'/><Colonna Cod='COL' Ogg='' IO='G'/>"
      + "<Colonna Cod='BTN' Txt='Azione' Ogg='J4BTN' IO='B'/></Griglia>"
      + "<Righe><Riga Fld='ROSSI01|1.234,5|20240305|red|X'/><Riga Fld='BIANCHI|12,25-|00000000||'/></Righe>%s</Base>";

   static final String TREE = "<Base><Service Servizio='X1'/><Oggetti>"
      + "<Oggetto Tipo='TA' Parametro='SOL' Codice='A' Testo='Soluzione A' Exec='F(EXB;X1;DET)'>"
      + "<Oggetto Tipo='TA' Parametro='SOL' Codice='A1'/><Oggetto Tipo='TA' Parametro='SOL' Codice='A2'>"
      + "<Oggetto Tipo='TA' Parametro='SOL' Codice='A2x'/></Oggetto></Oggetto>"
      + "<Oggetto Tipo='TA' Parametro='SOL' Codice='B'/></Oggetti></Base>";

   static final String ERROR = "<Messaggi><Messaggio Livello='90' Tipo='ERR' Testo='Utente non autorizzato'/></Messaggi>";

   static XMLEventReader reader(String xml) throws Exception {
      return new TelbetixEventReader(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)));
   }

   static Connection connection(String xml) {
      PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(Replies.class.getClassLoader(),
         new Class<?>[] {PreparedStatement.class}, (p, m, a) -> reader(xml));
      return (Connection) Proxy.newProxyInstance(Replies.class.getClassLoader(), new Class<?>[] {Connection.class},
         (p, m, a) -> m.getName().equals("prepareStatement") ? statement : null);
   }
}
