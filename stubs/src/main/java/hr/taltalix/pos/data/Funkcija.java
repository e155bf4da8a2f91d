/*
 * Returns the set arguments, or a new builder's defaults when none were set.
 */
package hr.taltalix.pos.data;

import hr.taltalix.pos.data.persistence.ParametriKaseService;
import hr.taltalix.pos.model.RacuniController;

import java.util.function.Supplier;

/**
 * Host stand-in: a POS function that the host offers on a bill, with its arguments.
 */
public abstract class Funkcija<A, B extends Supplier<A>> {

    private A functionArguments;

    protected Funkcija(String naziv, ParametriKaseService parametriKaseService) {
    }

    public abstract boolean isEnabled(RacuniController controller);

    public abstract void execute(RacuniController controller) throws UserException;

    protected abstract B createBuilderInstance();

    public void setFunctionArguments(A functionArguments) {
        this.functionArguments = functionArguments;
    }

    public A getFunctionArguments() {
        return functionArguments != null ? functionArguments : createBuilderInstance().get();
    }
}
