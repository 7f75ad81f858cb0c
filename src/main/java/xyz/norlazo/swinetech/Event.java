package xyz.norlazo.swinetech;

public class Event {
	
	/* Types of events that can be polled. */
	public static enum Type {
		MOUSE_MOTION,
		MOUSE_PRESS,
		MOUSE_RELEASE,
		
		KEY_CLICK,
		KEY_TYPE,
		
		SCROLL_UP,
		SCROLL_DOWN
	}
	
	public final Type type;
	
	/*
	 * If true, prevents further processing of an event since there's 
	 * no point anymore.
	 */
	public boolean handled;
	
	/**
	 * Only subclasses construct events. The type is fixed, and handled starts false.
	 */
	protected Event(Type type) {
		this.type = type;
	}
	
}
