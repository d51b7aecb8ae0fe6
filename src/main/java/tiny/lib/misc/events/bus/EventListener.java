package tiny.lib.misc.events.bus;

/**
 * Receives the events posted through Events.
 */
public interface EventListener {
	void onEvent(String event, Object... data);
}
