package it.zenviro.comp.scheda.interpreter.expressions;

/**
 * Una espressione è costituita SEMPRE da più sotto espressioni.
 * Le sotto espressioni possono essere costanti (Stringhe) oppure variabili,
 * espresse di norma tra parentesi quadre, che al loro interno possono avere delle espressioni
 * L'espressione nel suo complesso è da ritenersi una espressione
 */
public abstract class SubExpression implements Expression {
}
