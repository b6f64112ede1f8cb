package it.zenviro.comp.gui;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.SimpleDateFormat;

public class Webup {

    /**
     * A new format for the codes of the object's class (D8 *YYMD gives yyyyMMdd), null when the
     * class is no date.
     */
    public static SimpleDateFormat getSimpleDateFormatFromTelbetixObject(TelbetixObject telbetixObject) {
        String pattern = telbetixObject.getTelbetixClass().getDatePattern();
        return null == pattern ? null : new SimpleDateFormat(pattern);
    }
}
