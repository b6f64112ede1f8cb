package it.zenviro.dyn;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.util.TelbetixID;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLToDynamism implements Transformer<StartElement, Dynamism>{
	private static final String WHERE_ATTR_NAME = "Where";
	private static final String WHEN_ATTR_NAME = "When";
	private static final String TIT_ATTR_NAME = "Title";
	private static final String SECVAR_ATTR_NAME = "Sec.Var";
	private static final String SCHVAR_ATTR_NAME = "Sch.Var";
	private final String baseId;

	public XMLToDynamism(String baseId) {
		this.baseId = baseId;
	}

	/**
	 * Impostazione canonica del caso TELBETIX *
	 * <Dyn Where="[EDEDIT]" WheMod="FLD__ExternalFilter_AggSta_text.,NEW#" When="AftDatCha" Sch.Var="=:ExternalFilter:Modisp:" Sec.Var=":ExternalFilter:Codini:=" TimAwa="Yes"/>
	 * In arrivo abbiamo il tag dyn estratto con un xpath apposito, quindi non mi faccio problemi mischiare delle impostazioni
	 * essendo un insieme di proprietà che rappresentano un elemento dyn
	 **/
	@Override
	public Dynamism transform(StartElement element) {
		Dynamism dyn = new Dynamism();
		Iterator<Attribute> iterator = element.getAttributes();
		// Only the five known attributes are read. Others, such as WheMod or TimAwa, are ignored.
		while (iterator.hasNext()) {
			Attribute attribute =  iterator.next();
			QName name = attribute.getName();
			String value = attribute.getValue();
			// Each QName has no namespace and no prefix, so only plain, unprefixed attribute names
			// match.
			if (name.equals(new QName(WHEN_ATTR_NAME))) {
				dyn.setEvent(value);
			} else if (name.equals(new QName(WHERE_ATTR_NAME))) {
				// The target id is baseId, an underscore, and the encoded Where value, so it lines
				// up with ids generated under the same base.
				dyn.setTarget(baseId + "_" + TelbetixID.encodeId(value));
			} else if (name.equals(new QName(SCHVAR_ATTR_NAME))) {
				dyn.setSchExpression(value);
			}else if (name.equals(new QName(SECVAR_ATTR_NAME))) {
				dyn.setSecExpression(value);
			} else if (name.equals(new QName(TIT_ATTR_NAME))) {
				dyn.setTitle(value);
			}

		}
		return dyn;
	}

}
