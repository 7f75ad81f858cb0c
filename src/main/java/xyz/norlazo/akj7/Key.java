/*
 * A small key sprite that trails the player. Each frame it eases 10% of the way toward a point 7
 * px right of and 4 px above the player. It has no hitbox and never interacts.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Key extends Entity
{
	public Key(float x, float y)
	{
		super(x, y, null);
	}
	
	@Override
	public void update()
	{
		Map map = GameModule.getInstance().currentMap;
		Player player = map.player;
		
		// From 20 px away it moves 2 px, so it slows as it approaches and never quite lands on the
		// target.
		position = new Vector2(Util.lerp(position.x, player.position.x + 7, .1f), Util.lerp(position.y, player.position.y - 4, .1f));
	}
	
	@Override
	public void render(Renderer2D r2d, Vector2 camera)
	{
		int xo = (int)(position.x - camera.x);
		int yo = (int)(position.y - camera.y);
		r2d.draw(Util.spriteSheet, new Rectangle(0, 280, 4, 4), new Rectangle(xo, yo, 4, 4), Color.DEFAULT_TEXTURE);
	}
}
