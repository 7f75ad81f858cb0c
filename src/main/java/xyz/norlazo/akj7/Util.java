/*
 * Holds the shared sprite sheet and drawing helpers. Every drawSprite overload fills in defaults
 * (8×8 cells, 8×8 destination, default colour) and ends in the ten-argument version. There, source
 * coordinates count in cells rather than pixels. lerp and lerpi blend between two values.
 */
package xyz.norlazo.akj7;

import org.lwjgl.opengl.GL11;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Texture;

public class Util {
	public static final int TILE_SIZE = 8;
	/**
	 * Loaded when the class is first used; nearest filtering keeps pixel edges sharp when scaled.
	 */
	public static Texture spriteSheet = Texture.loadTexture("res/textures/akj7.png",
	 GL11.GL_NEAREST
	);

	public static void drawSprite(Renderer2D r2d, float x, float y, float sx, float sy) {
		drawSprite(r2d, x, y, sx, sy, TILE_SIZE, TILE_SIZE);
	}

	public static void drawSprite(Renderer2D r2d, float x, float y, float sx, float sy, Color color) {
		drawSprite(r2d, x, y, sx, sy, TILE_SIZE, TILE_SIZE, color);
	}

	/**
	 * The destination size is always one tile, 8×8.
	 */
	public static void drawSprite(Renderer2D r2d, float x, float y, float sx, float sy, float sw, float sh) {
		drawSprite(r2d, x, y, TILE_SIZE, TILE_SIZE, sx, sy, sw, sh);
	}

	public static void drawSprite(Renderer2D r2d, float x, float y, float sx, float sy, float sw, float sh, Color color) {
		drawSprite(r2d, x, y, TILE_SIZE, TILE_SIZE, sx, sy, sw, sh, color);
	}

	public static void drawSprite(Renderer2D r2d, float x, float y, float w, float h, float sx, float sy, float sw, float sh, Color color) {
		// sx and sy are cell indices multiplied by the cell size: sx 3 with sw 8 reads from x 24.
		r2d.draw(spriteSheet,
		 new Rectangle(sx * sw, sy * sh, sw, sh),
		 new Rectangle(x, y, w, h),
		 color
		);
	}

	public static void drawSprite(Renderer2D r2d, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {
		drawSprite(r2d, x, y, w, h, sx, sy, sw, sh, Color.DEFAULT_TEXTURE);
	}

	public static float lerp(float a, float b, float lerp) {
		return a + lerp * (b - a);
	}

	public static int lerpi(int a, int b, float lerp) {
		// Snaps to b near 1 because truncation would otherwise fall short: a 0, b 10 and lerp
		// 0.99999 would give 9.
		if(lerp > 0.9999F)
			return b;
		return a + (int)(lerp * ((float) b - a));
	}
}
