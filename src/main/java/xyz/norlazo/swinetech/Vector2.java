/*
 * Mutable 2D float vector; copy gives an independent one, which Shape uses so its bounds never
 * alias a vertex.
 */
package xyz.norlazo.swinetech;

public class Vector2 {
	
	public float x, y;
	
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/* Both components set to v */
	public Vector2(float v) {
		this(v, v);
	}
	
	public Vector2 copy() {
		return new Vector2(x, y);
	}
	
	/* sub and div change this vector and return it for chaining */
	public Vector2 sub(Vector2 v) {
		x -= v.x;
		y -= v.y;
		return this;
	}
	
	public Vector2 div(Vector2 v) {
		// A zero component divides by float rules into infinity or NaN.
		x /= v.x;
		y /= v.y;
		return this;
	}
}
