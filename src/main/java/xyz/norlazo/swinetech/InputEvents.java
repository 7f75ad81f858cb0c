/*
 * Concrete input events, each setting its Event.Type in the constructor. Mouse button events
 * extend the motion event, so they also carry the cursor position. Scroll-down extends scroll-up,
 * so both share one length field. The constructors are protected, so only this package or
 * subclasses can build them.
 */
package xyz.norlazo.swinetech;

/* List of input events */
public class InputEvents {
	public static class MouseMotionEvent extends Event {
		public final Vector2 position;

		protected MouseMotionEvent(Vector2 position) {
			this(Event.Type.MOUSE_MOTION, position);	
		}

		/**
		 * Lets subclasses reuse the position field while choosing their own type.
		 */
		protected MouseMotionEvent(Event.Type type, Vector2 position) {
			super(type);

			this.position = position;
		}
	}

	public static class MouseButtonEvent extends MouseMotionEvent {
		public final int buttonCode;

		protected MouseButtonEvent(Event.Type type, int buttonCode, Vector2 position) {
			super(type, position);

			this.buttonCode = buttonCode;
		}
	}

	public static class MousePressEvent extends MouseButtonEvent {
		protected MousePressEvent(int buttonCode, Vector2 position) {
			super(Event.Type.MOUSE_PRESS, buttonCode, position);
		}
	}
	
	public static class MouseReleaseEvent extends MouseButtonEvent {
		protected MouseReleaseEvent(int buttonCode, Vector2 position) {
			super(Event.Type.MOUSE_RELEASE, buttonCode, position);	
		}
	}
	
	public static class KeyClickEvent extends Event {
		public final int keyCode;
		
		protected KeyClickEvent(int keyCode) {
			this(Event.Type.KEY_CLICK, keyCode);
		}
		
		protected KeyClickEvent(Event.Type type, int keyCode) {
			super(type);
			
			this.keyCode = keyCode;
		}
	}
	
	public static class KeyTypeEvent extends Event {
		public final char typedChar;
		
		protected KeyTypeEvent(char typedChar) {
			super(Event.Type.KEY_TYPE);
			
			this.typedChar = typedChar;
		}
	}

	public static class ScrollUpEvent extends Event {
		/* Can be any value */
		public final int scrollLength;

		protected ScrollUpEvent(int scrollLength) {
			this(Event.Type.SCROLL_UP, scrollLength);
		}

		protected ScrollUpEvent(Event.Type type, int scrollLength) {
			super(type);

			this.scrollLength = scrollLength;
		}
	}

	/**
	 * Tells the two directions apart by type, not by the sign of scrollLength.
	 */
	public static class ScrollDownEvent extends ScrollUpEvent {
		protected ScrollDownEvent(int scrollLength) {
			super(Event.Type.SCROLL_DOWN, scrollLength);
		}	
	}
}
