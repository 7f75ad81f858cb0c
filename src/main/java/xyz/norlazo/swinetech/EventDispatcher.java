/*
 * Lets one event be offered to several handlers keyed by event type; the first handler that
 * returns true ends the chain for that event.
 */
package xyz.norlazo.swinetech;

/* Runs a handler only for events of its type that nothing has handled yet */
public class EventDispatcher {
	
	private Event event;
	
	public EventDispatcher(Event event) {
		this.event = event;
	}
	
	public void dispatch(Event.Type type, EventHandler handler) {
		if (event.type != type || event.handled) return;
		
		// A false return leaves the event unhandled, so a later dispatch of the same type still
		// runs.
		event.handled = handler.onEvent(event);
	}
}
