/*
 * Exercises EventManagerImpl through EventManager. Strong and weak listeners receive events of
 * their own type until disposed, and a listener may dispose its own subscription while being
 * notified. Vetoes hold events back until every one is disposed, and a null owner or listener is
 * refused. The registry behind the manager is static and shared by all instances, so each test
 * disposes every subscription it adds.
 */
package com.ur.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventManagerImplTest {

    public interface Greeting {
        void greet(String name);
    }

    public interface Farewell {
        void leave(String name);
    }

    private final EventManager events = new EventManagerImpl();
    private final List<String> received = new ArrayList<>();
    /**
     * The test keeps a strong reference to this owner, so the weak listener's owner stays alive
     * for the whole test.
     */
    private final Object owner = new Object();

    private void greet(String name) {
        events.fireEvent(Greeting.class, listener -> listener.greet(name));
    }

    @Test
    public void listenersOfTheTypeReceiveTheEventUntilDisposed() {
        Subscription strong = events.addStrongListener(Greeting.class, name -> received.add("strong " + name));
        Subscription weak = events.addWeakListener(owner, Greeting.class, name -> received.add("weak " + name));
        Subscription other = events.addStrongListener(Farewell.class, name -> received.add("farewell " + name));

        greet("ada");
        strong.dispose();
        greet("bob");
        weak.dispose();
        greet("cy");
        other.dispose();

        // "ada" reaches the strong listener and then the weak one, "bob" only the weak one, and
        // "cy" no one. Farewell is never fired.
        assertEquals(List.of("strong ada", "weak ada", "weak bob"), received);
    }

    @Test
    public void listenerMayDisposeItsSubscriptionWhileNotified() {
        // The list lets the lambda reach its own subscription, which exists only after
        // addStrongListener returns.
        List<Subscription> own = new ArrayList<>();
        own.add(events.addStrongListener(Greeting.class, name -> {
            received.add(name);
            // notify iterates a copy, so disposing here is allowed, and the second greeting finds
            // no listener.
            own.get(0).dispose();
        }));
        greet("ada");
        greet("bob");
        assertEquals(List.of("ada"), received);
    }

    @Test
    public void vetoHoldsEventsBackUntilEachIsDisposed() {
        Subscription listener = events.addStrongListener(Greeting.class, received::add);
        Subscription first = events.addVeto(Greeting.class);
        Subscription second = events.addVeto(Greeting.class);

        // Two vetoes count as two, so after one dispose the type is still vetoed.
        greet("held");
        first.dispose();
        greet("still held");
        second.dispose();
        greet("through");
        listener.dispose();

        assertEquals(List.of("through"), received);
    }

    @Test
    public void nullArgumentsAreRefused() {
        Greeting listener = received::add;
        assertThrows(IllegalArgumentException.class, () -> events.addWeakListener(null, Greeting.class, listener));
        assertThrows(IllegalArgumentException.class, () -> events.addStrongListener(Greeting.class, null));
    }
}
