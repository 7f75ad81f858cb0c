/*
 * Checks that constructing AKJ7 with a parent canvas that isn't shown throws a RuntimeException
 * wrapping an LWJGLException.
 */
package xyz.norlazo.swinetech;

import static org.junit.Assert.*;

import java.awt.Canvas;

import org.junit.Test;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;

import xyz.norlazo.akj7.AKJ7;

/* A start whose window can't be made, in a JVM of its own */
public class StartTest {
	
	@Test
	public void windowFailureStopsTheStart() throws Exception {
		// LWJGL refuses a parent canvas that is not shown.
		Display.setParent(new Canvas());
		try {
			new AKJ7(new GameConfig(AKJ7.TITLE, AKJ7.WIDTH, AKJ7.HEIGHT));
			fail();
		} catch (RuntimeException e) {
			// Checking the cause makes an unrelated RuntimeException fail the test.
			assertTrue(e.getCause() instanceof LWJGLException);
		}
	}
}
