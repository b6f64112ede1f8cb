/*
 * Parses a service XML reply into a TelbetixTable, exports it with toExcelStream, and reads the
 * result back as an HSSF workbook to check header and cells. The first test covers number and date
 * conversion and the dropping of button columns. The second checks that a grouping row inserted
 * first lands directly under the header even when a button column leads.
 */
package it.zenviro.webapp.controllers;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.XMLToTelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/**
 * A shown table exported as a workbook: numbers and dates as such, buttons left out.
 */
class ExcelExporterControllerTest {

	@Test
	void exportsTheVisibleColumnsOfEachRow() throws Exception {
		// Four columns: code, a button (IO="B"), an amount of class NR and a date. Each Fld value
		// is split on '|'. The second row has a trailing-minus amount and an empty date.
		String reply = "<Base><Service/><Griglia>"
				+ "<Colonna Cod=\"J$COD\" Txt=\"Code\" Ogg=\"CNCLI\"/><Colonna Cod=\"J$BTN\" Txt=\"Open\" IO=\"B\"/>"
				+ "<Colonna Cod=\"C£AMOU\" Txt=\"Amount|Euro\" Ogg=\"NR\"/><Colonna Cod=\"N§DATE\" Txt=\"Date\" Ogg=\"D8*YYMD\"/>"
				+ "</Griglia><Righe><Riga Fld=\"C001|X|1.234,5|20240305\"/><Riga Fld=\"C002|X|12,25-|\"/></Righe></Base>";
		TelbetixTable table = XMLToTelbetixTable.toTelbetixTable(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(reply)));

		Sheet sheet = new HSSFWorkbook(ExcelExporterController.toExcelStream(table, new TelbetixObjectFormatter())).getSheetAt(0);
		Row header = sheet.getRow(0);
		// getLastCellNum is one past the last index, so 3 means cells 0 to 2: the button column is
		// left out.
		assertEquals(3, header.getLastCellNum());
		// A '|' in the column text becomes a line break in the header cell.
		assertEquals("Amount\nEuro", header.getCell(1).getStringCellValue());
		assertEquals("C001", sheet.getRow(1).getCell(0).getStringCellValue());
		// "1.234,5" uses '.' for thousands and ',' for decimals, giving 1234.5.
		assertEquals(1234.5, sheet.getRow(1).getCell(1).getNumericCellValue());
		// "20240305" is written as a real date cell, read back here with year 2024.
		assertEquals(2024, sheet.getRow(1).getCell(2).getLocalDateTimeCellValue().getYear());
		// The trailing minus of "12,25-" gives -12.25.
		assertEquals(-12.25, sheet.getRow(2).getCell(1).getNumericCellValue());
	}

	@Test
	void aGroupRowStaysUnderTheHeaderWhenAButtonColumnComesFirst() throws Exception {
		String reply = "<Base><Service/><Griglia>"
				+ "<Colonna Cod=\"J$BTN\" Txt=\"Open\" IO=\"B\"/><Colonna Cod=\"J$COD\" Txt=\"Code\" Ogg=\"CNCLI\"/>"
				+ "<Colonna Cod=\"C£AMOU\" Txt=\"Amount\" Ogg=\"NR\"/></Griglia><Righe><Riga Fld=\"X|C001|5\"/></Righe></Base>";
		TelbetixTable table = XMLToTelbetixTable.toTelbetixTable(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(reply)));
		Map<String, TelbetixObject> group = new HashMap<String, TelbetixObject>();
		// A grouping row has only the groupingRowColumnCode cell; inserting it at index 0 makes it
		// the first data row.
		group.put("groupingRowColumnCode", new TelbetixObject("JG;HEADER;North"));
		table.getRows().add(0, group);

		Sheet sheet = new HSSFWorkbook(ExcelExporterController.toExcelStream(table, new TelbetixObjectFormatter())).getSheetAt(0);
		// The group text lands in the first exported column, although the first column of the
		// table is the dropped button.
		assertEquals("North", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(2, sheet.getRow(1).getLastCellNum());
		// The data row follows the group row, so it moves to sheet row 2.
		assertEquals("C001", sheet.getRow(2).getCell(0).getStringCellValue());
	}
}
