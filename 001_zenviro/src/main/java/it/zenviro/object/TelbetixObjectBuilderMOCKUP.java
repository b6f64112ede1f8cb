/*
 * Builds TelbetixObject instances filled with random test data. Each call sets the class parameter
 * to "P", picks a type from tipi and fills text and code with separate random strings.
 */
package it.zenviro.object;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.TelbetixID;

import java.util.Random;

public class TelbetixObjectBuilderMOCKUP {

	private final String[] tipi = { "A1", "A5", "A8", "AA", "AD", "AG", "AM", "AO", "AR", "AT", "AZ" };
	private final Random random = new Random();

	public TelbetixObject createRandomTelbetixObject() {

		TelbetixObject telbetixObject = new TelbetixObject();
		TelbetixClass telbetixClass = new TelbetixClass();
		telbetixClass.setParametro("P");
		// nextInt(tipi.length) returns an index from 0 to 10, so each of the eleven types can be
		// picked.
		telbetixClass.setTipo(tipi[random.nextInt(tipi.length)]);
		telbetixObject.setTesto(generateRandomString());
		telbetixObject.setCodice(generateRandomString());
		telbetixObject.setTelbetixClass(telbetixClass);
		return telbetixObject;
	}
	
	private String generateRandomString() {
		// The result is the first five characters of a fresh random UUID.
		return TelbetixID.randomUUID().substring(0, 5);
	}

}
