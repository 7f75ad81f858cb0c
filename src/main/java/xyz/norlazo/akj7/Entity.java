/*
 * Base type for everything in a Map: a mutable position, an optional hitbox, facing and a sprite
 * cell. Map.update calls update each frame and Map.render calls render. Setting remove drops the
 * entity at the start of the next Map.update.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Entity
{
	public enum Axis
	{ X, Y }
	public enum Dir
	{ LEFT, RIGHT }
	
	public Vector2 position;
	public Rectangle hitbox;
	public Dir dir;
	public int spriteX, spriteY;
	public boolean remove;
	
	public Entity(float x, float y, Rectangle hitbox)
	{
		this.position = new Vector2(x, y);
		this.hitbox = hitbox;
	}
	
	public void update()
	{
		
	}
	
	public void render(Renderer2D r2d, Vector2 camera)
	{
		// By default it draws the sprite cell at the world position minus the camera.
		Util.drawSprite(r2d, (int)position.x - camera.x, (int)position.y - camera.y, spriteX, spriteY);
	}
}
