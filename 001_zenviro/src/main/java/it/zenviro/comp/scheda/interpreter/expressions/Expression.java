package it.zenviro.comp.scheda.interpreter.expressions;

import it.zenviro.comp.scheda.VariableContext;

/**
 * Evaluated against a context to produce a string. A variable's name is itself an expression, so
 * expressions can nest.
 */
public interface Expression {
	/**
	 * Conterrà tutte le parti statiche di una formula/variabile/operatore, in pratica
	 * tutto quello che è considerato una stringa.
	 * Racchiuderà gli altri elementi in quanto non sappiamo a priori valori e classi da applicare, ma saranno dipendenti
	 * dal contesto.
	 * Una variabile sarà a sua volta una espressione nidificata (una espressione che ha come argomento a sua volta una espressione).
	 */

	public String evaluate(VariableContext context);

}
