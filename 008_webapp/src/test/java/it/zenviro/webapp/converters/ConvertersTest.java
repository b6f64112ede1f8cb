/*
 * Calls getAsObject directly with a null FacesContext to check how typed text becomes a
 * TelbetixObject. One test covers the date converter. The other covers the code-and-text converter
 * driven by the component's telbetixClass attribute.
 */
package it.zenviro.webapp.converters;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.telbetix.converters.TelbetixObjectToCodeAndTextConverter;

import javax.faces.component.html.HtmlInputText;
import javax.faces.convert.ConverterException;

import org.junit.jupiter.api.Test;

/**
 * The converters of the input fields: typed text to the object kept in the row.
 */
class ConvertersTest {

    @Test
    void datesThatAreNoRealDatesFailConversion() {
        TelbetixObjectToDateConverter converter = new TelbetixObjectToDateConverter();
        // "05/03/24" is read as day, month and two-digit year and becomes the code 20240305.
        assertEquals("20240305", ((TelbetixObject) converter.getAsObject(null, null, "05/03/24")).getCodice());
        // Blank text gives an object with an empty code, not an error.
        assertEquals("", ((TelbetixObject) converter.getAsObject(null, null, " ")).getCodice());
        // The first text is not a date; 31 April and month 13 must be refused rather than rolled
        // over into the next month or year.
        for (String text : new String[] { "5 marzo", "31/04/24", "12/13/24" }) {
            ConverterException e = assertThrows(ConverterException.class, () -> converter.getAsObject(null, null, text));
            assertEquals("Data non valida", e.getFacesMessage().getDetail());
        }
    }

    @Test
    void aNegativeNumberKeepsItsSign() {
        HtmlInputText input = new HtmlInputText();
        // The converter takes the class from this component attribute; with class "NR" the text is
        // read as a number.
        input.getAttributes().put("telbetixClass", new TelbetixClass("NR", ""));
        TelbetixObject number = (TelbetixObject) new TelbetixObjectToCodeAndTextConverter().getAsObject(null, input, "-5");
        assertEquals(-5, number.asNumber().intValue());
    }
}
