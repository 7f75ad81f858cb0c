/*
 * Reads LWJGL keyboard and mouse state and turns the queued input events into engine events posted
 * through Game's singleton. The tests call Display.processMessages before each poll so new events
 * are queued.
 */
package xyz.norlazo.swinetech;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

/* Key state and input events. Display.create() must have made the Keyboard and the Mouse. */
public class InputHandler {
	
	/* Key codes are LWJGL's (Keyboard.KEY_*) */
	public boolean isKeyDown(int key) {
		return Keyboard.isKeyDown(key);
	}
	
	public boolean isKeyUp(int key) {
		return !isKeyDown(key);
	}
	
	public void setRepeatEventsEnabled(boolean enabled) {
		Keyboard.enableRepeatEvents(enabled);
	}
	
	/* Posts every pending keyboard and mouse event to the game's modules. */
	public void poll() {
		Game game = Game.getInstance();
		
		while (Keyboard.next()) {
			// Releases are skipped, so a KeyClickEvent means a press or, with repeat events on, a
			// repeat of a held key.
			if (!Keyboard.getEventKeyState()) continue;
			
			game.postEvent(new InputEvents.KeyClickEvent(Keyboard.getEventKey()));
			
			// A printable key posts a click and then a type event; keys with no character, such as
			// arrows, post only the click.
			if (Keyboard.getEventCharacter() != Keyboard.CHAR_NONE) {
				game.postEvent(new InputEvents.KeyTypeEvent(Keyboard.getEventCharacter()));
			}
		}
		
		while (Mouse.next()) {
			// LWJGL counts y from the bottom; the renderer counts from the top.
			Vector2 position = new Vector2(Mouse.getEventX(), Display.getHeight() - 1 - Mouse.getEventY());
			int button = Mouse.getEventButton();
			int wheel = Mouse.getEventDWheel();
			
			// getEventButton gives -1 for events without a button change; those are wheel or plain
			// motion.
			if (button >= 0) {
				if (Mouse.getEventButtonState()) {
					game.postEvent(new InputEvents.MousePressEvent(button, position));
				} else {
					game.postEvent(new InputEvents.MouseReleaseEvent(button, position));
				}
			} else if (wheel > 0) {
				game.postEvent(new InputEvents.ScrollUpEvent(wheel));
			} else if (wheel < 0) {
				// The delta is passed on unchanged, so ScrollDownEvent carries a negative value.
				game.postEvent(new InputEvents.ScrollDownEvent(wheel));
			} else {
				game.postEvent(new InputEvents.MouseMotionEvent(position));
			}
		}
	}
}
