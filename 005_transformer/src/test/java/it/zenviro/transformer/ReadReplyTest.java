/*
 * Reads the sample replies of Replies through a proxied connection: as a table with
 * FUNToTelbetixTable, as a tree with FUNToTelbetixTreeNode, and as a single row with
 * XMLTableToList. The proxy ignores the FUN string, so only the reply text decides each result.
 */
package it.zenviro.transformer;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.XMLRowTransformer;
import it.zenviro.transformer.table.XMLTableToList;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** A FUN reply read as a table, as a tree and as a list of rows. */
class ReadReplyTest {

   @Test
   void table() {
      FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
      funToTable.setConnection(Replies.connection(String.format(Replies.TABLE, "")));
      TelbetixTable table = funToTable.transform("F(EXB;X1;LIS)");

      // COL is left out because its IO is G; BTN stays because IO B is neither hidden nor style.
      assertEquals("[J$COD1, C£CDVA, DATA, BTN]", table.getVisibleColumns().stream().map(c -> c.getCode()).collect(Collectors.toList()).toString());
      assertEquals("D8;*YYMD", table.getColumnByName("DATA").getCanonicalForm());
      // 1.234,5 has one digit after the comma and 12,25- has two, since the trailing minus is not
      // a digit, so the column keeps 2.
      assertEquals(2, table.getColumnByName("C£CDVA").getMaxDecimalDigitsNumberFound());
      // COL is only hidden from the visible list and still sits in columnsMap right after DATA.
      assertEquals("DATA", table.getPrevColumn("COL").getCode());
      assertTrue(table.getColumnByName("BTN").isButton());
      assertEquals(2, table.getRowCount());
      Map<String, TelbetixObject> row = table.getRows().get(1);
      // Ogg CNCLI splits into tipo CN and parametro CLI, and the codice is the first Fld value of
      // the row.
      assertEquals("CN;CLI;BIANCHI", row.get("J$COD1").getCanonicalForm());
      // The trailing minus of 12,25- makes the amount negative.
      assertEquals(new BigDecimal("-12.25"), row.get("C£CDVA").asNumber());
   }

   @Test
   void tree() {
      FUNToTelbetixTreeNode funToTree = new FUNToTelbetixTreeNode();
      funToTree.setConnection(Replies.connection(Replies.TREE));
      List<TelbetixTreeNode> nodes = funToTree.transformToNodeList("F(TRE;X1;TREE)");

      // Only the two top-level Oggetto elements, A and B, come back as roots.
      assertEquals("[A, B]", nodes.toString());
      TelbetixTreeNode a = nodes.get(0);
      assertEquals("Soluzione A", a.getUserObject().getTesto());
      assertEquals("F(EXB;X1;DET)", a.getUserObject().getExec());
      a.setHidingChildren(false);
      assertEquals("[A1, A2]", a.getChildren().toString());
      assertEquals("A2x", a.getChildAt(1).getChildAt(0).toString());
      assertTrue(nodes.get(1).isLeaf());
   }

   @Test
   void listOfRows() throws Exception {
      XMLTableToList tableToList = new XMLTableToList();
      // Drops the self-closed BIANCHI Riga, leaving exactly one row.
      String oneRow = String.format(Replies.TABLE, "").replaceFirst("<Riga Fld='BIANCHI[^>]*>", "");
      Map<String, TelbetixObject> row = tableToList.extractUnique(new XMLRowTransformer(), Replies.reader(oneRow));
      // Separators '.' and ',' leave 1.234,5 unchanged, and asNumber removes the dot and turns the
      // comma into a point: 1234.5.
      assertEquals(new BigDecimal("1234.5"), row.get("C£CDVA").asNumber());

      // The full table still has two Riga rows, so extractUnique refuses it.
      assertThrows(NotUniqueObjectException.class,
         () -> tableToList.extractUnique(new XMLRowTransformer(), Replies.reader(String.format(Replies.TABLE, ""))));
   }
}
