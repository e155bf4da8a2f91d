/*
 * Supplies the empty argument object for wristband initialisation; getInstance returns a new
 * builder each time and each get builds a new object, so calls share no state.
 */
package hr.taltalix.gantner.funkcije.builders;

import hr.taltalix.gantner.funkcije.arguments.NarukvicaInitializationFunctionArguments;

import java.util.function.Supplier;

public class NarukvicaInitializationFunctionArgumentsBuilder implements Supplier<NarukvicaInitializationFunctionArguments> {

    public static NarukvicaInitializationFunctionArgumentsBuilder getInstance() {
        return new NarukvicaInitializationFunctionArgumentsBuilder();
    }

    @Override
    public NarukvicaInitializationFunctionArguments get() {
        return new NarukvicaInitializationFunctionArguments();
    }
}
