/*
 * Builds an .xls workbook from a TelbetixTable and hands it to PrimeFaces as a downloadable
 * stream. getStreamedContent calls toExcelStream, which calls toExcel. toExcel writes the visible
 * column headers in row 0 and then one sheet row per table row from row 1. Header and data rows
 * walk the same visible column list, so cell indexes line up with their headers. The whole
 * workbook is serialized into memory before the stream is returned.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.faces.MessageBundleHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * A bean exporting a TelbetixTable as an Excel workbook
 * 
 */

@Named @RequestScoped
public class ExcelExporterController implements Serializable {

	private static final long serialVersionUID = 1L;

	private static void createHeader(final Sheet sheet, final int rowNumber, final List<Column> columns) {
		Row rowHeader = sheet.createRow(rowNumber);
		int i = 0;
		for (Column column : columns) {
			Cell cell = rowHeader.createCell(i++);
			final String text = column.getText();
			// Pipes in a column's text become line breaks, so "Qty|Ordered" shows as two lines in
			// one header cell.
			cell.setCellValue(text.replace("|", "\n"));
		}
	}
	
	private static void createRow(
			final CellStyle dateCellStyle,
			final Sheet sheet, 
			final int rowNumber,
			final List<Column> columns,
			final Map<String, TelbetixObject> telbetixTableRow) {
		
		Row row = sheet.createRow(rowNumber);
		int i = 0;
		for( Column column : columns) {
			// The cell is created even when it is later left blank, so each value stays at the
			// same index as its header.
			Cell cell = row.createCell(i++);
			// Each row map must hold an entry for every visible column code, because the result is
			// used below without a null check.
			final TelbetixObject telbetixObject = telbetixTableRow.get(column.getCode());
			// Numbers are tested first. A number whose asNumber() is null (a blank code) and a
			// date whose asDate() is null fall through to the text branch, so the raw code is
			// written as text.
			if (telbetixObject.isNumber() && null != telbetixObject.asNumber()) {
				cell.setCellValue(telbetixObject.asNumber().doubleValue());
			} else if (telbetixObject.isDate() && null != telbetixObject.asDate()) {
				// empty dates ("00000000") leave the cell blank
				if (!"00000000".equals(telbetixObject.getCodice())) {
					cell.setCellValue(telbetixObject.asDate());
					cell.setCellStyle(dateCellStyle);
				}
			} else {
				cell.setCellValue(telbetixObject.getCodice());
			}
		}
	}
	
	private static void createRows(
			final Workbook wb,
			final Sheet sheet, 
			final int initialRowNumber,
			final List<Column> columns,
			final List<Map<String, TelbetixObject>> rows) {
		
		// Rows are written in list order: with an initial row number of 1 and three rows, they
		// fill sheet rows 1, 2 and 3.
		int rowNumber = initialRowNumber;
		// One date style for the whole export, since an .xls workbook holds about 4000 cell styles.
		final DataFormat dataFormat = wb.createDataFormat();
		final CellStyle dateCellStyle = wb.createCellStyle();
		dateCellStyle.setDataFormat(
				dataFormat.getFormat("d/m/yyyy"));
		for (Map<String, TelbetixObject> row : rows) {
			createRow(dateCellStyle, sheet, rowNumber, columns, row);
			rowNumber++;
		}
	}
	
	private static Workbook toExcel(
			final TelbetixTable telbetixTable) {
		// HSSFWorkbook writes the binary .xls format, which matches the content type and file name
		// set in getStreamedContent.
		Workbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet();
		int rowNumber = 0;
		createHeader(sheet, rowNumber, telbetixTable.getVisibleColumns());
		// Data rows start right below the single header row.
		rowNumber = 1;
		createRows(wb, sheet, rowNumber, telbetixTable.getVisibleColumns(), telbetixTable.getRows());
		
		return wb;
	}
	
	private static InputStream toExcelStream(
			final TelbetixTable telbetixTable) {
		
		Workbook wb = toExcel(telbetixTable);
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			wb.write(byteArrayOutputStream);
			byteArrayOutputStream.flush();
		} catch (IOException e) {
			// If writing fails, the trace is printed and the stream is still built from whatever
			// bytes reached the buffer.
			e.printStackTrace();
		}
		// toByteArray takes a snapshot of the buffer, so the returned stream reads the complete
		// workbook bytes.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
		return byteArrayInputStream;
	}

	@Inject
	private MessageBundleHelper messageBundleHelper;

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public StreamedContent getStreamedContent(final TelbetixTable telbetixTable) {
		StreamedContent streamedContent = null;
		InputStream stream = toExcelStream(telbetixTable);
		// The content type and file name make the browser treat the result as a file download
		// named telbetixTable.xls.
		streamedContent = new DefaultStreamedContent(stream, "application/vnd.ms-excel", "telbetixTable.xls");
		return streamedContent;
	};
	
	public void setMessageBundleHelper(
					final MessageBundleHelper messageBundleHelper) {
		
		this.messageBundleHelper = messageBundleHelper;
	}
	
}
