/*
 * Exports a table of telbetix objects to a binary Excel (.xls) workbook and hands it to PrimeFaces
 * as a download. getStreamedContent calls toExcelStream, which builds the workbook through
 * toExcel, writes it to memory and wraps the bytes in an input stream. toExcel writes the column
 * titles in sheet row 0, then one sheet row per table row from row 1, then auto-sizes the columns.
 * Button columns are skipped in every row, so cell indexes stay contiguous and data cells line up
 * under their titles.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@RequestScoped
@Named
public class ExcelExporterController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private MessageBundleHelper messageBundleHelper;

	@Inject
	private TelbetixObjectFormatter formatter;

	/**
	 * Header, group and data rows all use this same test, so a column left out here is left out of
	 * every row and the cell positions stay aligned.
	 */
	private static boolean isValidColumn(Column c) {
		return !(c.isButton());
	}

	public StreamedContent getStreamedContent(TelbetixTable telbetixTable) {
		InputStream stream = ExcelExporterController.toExcelStream(telbetixTable, formatter);

		// The download always gets this MIME type and this fixed file name, whatever the table
		// holds.
		return new DefaultStreamedContent(stream, "application/vnd.ms-excel", "telbetixTable.xls");
	}

	MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

	/**
	 * On an IOException the stack trace is printed and null is returned, so callers can receive a
	 * null stream.
	 */
	public static InputStream toExcelStream(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		ByteArrayInputStream byteArrayInputStream = null;
		try (Workbook wb = ExcelExporterController.toExcel(telbetixTable, formatter)) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			wb.write(byteArrayOutputStream);

			byteArrayOutputStream.flush();

			// The bytes are copied out before try-with-resources closes the workbook.
			byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayInputStream;
	}

	private static Workbook toExcel(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		final Workbook wb = new HSSFWorkbook();
		final Sheet sheet = wb.createSheet();

		int rowNumber = 0;

		createHeader(sheet, rowNumber, telbetixTable.getVisibleColumns());

		rowNumber = 1;

		createRows(wb, sheet, rowNumber, telbetixTable.getVisibleColumns(), telbetixTable.getRows(), formatter);

		// The column count comes from row 0, which createHeader always creates; if that row has no
		// cells, getLastCellNum gives -1 and no column is sized.
		if (wb.getSheetAt(0).getLastRowNum() >= 0) {
			for (int i = 0; i < wb.getSheetAt(0).getRow(0).getLastCellNum(); i++) {
				wb.getSheetAt(0).autoSizeColumn(i);
			}
		}

		return wb;
	}

	private static void createRows(Workbook wb, Sheet sheet, int initialRowNumber, List<Column> columns, List<Map<String, TelbetixObject>> rows, TelbetixObjectFormatter formatter) {
		int rowNumber = initialRowNumber;

		// These styles are created once and shared by every row rather than made per cell, so the
		// workbook gains only these two styles however many rows are written.
		DataFormat dataFormat = wb.createDataFormat();
		CellStyle dateCellStyle = wb.createCellStyle();
		dateCellStyle.setDataFormat(dataFormat.getFormat("d/m/yyyy"));

		// The aqua fill is used only for group header rows; the title row from createHeader has no
		// style.
		CellStyle headerStyle = wb.createCellStyle();
		headerStyle.setFillForegroundColor(IndexedColors.AQUA.getIndex());
		headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		for (final Map<String, TelbetixObject> row : rows) {
			// The current number is passed, then advanced: starting at 1 with three rows, the
			// sheet rows are 1, 2 and 3.
			createRow(wb, sheet, dateCellStyle, headerStyle, rowNumber++, columns, row, formatter);
		}
	}

	private static void createRow(Workbook wb, Sheet sheet, CellStyle dateCellStyle, CellStyle headerStyle, int rowNumber, List<Column> columns, Map<String, TelbetixObject> telbetixTableRow, TelbetixObjectFormatter formatter) {
		Row row = sheet.createRow(rowNumber);
		TelbetixObject groupCode = telbetixTableRow.get("groupingRowColumnCode");
		// group header rows are filled with the header style, the group code goes in the first cell;
		// as in the data rows, the index advances only for exported columns
		if (groupCode != null && "JG;HEADER".equals(groupCode.getTelbetixClass().getCanonicalForm())) {
			int i = 0;
			for (int j = 0; j < columns.size(); j++) {

				Column c = columns.get(j);

				if (ExcelExporterController.isValidColumn(c)) {
					Cell cell = row.createCell(i++);
					cell.setCellStyle(headerStyle);
					// Index 0 is the first exported column, not the first table column: if the
					// first column is a button, the group code lands under the second column's
					// title.
					if (cell.getColumnIndex() == 0) {
						cell.setCellValue(telbetixTableRow.get("groupingRowColumnCode").getCodice());
					}
				}
			}
		} else {
			int i = 0;

			for (Column column : columns) {
				if (!ExcelExporterController.isValidColumn(column))
					continue;
				Cell cell = row.createCell(i++);
				TelbetixObject telbetixObject = telbetixTableRow.get(column.getCode());
				if (null != telbetixObject) {
					// Numbers are stored as doubles, so a BigDecimal with more digits than a
					// double holds is rounded; a null value leaves the cell blank.
					if (telbetixObject.isNumber()) {
						BigDecimal n = telbetixObject.asNumber();
						if (n != null)
							cell.setCellValue(n.doubleValue());
					} else if (telbetixObject.isDate()) {
						Date d = telbetixObject.asDate();
						if (d != null) {
							cell.setCellValue(d);
							// Excel keeps a date as a serial number, so without the d/m/yyyy style
							// the cell would show a plain number.
							cell.setCellStyle(dateCellStyle);
						}
					} else {
						// Any other value is written as text, formatted in the formatter's own
						// locale.
						cell.setCellValue(formatter.format(telbetixObject, formatter.getLocale()));
					}
				}
			}
		}
	}

	private static void createHeader(Sheet sheet, int rowNumber, List<Column> columns) {
		final Row rowHeader = sheet.createRow(rowNumber);

		int i = 0;
		for (Column column : columns) {
			if (!ExcelExporterController.isValidColumn(column))
				continue;

			Cell cell = rowHeader.createCell(i++);

			String text = column.getText();
			// Each "|" in a title becomes a line break, so "Qty|Ordered" is stored as two lines.
			cell.setCellValue(text.replace("|", "\n"));
		}
	}

}
