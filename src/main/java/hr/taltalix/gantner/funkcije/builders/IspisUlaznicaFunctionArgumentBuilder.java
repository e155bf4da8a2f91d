/*
 * Supplies default ticket-printing arguments with a null bill, which the arguments class documents
 * as meaning the controller's bill; each getInstance call makes a new builder.
 */
package hr.taltalix.gantner.funkcije.builders;

import hr.taltalix.gantner.funkcije.arguments.IspisUlaznicaFunctionArguments;

import java.util.function.Supplier;

public class IspisUlaznicaFunctionArgumentBuilder implements Supplier<IspisUlaznicaFunctionArguments> {

    public static IspisUlaznicaFunctionArgumentBuilder getInstance() {
        return new IspisUlaznicaFunctionArgumentBuilder();
    }

    @Override
    public IspisUlaznicaFunctionArguments get() {
        return new IspisUlaznicaFunctionArguments(null);
    }
}
