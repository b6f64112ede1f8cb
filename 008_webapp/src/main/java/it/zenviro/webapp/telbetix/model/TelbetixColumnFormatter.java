package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.table.Column;

import java.util.logging.Logger;

import javax.inject.Named;

@Named
public class TelbetixColumnFormatter {

    private static final Logger LOGGER = Logger.getLogger(TelbetixColumnFormatter.class.getName());

    /**
     * Returns the text of the column with every "|" replaced by a line break.
     *
     * @param column the column whose text is formatted
     * @return the column text split into lines
     */
    public String format(Column column) {

        LOGGER.finest("Formatting column text");
        return column.getText().replace("|", "\n");
    }
}
