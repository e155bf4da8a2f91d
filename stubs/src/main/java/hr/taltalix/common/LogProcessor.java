package hr.taltalix.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: collects log entries and saves them on finish, here by keeping and printing them.
 */
public class LogProcessor<T> {

    private final List<T> novi = new ArrayList<>();
    private final List<T> spremljeni = new ArrayList<>();

    public void addLog(T log) {
        novi.add(log);
    }

    public void finish() {
        novi.forEach(log -> System.out.println("log: " + log));
        spremljeni.addAll(novi);
        novi.clear();
    }

    public List<T> getSpremljeni() {
        return spremljeni;
    }
}
