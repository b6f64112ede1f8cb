package it.zenviro.loocup.connector;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Runs a FUN string on the server and exposes the response as a StAX event stream.
 */
public interface Statement {

    /**
     * Executes and fetches the whole repsonse document
     *
     * @param funz
     * @return
     * @throws javax.xml.stream.XMLStreamException
     * @throws javax.xml.stream.FactoryConfigurationError
     */
    XMLEventReader executeQuery(String funz) throws XMLStreamException, FactoryConfigurationError;
}
