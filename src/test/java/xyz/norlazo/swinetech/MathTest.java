/*
 * Checks Matrix4's builders and storage and the Shape and Rectangle geometry without opening a
 * window; E absorbs the rounding from trig and division.
 */
package xyz.norlazo.swinetech;

import static org.junit.Assert.*;

import java.nio.FloatBuffer;

import org.junit.Test;

/* Matrix4 and the shapes need no window. */
public class MathTest {
	
	private static final float E = 1e-5f;
	
	@Test
	public void matricesTransform() {
		Matrix4 identity = new Matrix4().initIdentity();
		// get takes row, then column.
		for (int i = 0; i < 4; i++) for (int j = 0; j < 4; j++) assertEquals(i == j ? 1 : 0, identity.get(i, j), 0);
		
		Matrix4 move = new Matrix4().initTranslation(new Vector2(3, 4));
		assertEquals(3, move.get(0, 3), 0);
		assertEquals(4, move.get(1, 3), 0);
		
		// 90 degrees turns (1, 0) into (0, 1).
		Matrix4 turn = new Matrix4().initRotation(90);
		// Column 0 holds the image of (1, 0): cos 90 is 0 and sin 90 is 1, with -sin at row 0,
		// column 1.
		assertEquals(0, turn.get(0, 0), E);
		assertEquals(1, turn.get(1, 0), E);
		assertEquals(-1, turn.get(0, 1), E);
		
		Matrix4 scale = new Matrix4().initScale(2, 3);
		assertEquals(2, scale.get(0, 0), 0);
		assertEquals(3, scale.get(1, 1), 0);
		
		// Pixel (0, 0) goes to the top-left corner of clip space, (640, 480) to the bottom-right.
		Matrix4 ortho = new Matrix4().initOrtho(0, 640, 480, 0, -1, 1);
		// x maps as 2/640 * x - 1, so 0 gives -1 and 640 gives 1; y maps as -2/480 * y + 1, so 0
		// gives 1 and 480 gives -1.
		assertEquals(-1, ortho.get(0, 3), E);
		assertEquals(1, ortho.get(1, 3), E);
		assertEquals(1, ortho.get(0, 0) * 640 + ortho.get(0, 3), E);
		assertEquals(-1, ortho.get(1, 1) * 480 + ortho.get(1, 3), E);
	}
	
	@Test
	public void matricesStoreColumnMajorAndCopy() {
		Matrix4 m = new Matrix4().initTranslation(new Vector2(7, 8));
		FloatBuffer buffer = m.getAsFloatBuffer();
		assertEquals(16, buffer.remaining());
		// Column-major order puts column 3, the translation, at indices 12 and 13.
		assertEquals(7, buffer.get(12), 0);
		assertEquals(8, buffer.get(13), 0);
		
		// set on the copy leaves m's 7 in place.
		Matrix4 copy = m.copy().set(0, 3, 1);
		assertEquals(7, m.get(0, 3), 0);
		assertEquals(1, copy.get(0, 3), 0);
		
		m.initZero();
		assertEquals(0, m.get(0, 0), 0);
		assertEquals(0, m.get(0, 3), 0);
	}
	
	@Test
	public void copiesAreDeep() {
		Rectangle rect = new Rectangle(0, 0, 10, 10);
		Rectangle copy = new Rectangle(rect);
		// The copy's vertices are separate, so moving and editing them leaves the original at x 0.
		copy.translate(5, 5).getVertices()[0].x = 99;
		assertEquals(0, rect.getVertices()[0].x, 0);
		assertEquals(0, rect.getX(), 0);
		
		Shape shape = new Shape(new float[]{0, 0, 4, 0, 0, 4});
		// Scaling a copy leaves the original's width at 4.
		new Shape(shape).scale(2);
		assertEquals(4, shape.getWidth(), 0);
	}
	
	@Test
	public void containsAndIntersects() {
		Rectangle rect = new Rectangle(0, 0, 10, 10);
		// A corner point counts as inside, while one just past the right edge does not.
		assertTrue(rect.contains(new Vector2(10, 10)));
		assertFalse(rect.contains(new Vector2(10.5f, 5)));
		
		Shape triangle = new Shape(new float[]{0, 0, 4, 0, 0, 4});
		assertTrue(triangle.contains(new Vector2(1, 1)));
		// (3, 3) lies beyond the hypotenuse x + y = 4.
		assertFalse(triangle.contains(new Vector2(3, 3)));
		
		assertTrue(rect.intersects(new Rectangle(9, 9, 5, 5)));
		assertTrue(rect.intersects(new Rectangle(2, 2, 1, 1)));
		// Boxes sharing only the edge x = 10 do not intersect; the next box starts 1 px below this
		// one.
		assertFalse(rect.intersects(new Rectangle(10, 0, 5, 5)));
		assertFalse(rect.intersects(new Rectangle(0, 11, 5, 5)));
	}
	
	@Test
	public void scaleIsAboutTheCentreAndScaleToIsFromTheShapeAsBuilt() {
		// The box spans x 10 to 20 and y 0 to 20; doubling about its centre (15, 10) gives x 5 to
		// 25 and y -10 to 30.
		Shape rect = new Rectangle(0, 0, 10, 20).translate(10, 0);
		rect.scale(2);
		assertEquals(5, rect.getX(), E);
		assertEquals(-10, rect.getY(), E);
		assertEquals(20, rect.getWidth(), E);
		assertEquals(40, rect.getHeight(), E);
		
		// scale(1.5) makes the total 3, and scaleTo(1) then scales by 1/3 about the centre, back
		// to the translated box.
		rect.scale(1.5f).scaleTo(1);
		assertEquals(10, rect.getPosA().x, E);
		assertEquals(0, rect.getPosA().y, E);
		assertEquals(20, rect.getPosB().x, E);
		assertEquals(20, rect.getPosB().y, E);
	}
}
