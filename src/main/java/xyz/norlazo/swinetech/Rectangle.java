/*
 * Four-corner shape. contains() tests the point against getPosA and getPosB on both axes, with the
 * edges counted as inside.
 */
package xyz.norlazo.swinetech;

public class Rectangle extends Shape {

	public Rectangle(float x, float y, float size) {
		this(x, y, size, size);
	}
	
	public Rectangle(float x, float y, float width, float height) {
		// Corners run x,y then x+w,y then x+w,y+h then x,y+h; e.g. (2, 3, 4, 5) gives (2,3),
		// (6,3), (6,8), (2,8).
		this(x, y, x + width, y, x + width, y + height, x, y + height);
	}
	
	public Rectangle(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		super(new float[]{x0, y0, x1, y1, x2, y2, x3, y3});
	}
	
	public Rectangle(Rectangle bounds) {
		super(bounds);
	}
	
	@Override
	public boolean contains(Vector2 point) {
		if (point.x >= getPosA().x && point.x <= getPosB().x && point.y >= getPosA().y && point.y <= getPosB().y) {
			return true;
		} else {
			return false;
		}
	}
}
