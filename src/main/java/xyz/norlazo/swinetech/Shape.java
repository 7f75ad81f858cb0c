/*
 * Stores a polygon as a vertex array and keeps its axis-aligned bounds in sync: every method that
 * moves vertices calls regen afterwards. The bounds feed intersects, scale's pivot and the
 * position and size getters. translate and scale change this shape and return it for chaining,
 * while the copy constructor gives an independent one.
 */
package xyz.norlazo.swinetech;

/* A polygon of vertices, with its bounds kept as the min (posA) and max (posB) corners. */
public class Shape {
	
	private Vector2[] vertices;
	private Vector2 posA, posB;
	
	/* Scale relative to the shape as built */
	private float scaleFactor = 1;
	
	/* Flat coordinates: x0, y0, x1, y1, ... */
	public Shape(float[] coords) {
		// An odd-length array drops its last coordinate; at least one vertex is needed, since
		// regen reads vertices[0].
		vertices = new Vector2[coords.length / 2];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = new Vector2(coords[2 * i], coords[2 * i + 1]);
		}
		regen();
	}
	
	/* Deep copy */
	public Shape(Shape shape) {
		vertices = new Vector2[shape.vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = shape.vertices[i].copy();
		}
		scaleFactor = shape.scaleFactor;
		regen();
	}
	
	/* Recomputes the bounds after the vertices were changed in place */
	public void regen() {
		posA = vertices[0].copy();
		posB = vertices[0].copy();
		for (Vector2 v : vertices) {
			posA.x = Math.min(posA.x, v.x);
			posA.y = Math.min(posA.y, v.y);
			posB.x = Math.max(posB.x, v.x);
			posB.y = Math.max(posB.y, v.y);
		}
	}
	
	/* Even-odd test: a ray from the point crosses the edges an odd number of times */
	public boolean contains(Vector2 point) {
		boolean inside = false;
		// j trails i by one and starts at the last vertex, so the final pass tests the closing
		// edge.
		for (int i = 0, j = vertices.length - 1; i < vertices.length; j = i++) {
			Vector2 a = vertices[i], b = vertices[j];
			// The first test means the edge straddles point.y, so b.y never equals a.y in the
			// division; the second asks whether the edge crosses that row to the right of the
			// point.
			if ((a.y > point.y) != (b.y > point.y) && point.x < a.x + (point.y - a.y) * (b.x - a.x) / (b.y - a.y)) {
				inside = !inside;
			}
		}
		return inside;
	}
	
	/* True when the bounds overlap; shapes that only touch do not intersect. */
	public boolean intersects(Shape shape) {
		// Only bounding boxes are compared, so shapes whose boxes overlap count as intersecting
		// even if their outlines do not.
		return posA.x < shape.posB.x && shape.posA.x < posB.x && posA.y < shape.posB.y && shape.posA.y < posB.y;
	}
	
	public Shape translate(float x, float y) {
		for (Vector2 v : vertices) {
			v.x += x;
			v.y += y;
		}
		regen();
		return this;
	}
	
	/* Scales about the centre, multiplying the current scale */
	public Shape scale(float factor) {
		float cx = (posA.x + posB.x) / 2;
		float cy = (posA.y + posB.y) / 2;
		for (Vector2 v : vertices) {
			v.x = cx + (v.x - cx) * factor;
			v.y = cy + (v.y - cy) * factor;
		}
		// With scale(2) then scale(1.5), scaleFactor becomes 3, which scaleTo later divides by.
		scaleFactor *= factor;
		regen();
		return this;
	}
	
	/* Sets the scale relative to the shape as built */
	public Shape scaleTo(float factor) {
		return scale(factor / scaleFactor);
	}
	
	public Vector2[] getVertices() {
		// The live array is returned; changing its vectors needs a regen call to refresh the
		// bounds.
		return vertices;
	}
	
	public Vector2 getPosA() {
		return posA;
	}
	
	public Vector2 getPosB() {
		return posB;
	}
	
	public float getX() {
		return posA.x;
	}
	
	public float getY() {
		return posA.y;
	}
	
	public float getWidth() {
		return posB.x - posA.x;
	}
	
	public float getHeight() {
		return posB.y - posA.y;
	}
}
