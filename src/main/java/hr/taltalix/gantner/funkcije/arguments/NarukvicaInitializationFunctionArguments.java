package hr.taltalix.gantner.funkcije.arguments;

/**
 * Wristband initialisation takes no arguments.
 */
public class NarukvicaInitializationFunctionArguments {
}
