/*
 * A talking character that faces the player, plays an idle animation, and advances the shared
 * TextBox when the player presses C while touching it. Its body is drawn as a 4x2 grid of 8 px
 * cells from sprite row spriteY, mirrored when it faces left. A bobbing, blinking marker floats
 * above it until the text box records its first interaction.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class NPC extends Entity
{
	private int idleAnimTime;
	private int time;
	private Rectangle bounds;
	private boolean blink;
	
	public NPC(float x, float y, int spriteY)
	{
		// The hitbox covers the lower 11 px of the 16 px tall body.
		super(x, y, new Rectangle(0, 5, 16, 11));
		this.spriteY = spriteY;
	}
	
	@Override
	public void update()
	{
		Map map = GameModule.getInstance().currentMap;
		Player player = map.player;

		// The NPC faces left when the player's offset x, minus 8, lies left of its hitbox start
		// minus half its width.
		if (player.position.x - player.hitbox.getX() - 8 < position.x + hitbox.getX() - hitbox.getWidth() / 2f) {
			this.dir = Dir.LEFT;
		} else {
			this.dir = Dir.RIGHT;
		}
		
		// Row 19 advances every 30 frames and other rows every 10. For row 19 the frame normally
		// wraps at 3, but on every fourth advance (when time % 120 == 1) it wraps at 4, so frame 3
		// can appear only on that tick.
		if (time++ % (spriteY == 19 ? 30 : 10) == 0) {
			idleAnimTime++;
			
			if (spriteY == 19) {
				idleAnimTime %= time % 120 == 1 ? 4 : 3;
			} else {
				idleAnimTime %= 4;
			}
		}
		
		// If the player overlaps on a C press, the conversation starts or continues, the text
		// advances one step, and the flag is consumed. Otherwise any conversation ends, and the
		// flag stays set until C is released.
		if (GameModule.getInstance().interactionAttempt) {
			Rectangle bounds = new Rectangle((int) position.x, (int) (position.y + hitbox.getY()), hitbox.getWidth(), hitbox.getHeight());
			Rectangle pbounds = new Rectangle(player.position.x + player.hitbox.getX(), player.position.y + player.hitbox.getY(), player.hitbox.getWidth(), player.hitbox.getHeight());
			
			if (pbounds.intersects(bounds)) {
				if (!player.conversing) {
					player.conversing = true;
				}
				GameModule.getInstance().textBox.tick(false);
				GameModule.getInstance().interactionAttempt = false;
			}else if (player.conversing) {
				player.conversing = false;
			}
		}
		
		// blink is on for half of each cycle of about 63 frames, which is 2π times 10.
		blink = Math.sin(time / 10f) > 0;
	}
	
	@Override
	public void render(Renderer2D r2d, Vector2 camera)
	{
		if (GameModule.getInstance().textBox.interactions == 0)
		{
			// The marker bobs 4 px on a sine with 24 frames per radian.
			int wx = (int)(position.x - camera.x + 3), wy = (int)(position.y - camera.y - 12 - (float)Math.sin(time / 24f) * 4);
			
			if (blink) {
				r2d.draw(Util.spriteSheet, new Rectangle(251, 8, 10, 11), new Rectangle(wx, wy, 10, 11), Color.DEFAULT_TEXTURE);
			}
			
			r2d.draw(Util.spriteSheet, new Rectangle(251, 19, 10, 5), new Rectangle(wx, wy + 11, 10, 5), Color.DEFAULT_TEXTURE);
		}
		
		boolean left = dir == Dir.LEFT;
		// When facing left, the offset and the negative width mirror the cells, and the cell order
		// is reversed (3 - i) so the image stays whole.
		float dx = (int) position.x + (left ? -3 : -5);
		float dy = (int) position.y;
		float s = 8;
		float w = left ? -8 : 8, h = 8;
		// Each animation frame is 4 cells wide, so frame n starts at sprite cell x 4n.
		float txo = 0 + idleAnimTime * 4, tyo = this.spriteY;
		for (int i = 0; i < 4; i++) {
			float ofs = left ? 3 - i : i;
			Util.drawSprite(r2d, dx + s * i - camera.x, dy + s * 0 - camera.y, w, h, txo + ofs, tyo, s, s);
			Util.drawSprite(r2d, dx + s * i - camera.x, dy + s * 1 - camera.y, w, h, txo + ofs, tyo + 1, s, s);
		}
	}
	
}
