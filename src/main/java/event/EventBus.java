package event;

import java.util.ArrayList;
import java.util.List;

/**
 * The live view's own event bus: screens that register get each event posted, such as a PTZ
 * operation made by hand. A video window can be attached while the bus runs; events then name it.
 */
public class EventBus {
    /** A PTZ direction was pressed by hand. */
    public static final int EVENT_PTZ_OPERATE = 1;
    /** The state was asked for (requestState); the event tells whether following is on. */
    public static final int EVENT_STATE = 2;

    private static EventBus instance;

    private final List<EventSubscriber> subscribers = new ArrayList<>();
    private boolean running = true;
    private Object window;

    /** Takes the events of the bus. */
    public interface EventSubscriber {
        void onEvent(Event event);
    }

    /** One event: its type and the window attached when it was posted. */
    public static class Event {
        public final int type;
        public final Object window;

        public Event(int type, Object window) {
            this.type = type;
            this.window = window;
        }
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(EventSubscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(EventSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    /** Hands the event to every subscriber while the bus runs. */
    public void post(Event event) {
        if (!running) {
            return;
        }
        for (EventSubscriber subscriber : new ArrayList<>(subscribers)) {
            subscriber.onEvent(event);
        }
    }

    public void onPtzOperate() {
        post(new Event(EVENT_PTZ_OPERATE, window));
    }

    /** Stops the bus and lets go of the attached window. */
    public void reset() {
        running = false;
        window = null;
    }

    public void start() {
        running = true;
    }

    /** The window that the next events are about. */
    public void attach(Object window) {
        this.window = window;
    }

    /** Following (VR follow) is on while the bus runs with a window attached. */
    public boolean isFollowing() {
        return running && window != null;
    }

    /** Asks for the current state: every subscriber gets an event telling it. */
    public void requestState() {
        List<EventSubscriber> list = new ArrayList<>(subscribers);
        Event event = new Event(EVENT_STATE, window);
        for (EventSubscriber subscriber : list) {
            subscriber.onEvent(event);
        }
    }
}
