/*
 * A short-lived puff drawn from row 288 of the sprite sheet; it flags itself for removal on its
 * fifth update.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Particle extends Entity
{
	private int frame = 0;
	private int time;
	
	public Particle(float x, float y)
	{
		super(x, y, null);
	}
	
	@Override
	public void update()
	{
		// This runs on updates 1 and 5. The first sets frame 1, and the fifth pushes frame past 1,
		// which flags removal and keeps frame 1 for the last draw.
		if (time++ % 4 == 0) {
			frame++;
			if (frame > 1) {
				remove = true;
				frame = 1;
			}
		}
	}
	
	@Override
	public void render(Renderer2D r2d, Vector2 camera)
	{
		r2d.draw(Util.spriteSheet, new Rectangle(frame * 8, 288, 8, 9), new Rectangle((int) position.x - camera.x, (int) position.y - camera.y, 8, 9), Color.DEFAULT_TEXTURE);
	}
}
