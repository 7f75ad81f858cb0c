/*
 * A door that carries the player up one level. While the player stays close for more than
 * OPEN_TIME frames, it moves them to the next spawn location, asks GameModule to raise the camera,
 * and then locks itself. The player is frozen for most of that countdown, and the door sprite is
 * hidden while it runs.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Door extends Entity
{
	private static final int OPEN_TIME = 32;
	
	private boolean locked;
	private boolean glue;
	
	private int switchTime;

	public Door(float x, float y)
	{
		this(x, y, false);
	}
	
	public Door(float x, float y, boolean glue)
	{
		// Map.init divides the tile coordinates by 8 before calling, and this multiplies them back
		// into a pixel position.
		super(x * 8, y * 8, new Rectangle(x, y, 16, 16));
		// A glued door starts locked, so it stays inert until the player holds the dagger.
		this.locked = glue;
		this.glue = glue;
	}
	
	@Override
	public void update()
	{
		Map map = GameModule.getInstance().currentMap;
		Player player = map.player;
		
		if (player == null) return;
		
		if (locked && !player.hasDagger) return;
		
		// The probe box is shifted 5 px left when the player faces right and 5 px right otherwise,
		// then scaled by 1.3 to widen the reach.
		float dd = player.dir == Dir.RIGHT ? -5 : 5;
		Rectangle bounds = new Rectangle((int)position.x, (int)position.y, hitbox.getWidth(), hitbox.getHeight());
		Rectangle pbounds = new Rectangle(player.position.x + player.hitbox.getX() + dd, player.position.y - 4, player.hitbox.getWidth(), player.hitbox.getHeight());
		
		Rectangle ss = (Rectangle) new Rectangle(pbounds).scale(1.3f);
		if (ss.intersects(bounds)) {
			// The post-increment tests the old value, so the transfer fires on the 33rd
			// consecutive overlapping frame. levelIndex is read and then advanced, so each door
			// use takes the next entry of Tile.spawnLocs.
			if (switchTime++ >= OPEN_TIME) {
				locked = true;
				player.position = Tile.spawnLocs[GameModule.getInstance().levelIndex++];
				GameModule.getInstance().lerpCamera();
				player.canMove = true;
				switchTime = 0;
			}
		} else if (switchTime > 0) {
			player.canMove = true;
			switchTime = 0;
		}
		
		// The player is frozen only on frames 2 to 31 of the countdown; the first overlapping
		// frame does not freeze them.
		if (switchTime > 1 && switchTime < OPEN_TIME) {
			player.canMove = false;
		}
	}
	
	@Override
	public void render(Renderer2D r2d, Vector2 camera)
	{
		float cx = camera.x;
		float cy = camera.y;
		
		// This is the same window as the freeze, so the door vanishes during the countdown. Sprite
		// x 64 is the locked look and 32 the unlocked one.
		if (switchTime <= 1 || switchTime >= OPEN_TIME) {
			r2d.draw(Util.spriteSheet, new Rectangle(locked ? 64 : 32, 0, 16, 16), new Rectangle(position.x - cx, position.y - cy, 16, 16), Color.DEFAULT_TEXTURE);
		}
	}
}
