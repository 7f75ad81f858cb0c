/*
 * Plain holder of the window title and size, with vsync and fullscreen off unless their public
 * fields are set.
 */
package xyz.norlazo.swinetech;

/* Window settings handed to Game */
public class GameConfig {
	
	public String title;
	public int width, height;
	
	public boolean vsync = false;
	public boolean fullscreen = false;
	
	public GameConfig(String title, int width, int height) {
		this.title = title;
		this.width = width;
		this.height = height;
	}
}
