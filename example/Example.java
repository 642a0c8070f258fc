/*
 * Shows the library in use from start to end. A ServicesBinder lambda binds EventManager to
 * EventManagerImpl, GuiceBinder turns it into a Guice module, and the injector hands back the
 * manager. A strong listener then receives a fired Greeting event, and the log level is set to
 * INFO before an info entry is written. Last, two Edits grouped in a ReversibleSequence are undone
 * together.
 */
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.ur.injection.GuiceBinder;
import com.ur.injection.ServicesBinder;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleSequence;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventManagerImpl;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's use of the library: injection, events, logging and undo.
 */
public class Example {

    public interface Greeting {
        void greet(String name);
    }

    /**
     * An Edit makes its change in the constructor, so the line is already in the document when the
     * Edit is handed to a sequence. undo removes the first equal line, which matters when the
     * document holds duplicates.
     */
    static class Edit implements Reversible<List<String>> {
        private final List<String> document;
        private final String line;

        Edit(List<String> document, String line) {
            this.document = document;
            this.line = line;
            document.add(line);
        }

        public List<String> getTarget() {
            return document;
        }

        public void undo() {
            document.remove(line);
            System.out.println("Undone: " + line);
        }
    }

    public static void main(String[] args) {
        // The lambda is the whole ServicesBinder, since bind(Binder) is its only method.
        ServicesBinder services = binder -> binder.bindClass(EventManager.class, EventManagerImpl.class);
        Injector injector = Guice.createInjector(new GuiceBinder(List.of(services)));
        EventManager events = injector.getInstance(EventManager.class);
        System.out.println("Injected: " + events.getClass().getSimpleName());

        // The returned Subscription is dropped, so this listener stays registered for the rest of
        // the run.
        events.addStrongListener(Greeting.class, name -> System.out.println("Listener got: hello " + name));
        // The notifier runs once per Greeting listener, which prints "Listener got: hello world".
        events.fireEvent(Greeting.class, listener -> listener.greet("world"));

        Log.setLoggingLevel(Log.Level.INFO);
        Log.info("an entry from the example");

        List<String> document = new ArrayList<>();
        ReversibleSequence<List<String>> sequence = new ReversibleSequence<>();
        sequence.addReversible(new Edit(document, "first line"));
        sequence.addReversible(new Edit(document, "second line"));
        System.out.println("Document: " + document);
        // Undo reverts the newest edit first, removing "second line" and then "first line".
        // getTarget then gives the shared document, which prints as [].
        sequence.undo();
        System.out.println("Document after undo: " + sequence.getTarget());
    }
}
