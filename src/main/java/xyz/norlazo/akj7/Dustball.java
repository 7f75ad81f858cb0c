/*
 * A floating dust enemy that circles its spawn point on a randomized path. A tail attack destroys
 * it with a particle and a screen shake, and may hand the player the dagger. Bodily contact
 * instead costs one hp, limited by a cooldown.
 */
package xyz.norlazo.akj7;

import java.util.Random;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Dustball extends Entity
{
	private Rectangle bounds;
	private int time;
	/**
	 * The radius lies between 4 and 11 px. The phase offset lies between 12 and 36, which keeps
	 * separate balls out of step.
	 */
	private float radius = 4 + new Random().nextFloat() * 7;
	private float timeOffset = 12 + new Random().nextFloat() * 24;
	private int cooldown = 0;
	private boolean hasDagger;
	
	public Dustball(float x, float y)
	{
		this(x, y, false);
	}
	
	public Dustball(float x, float y, boolean hasDagger)
	{
		super(x, y, new Rectangle(0, 0, 9, 9));
		this.hasDagger = hasDagger;
		// The game loop may render before the first update, so the ball starts at its spawn.
		bounds = new Rectangle(x, y, hitbox.getWidth(), hitbox.getHeight());
	}
	
	@Override
	public void update()
	{
		time++;
		// The two axes use different periods (24 and about 12.3 frames per radian), so the path is
		// a looping curve rather than a circle.
		float yo = (float) Math.sin(timeOffset / 2 + time / 24f) * radius;
		float xo = (float) Math.cos(time / 16f * 1.3f + timeOffset) * radius;
		
		// position stays fixed at the spawn; only bounds moves, and both collision and rendering
		// use bounds.
		bounds = new Rectangle((int)(position.x + xo), (int)(position.y + yo), hitbox.getWidth(), hitbox.getHeight());
		
		Map map = GameModule.getInstance().currentMap;
		Player player = map.player;
		
		if (player.tailBox.intersects(bounds) && player.hit) {
			remove = true;
			map.newEntities.add(new Particle((int)(position.x + xo), (int)(position.y + yo)));
			GameModule.getInstance().screenShake(7);
			
			if (hasDagger) {
				player.hasDagger = true;
				hasDagger = false;
			}
		}
		
		Rectangle pbounds = new Rectangle(player.position.x + player.hitbox.getX(), player.position.y, player.hitbox.getWidth(), player.hitbox.getHeight());
		
		// Because && short-circuits, the cooldown counts down only on frames when the player
		// overlaps it, isn't attacking and isn't talking. After a hit it is 27, so the next hit
		// needs 28 more such frames.
		if (pbounds.intersects(bounds) && !player.hit && !player.conversing && cooldown-- <= 0)
		{
			cooldown = 27;
			GameModule.getInstance().screenShake(7);
			player.damage(1);
		}
	}
	
	@Override
	public void render(Renderer2D r2d, Vector2 camera)
	{
		Player player = GameModule.getInstance().currentMap.player;
		
		// Sprite column 0 or 9 turns the ball toward the player. Row 265 instead of 256 draws the
		// variant carrying the dagger.
		r2d.draw(Util.spriteSheet, new Rectangle(player.position.x < bounds.getX() + 5 ? 0 : 9, 256 + (hasDagger ? 9 : 0), 9, 9), new Rectangle(bounds).translate(-camera.x, -camera.y), Color.DEFAULT_TEXTURE);
	}
}
