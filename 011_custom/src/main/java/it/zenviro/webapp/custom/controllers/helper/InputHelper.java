/*
 * Chooses the input component type for a table column from the prefix of its canonical form, using
 * one shared stateless instance.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.table.Column;

import java.io.Serializable;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

@Named
@ApplicationScoped
public class InputHelper implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final String SELECT_ONE_MENU="selectOneMenu";
	private static final String INPUT_TEXT="inputText";
	private static final String CALENDAR="calendar";
	
	/**
	 * The prefixes are tested in order and the first match wins: "TA;X" gives selectOneMenu,
	 * "D8;*YYMD" gives calendar, and anything else falls back to inputText.
	 */
	public String getInputType(Column column) {
		String type=INPUT_TEXT;
		if( column.getCanonicalForm().startsWith("TA;") ){
			type = SELECT_ONE_MENU;
		} else if( column.getCanonicalForm().startsWith("D8;*YYMD") ){
			type = CALENDAR;
		} else if( column.getCanonicalForm().startsWith("**;") ){
			type = INPUT_TEXT;
		} 
		return type;
	}
}
