/*
 * Callbacks Game drives: onInit once, onDirectInput and onUpdate each tick, onRender each frame.
 */
package xyz.norlazo.swinetech;

public interface Module extends EventHandler {
	public void onInit();
	public void onDirectInput(InputHandler handler);
	public void onUpdate();
	public void onRender(Renderer2D renderer);
	public void onDestroy();
	
	@Override
	public boolean onEvent(Event event);
}
