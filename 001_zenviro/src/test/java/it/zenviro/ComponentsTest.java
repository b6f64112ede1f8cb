/*
 * Checks several GUI component pieces one at a time: Dyn XML read into Dynamism objects, the title
 * of an unknown component, TelbetixID encoding, NodeLayout sizes, a Graph built from a table, and
 * random test objects. Each test builds its input inline, and any XML comes from an in-memory StAX
 * reader made by reader().
 */
package it.zenviro;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.scheda.layout.NodeLayout;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.dyn.XMLToDynamism;
import it.zenviro.object.TelbetixObjectBuilderMOCKUP;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.XMLToTelbetixTable;
import it.zenviro.util.TelbetixID;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

import org.junit.jupiter.api.Test;

class ComponentsTest {

	/**
	 * A plain StAX event reader over the string; its first event is the start of the document, not
	 * the first element.
	 */
	private static XMLEventReader reader(String xml) throws Exception {
		return XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml));
	}

	@Test
	void dynElementsBecomeDynamismsOfTheComponent() throws Exception {
		XMLEventReader reader = reader("<Dyn When='AftDatCha' Where='ED/IT' Title='T' Sch.Var='a' Sec.Var='b' TimAwa='Yes'/>");
		// Skips the start-document event, so the next event is the Dyn start element that
		// XMLToDynamism expects.
		reader.nextEvent();
		Dynamism dynamism = new XMLToDynamism("S1").transform(reader.nextEvent().asStartElement());
		Dyn dyn = new Dyn();
		dyn.addDynamism(dynamism);
		// A Dynamism with no settings is added as well; the lower-case query still finds the one
		// whose When is AftDatCha, and the empty one is not among the results.
		dyn.addDynamism(new Dynamism());

		assertEquals(Arrays.asList(dynamism), dyn.getDynamisms("aftdatcha"));
		// The target is the section id, an underscore, then the Where value with its slash encoded
		// the way encodeId does it: "ED/IT" gives "ED-SIT".
		assertEquals("S1_ED-SIT", dynamism.getTarget());
		assertEquals("a", dynamism.getSchExpression());
		assertEquals("b", dynamism.getSecExpression());
	}

	@Test
	void anUnknownComponentsTitleEndsInItsId() {
		UnknownComponent unknown = new UnknownComponent();
		unknown.setId("U1");
		assertTrue(unknown.getTitle().endsWith("U1"));
	}

	@Test
	void idsAreEncodedAndDecoded() {
		// Traced: '/' becomes "-S" and '-' becomes "--", so "a/b-c" gives "a-Sb--c"; decoding an
		// encoding gives back the input, even one that already holds "-S".
		assertEquals("a-Sb--c", TelbetixID.encodeId("a/b-c"));
		assertEquals("a-Sb/c-", TelbetixID.decodeId(TelbetixID.encodeId("a-Sb/c-")));
		assertTrue(TelbetixID.randomUUID().matches("up[0-9a-f]{8}"));
	}

	@Test
	void layoutSizeGoesOnTheCellAcrossTheParent() {
		NodeLayout row = new NodeLayout();
		row.setHorizontal(true);
		NodeLayout cell = new NodeLayout();
		cell.setParent(row);
		// The cell's dim is placed according to the orientation of its parent, not its own.
		cell.setDim("30%");
		assertEquals("width: 30%;", cell.getTDStyleDimension());
		assertEquals("height: 100%;", cell.getTRStyleDimension());
		// The set flag is cleared before turning the row vertical; after that the 30% moves to the
		// row height and the cell takes the full width.
		row.setIsHorizontalSet(false);
		row.setHorizontal(false);
		assertEquals("width: 100%;", cell.getTDStyleDimension());
		assertEquals("height: 30%;", cell.getTRStyleDimension());
	}

	@Test
	void graphReadsAxisSeriesAndValuesFromATable() throws Exception {
		Graph graph = new Graph();
		// MESE is the axis (Fill ASSE), VAL and ALT are series (Fill SERIE), and NOTE is neither;
		// fields split on '|'. The numbers are read with a comma decimal, dot thousands and a
		// trailing minus: "1.234,5" gives 1234.5, "2-" gives -2, and an empty field gives 0.
		graph.setData(XMLToTelbetixTable.toTelbetixTable(reader("<Base><Service/>"
			+ "<Colonna Cod='MESE' Txt='Mese' Ogg='' Fill='ASSE'/><Colonna Cod='NOTE' Ogg=''/>"
			+ "<Colonna Cod='VAL' Txt='Valore' Ogg='NR' Fill='SERIE'/><Colonna Cod='ALT' Txt='Altro' Ogg='NR' Fill='SERIE'/>"
			+ "<Riga Fld='Gen||1.234,5|2-'/><Riga Fld='Feb||-5|'/></Base>")));

		assertEquals("MESE", graph.getAxis().get(0).getCode());
		assertEquals(2, graph.getSeries().size());
		Graph.GraphValues feb = graph.getValues().get(1);
		assertEquals("Feb", feb.getColumnDesc());
		assertEquals(Arrays.asList(new BigDecimal("-5"), new BigDecimal("0")), feb.getValues());
		assertEquals(Arrays.asList(new BigDecimal("1234.5"), new BigDecimal("-2")), graph.getValues().get(0).getValues());
		assertEquals(Arrays.asList("Valore", "Altro"), feb.getSeriesLabel());

		// Setup codes override the Fill markers: NOTE becomes the axis and VAL is the only series
		// left.
		graph.setSetupAxe("NOTE");
		graph.setSetupSeries("VAL");
		assertEquals("NOTE", graph.getAxis().get(0).getCode());
		assertEquals(1, graph.getSeries().size());
	}

	@Test
	void randomTestObjects() {
		// A random object has a class whose canonical form matches the pattern, and a code made of
		// "up" and three hex digits.
		TelbetixObject o = new TelbetixObjectBuilderMOCKUP().createRandomTelbetixObject();
		assertTrue(o.getTelbetixClass().getCanonicalForm().matches("A[158ADGMORTZ];P"));
		assertTrue(o.getCodice().matches("up[0-9a-f]{3}"));
		assertNotNull(o.getTesto());
	}
}
