package hr.taltalix.gantner.funkcije.arguments;

import hr.taltalix.pos.data.Racun;

/**
 * The bill to print tickets for; null for the controller's bill.
 */
public class IspisUlaznicaFunctionArguments {

    private final Racun racun;

    public IspisUlaznicaFunctionArguments(Racun racun) {
        this.racun = racun;
    }

    public Racun getRacun() {
        return racun;
    }
}
