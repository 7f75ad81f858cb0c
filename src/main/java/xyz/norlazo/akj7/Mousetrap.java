/*
 * A floor trap whose state also selects its sprite column (0, 16 or 32). A tail attack on an OPEN
 * trap steals it; stepping on it without attacking costs 3 hp and sets it to TRAPPED. Once STOLEN
 * it has no further effect.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Mousetrap extends Entity
{
	private static final int OPEN		= 0;
	private static final int STOLEN		= 1;
	private static final int TRAPPED	= 2;
	
	private int frame = 0;
	private int time, state;
	
	public Mousetrap(float x, float y)
	{
		// The hitbox is in world coordinates at the spawn point rather than relative to position,
		// so it is tested as it is.
		super(x, y, new Rectangle(x, y, 16, 8));
	}
	
	@Override
	public void update()
	{
		Map map = GameModule.getInstance().currentMap;
		Player player = map.player;
		
		// A tail attack on an OPEN trap steals it and gives 2 hp, which GameModule clamps to
		// MAX_HP.
		if (player.tailBox.intersects(hitbox) && player.hit && state == OPEN) {
			map.newEntities.add(new Particle((int) position.x, (int) position.y));
			GameModule.getInstance().screenShake(7);
			state = STOLEN;
			GameModule.getInstance().playerHp += 2;
		}
		
		Rectangle pbounds = new Rectangle(player.position.x + player.hitbox.getX(), player.position.y, player.hitbox.getWidth(), player.hitbox.getHeight());
		
		// With no cooldown, damage(3) is applied on every frame the player overlaps an OPEN or
		// TRAPPED trap without attacking. The steal check runs first, so an attacking player takes
		// an OPEN trap instead.
		if (pbounds.intersects(hitbox) && !player.hit && state != STOLEN) {
			player.damage(3);
			state = TRAPPED;
		}
	}
	
	@Override
	public void render(Renderer2D r2d, Vector2 camera)
	{
		r2d.draw(Util.spriteSheet, new Rectangle(state * 16, 32, 16, 8), new Rectangle((int) position.x - camera.x, (int) position.y - camera.y, 16, 8), Color.DEFAULT_TEXTURE);
	}
}
