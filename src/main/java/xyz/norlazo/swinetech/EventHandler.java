/*
 * Single callback contract: receive an Event, return a boolean.
 */
package xyz.norlazo.swinetech;

public interface EventHandler {
	public boolean onEvent(Event e);
}
