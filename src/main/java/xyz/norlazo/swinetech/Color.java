/*
 * Holds a mutable RGBA colour that serves both as a clear colour and as an additive tint, with a
 * few shared presets; the three-argument constructor leaves alpha at 0.
 */
package xyz.norlazo.swinetech;

/*
 * A tint is added to the texel in the fragment shader, so a zero tint leaves a texture as drawn.
 * Alpha defaults to 0: the texture keeps its own alpha.
 */
public class Color {
	
	public static final Color DEFAULT_BACKGROUND = new Color(0.1f, 0.1f, 0.1f);
	// Over the transparent default texture this gives a plain opaque rectangle.
	public static final Color DEFAULT_DRAWING = new Color(1, 1, 1, 1);
	public static final Color DEFAULT_TEXTURE = new Color(0, 0, 0);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color WHITE = new Color(1, 1, 1);
	
	/**
	 * Components are not clamped here; EngineTest tints with -1 on every channel to turn a texture
	 * black.
	 */
	public float r, g, b, a;
	
	public Color(float r, float g, float b) {
		this(r, g, b, 0);
	}
	
	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
