/*
 * Simulates and draws the player character one frame at a time. Input calls (move, jump, attacc,
 * damage) only change velocity and flags. update then applies gravity, moves one axis at a time
 * with tile collision through check, snaps onto slopes with checkSlope, applies friction and picks
 * the animation row and frame. render draws the chosen frame as a 4×2 block of 8-pixel cells,
 * mirrored when facing left. The player reads the current map, hit points and screen shake through
 * the GameModule singleton.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Player extends Entity {
	/**
	 * Added to vertical velocity every update; while standing on a slope 0.1 is used instead.
	 */
	public static final float GRAVITY = 0.2F;
	public Vector2 oldPosition = new Vector2(0);
	public Vector2 oldVelocity = new Vector2(0);
	public Vector2 velocity = new Vector2(0);

	/**
	 * Set by check each frame; a vertical hit zeroes vertical velocity after the move, and
	 * checkSlope clears yCollision while walking a slope.
	 */
	public boolean xCollision = false, yCollision = false;
	public boolean inSlope = false;

	public static final float FRICTION = 0.85F;
	public static final float VELOCITY_RATE = 0.25F;
	public static final float MAX_X_VELOCITY = 1F;
	public static final float MAX_Y_VELOCITY = 5F;

	public int jumpTimer = 0;
	public boolean jumping = false;
	public int attackTimer = 0;
	public boolean attacking = false;
	public boolean hit = false;
	public Rectangle tailBox = new Rectangle(0, 0, 0, 0);
	public boolean conversing = false;
	public boolean hasDagger = false;

	public Color col = Color.DEFAULT_TEXTURE;

	public Key key;

	public Player(float x, float y) {
		super(x, y, new Rectangle(2, 8, 13, 8));
		spriteX = 0;
		spriteY = 14;
		key = new Key(x, y);
	}

	public void move(float fx, float fy) {
		if (conversing || !canMove) {
			return;
		}
		// Counts as grounded only when no jump is active and there is no vertical speed, so facing
		// can change only on the ground and a ground attack blocks all movement.
		boolean onGround = !jumping && velocity.y == 0;
		if (attacking && onGround) {
			return;
		}

		if (onGround) {
			if (fx == -1) {
				dir = Dir.LEFT;
			} else if (fx == 1) {
				dir = Dir.RIGHT;
			}
		}
		// Input is scaled by 0.25 and horizontal speed is clamped to ±1, so full input from rest
		// reaches top speed in 4 calls; vertical input is capped only by the downward limit in
		// update.
		velocity.x += VELOCITY_RATE * fx;
		velocity.y += VELOCITY_RATE * fy;

		if (velocity.x > MAX_X_VELOCITY) {
			velocity.x = MAX_X_VELOCITY;
		}
		if (velocity.x < -MAX_X_VELOCITY) {
			velocity.x = -MAX_X_VELOCITY;
		}
	}

	public void jump() {
		if (!canMove || conversing) {
			return;
		}
		if (!jumping && velocity.y == 0) {
			// Starting at -3 with gravity 0.2, upward speed reaches zero after about 15 updates.
			velocity.y = -3;
			jumping = true;
		}
	}

	public void attacc(boolean left, boolean right) {
		// Only starts the attack; the attack animation in update clears the flag once
		// attackAnimTime reaches 11.
		if (!attacking) {
			attacking = true;
		}
	}

	public boolean canMove = true;

	@Override
	public void update() {
		if (hasDagger) {
			key.update();
		}

		// While frames remain, invulnFramesRemain makes damage ignore hits.
		if (invulnerabilityFrames > 0) {
			invulnerabilityFrames--;
			invulnFramesRemain = true;
		} else if (invulnerabilityFrames <= 0) {
			invulnerabilityFrames = 0;
			invulnFramesRemain = false;
		}

		// Flashes between default and white as the counter falls; at 0, sin(0) is 0, so the
		// default colour is restored.
		if (Math.sin(invulnerabilityFrames / 2.0F) <= 0.0) {
			col = Color.DEFAULT_TEXTURE;
		} else {
			col = Color.WHITE;
		}

		// The tail only hurts on attack frames 4, 5 and 6.
		if (attackAnimTime > 3 && attackAnimTime < 7 && attacking) {
			hit = true;
		} else {
			hit = false;
		}

		if (dir == Dir.RIGHT) {
			// The tail box sits beside the hitbox on the facing side and is enlarged by 1.3 while
			// it can hit.
			tailBox = new Rectangle(position.x + hitbox.getX() + hitbox.getWidth() - 4, position.y, 14, 7);
		} else {
			tailBox = new Rectangle(position.x + hitbox.getX() - 6 - 6, position.y, 14, 7);
		}
		tailBox.scaleTo(hit ? 1.3F : 1.0F);

		// attackAnimTime only moves while attacking, so this boosts an air attack on frames 1 and 2.
		if (jumping && (attackAnimTime >= 1 && attackAnimTime < 3)) {
			velocity.x *= 1.1F;
			if(velocity.y < 0)
			 velocity.y *= 1.05F;
		}
		
		// These fields refer to the same vectors as position and velocity, so check subtracting
		// velocity from oldPosition undoes this frame's step on that axis.
		oldPosition = position;
		oldVelocity = velocity;

		velocity.y += inSlope ? 0.1F : GRAVITY;
		// X and Y are moved and checked separately, so hitting a wall does not cancel vertical
		// motion.
		position.x += velocity.x;
		check(Axis.X);
		position.y += velocity.y;
		check(Axis.Y);
		checkSlope();
		// Friction is applied after collision: a speed of 1.0 becomes 0.85, then about 0.72.
		velocity.x *= FRICTION;

		if (yCollision) {
			velocity.y = 0;
		}
		// Only downward speed is capped; upward speed is not limited here.
		if (velocity.y > MAX_Y_VELOCITY) {
			velocity.y = MAX_Y_VELOCITY;
		}

		//ANIMATION NONSENSE
		boolean falling = velocity.y >= 1.3F || velocity.y <= -0.1f;
		if (attacking) {
			yOffset = 6;
			// time is shared by all animation branches; an attack frame advances every 4 updates,
			// so an attack lasts about 44 updates.
			if (time++ % 4 == 0) {
				attackAnimTime++;

				if (attackAnimTime >= 11) {
					attacking = false;
					attackAnimTime = 0;
					idleAnimTime = 0;
				}
			}
			animTime = attackAnimTime;
		} else if (jumping || falling) {
			yOffset = 16;
			// Maps vertical speed to a jump frame: -3 gives (-0.2)(0.8) = -0.16, truncated to
			// frame 3; 2.8 or faster gives 4.48, frame 7.
			float height = (velocity.y + 2.8F) * 0.8F;
			if (height >= 4.48F) {
				height = 4.48F;
			}
			jumpAnimTime = 3 + (int) height;
			animTime = jumpAnimTime;
		} else if (velocity.x >= 0.1F || velocity.x <= -0.1F) {
			yOffset = 13;
			// Walking cycles 5 frames every 6 updates, and idling cycles 4 frames every 10.
			if (time++ % 6 == 0) {
				walkAnimTime++;
				walkAnimTime %= 5;
			}
			idleAnimTime = 0;
			animTime = walkAnimTime;
		} else {
			yOffset = 10;
			if (time++ % 10 == 0) {
				idleAnimTime++;
				idleAnimTime %= 4;
			}
			animTime = idleAnimTime;
		}
	}

	private int attackAnimTime;
	private int idleAnimTime;
	private int walkAnimTime;
	private int jumpAnimTime;
	private int time;
	private int yOffset;
	private int animTime;

	private int invulnerabilityFrames;
	private boolean invulnFramesRemain;

	/**
	 * Ignored while frozen or invulnerable; otherwise it costs hit points, starts 40 invulnerable
	 * frames and knocks the player away from their motion, leftward when standing still.
	 */
	public void damage(int amt) {
		if (!canMove) {
			return;
		}
		if (!invulnFramesRemain) {
			GameModule.getInstance().playerHp -= amt;
			invulnerabilityFrames = 40;
			GameModule.getInstance().screenShake(10);
			if (velocity.x < -0.01f) {
				velocity.x = 2;
			} else if (velocity.x > 0.01f) {
				velocity.x = -2;
			} else {
				velocity.x = -2;
			}
			velocity.y = -3;
		}
	}

	@Override
	public void render(Renderer2D r2d, Vector2 camera) {
		if (hasDagger) {
			key.render(r2d, camera);
		}
		// Each animation frame is 4 cells wide, so the frame number times 4 gives the sheet
		// column; yOffset gives the row.
		float txo = animTime * 4;
		float tyo = yOffset;

		float s = 8 * 1;
		boolean left = dir == Dir.LEFT;
		float w = left ? -8 * 1 : 8 * 1;
		float h = 8 * 1;
		int dx = (int) position.x + (left ? -3 : -5);
		int dy = (int) position.y - 7;

		for (int i = 0; i < 4; i++) {
			// Facing left uses negative width and reverses the column order, which mirrors the
			// whole 4×2 block.
			float ofs = left ? 3 - i : i;
			Util.drawSprite(r2d, dx + s * i - camera.x, dy + s * 0 - camera.y, w, h, txo + ofs, tyo, s, s, col);
			Util.drawSprite(r2d, dx + s * i - camera.x, dy + s * 1 - camera.y, w, h, txo + ofs, tyo + 1, s, s, col);
		}
	}

	private void checkSlope() {
		Map map = GameModule.getInstance().currentMap;
		// Samples a 3×3 grid of tile coordinates across the hitbox, using left, middle and right
		// columns and top, middle and bottom rows.
		int xa = (int) ((position.x + hitbox.getX()) / Util.TILE_SIZE);
		int xb = (int) ((position.x + hitbox.getWidth() / 2) / Util.TILE_SIZE);
		int xc = (int) ((position.x + hitbox.getWidth()) / Util.TILE_SIZE);
		int ya = (int) ((position.y) / Util.TILE_SIZE);
		int yb = (int) ((position.y + hitbox.getHeight() / 2) / Util.TILE_SIZE);
		int yc = (int) ((position.y + hitbox.getHeight()) / Util.TILE_SIZE);
		boolean doSlopeMoveL, doSlopeMoveR;
		doSlopeMoveL = doSlopeMoveR = false;
		Tile detectedSlope = new Tile(null, 0, 0, 0, 0, 0);
		Tile[] possibleSlopes = new Tile[]{
		 map.getTile(xa, ya), map.getTile(xa, yb), map.getTile(xa, yc),
		 map.getTile(xb, ya), map.getTile(xb, yb), map.getTile(xb, yc),
		 map.getTile(xc, ya), map.getTile(xc, yb), map.getTile(xc, yc),
		};
		// When several slope tiles are found, the last one in scan order supplies the slope
		// origin.
		for (int i = 0; i < possibleSlopes.length; i++) {
			if (possibleSlopes[i].type == Tile.SLOPE_L) {
				detectedSlope = possibleSlopes[i];
				doSlopeMoveR = true;//We're moving on positive slope (left to right)
			} else if (possibleSlopes[i].type == Tile.SLOPE_R) {
				detectedSlope = possibleSlopes[i];
				doSlopeMoveL = true;//We're moving on negative slope (right to left)
			}
		}

		Vector2 slopeWorld = new Vector2(detectedSlope.x, detectedSlope.y);

		if (!doSlopeMoveL && !doSlopeMoveR) {
			inSlope = false;
		} else if (!jumping) {
			yCollision = false;
			// Surface heights at the player's x for each slope direction; the player is lifted
			// only when below the line, that is, when y is greater.
			float rSlopeAmt = slopeWorld.y + (-((hitbox.getHeight() + Util.TILE_SIZE + 1)) - (position.x - slopeWorld.x)) + Util.TILE_SIZE;
			float lSlopeAmt = slopeWorld.y + (position.x - slopeWorld.x) - (hitbox.getHeight() - 4);

			//IF Y IS GREATER over x SET Y to slope
			if (doSlopeMoveR) {
				if (position.y > rSlopeAmt) {
					position.y = rSlopeAmt;
					inSlope = true;
					velocity.y = 0;
				}
			}

			if (doSlopeMoveL) {
				if (position.y > lSlopeAmt) {
					position.y = lSlopeAmt;
					inSlope = true;
					velocity.y = 0;
				}
			}
		}
	}

	/**
	 * Along X, probes only the leading column at three heights, and skips this while on a slope so
	 * walking up is not blocked. Along Y, probes the top row when rising and otherwise the bottom
	 * row; a bottom hit also ends the jump.
	 */
	private void check(Axis axis) {
		Map map = GameModule.getInstance().currentMap;
		int xa = (int) ((position.x + hitbox.getX()) / Util.TILE_SIZE);
		int xb = (int) ((position.x + hitbox.getWidth() / 2) / Util.TILE_SIZE);
		int xc = (int) ((position.x + hitbox.getWidth()) / Util.TILE_SIZE);
		int ya = (int) ((position.y) / Util.TILE_SIZE);
		int yb = (int) ((position.y + hitbox.getHeight() / 2) / Util.TILE_SIZE);
		int yc = (int) ((position.y + hitbox.getHeight()) / Util.TILE_SIZE);
		if (axis == Axis.X) {
			if (inSlope)
				return;
			if (velocity.x < 0) {
				xCollision = map.getTile(xa, ya).solid;
				if (!xCollision) {
					xCollision = map.getTile(xa, yb).solid;
				}
				if (!xCollision) {
					xCollision = map.getTile(xa, yc).solid;
				}
			} else if (velocity.x > 0) {
				xCollision = map.getTile(xc, ya).solid;
				if (!xCollision) {
					xCollision = map.getTile(xc, yb).solid;
				}
				if (!xCollision) {
					xCollision = map.getTile(xc, yc).solid;
				}
			}
			if (xCollision) {
				position.x = oldPosition.x - velocity.x;
				velocity.x = 0;
			}
		} else if (axis == Axis.Y) {
			if (velocity.y < 0) {
				yCollision = map.getTile(xa, ya).solid;
				if (!yCollision) {
					yCollision = map.getTile(xb, ya).solid;
				}
				if (!yCollision) {
					yCollision = map.getTile(xc, ya).solid;
				}
				if (yCollision) {
					position.y = oldPosition.y - velocity.y;
					velocity.y = 0;
				}
			} else if (velocity.y > 0 || velocity.y == 0) {
				yCollision = map.getTile(xa, yc).solid;
				if (!yCollision) {
					yCollision = map.getTile(xb, yc).solid;
				}
				if (!yCollision) {
					yCollision = map.getTile(xc, yc).solid;
				}
				if (yCollision) {
					position.y = oldPosition.y - velocity.y;
					velocity.y = 0;
					jumpTimer = 0;
					jumping = false;
				}
			}
		}
	}
}
