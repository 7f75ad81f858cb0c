/*
 * Wraps an OpenGL texture name with its size and builds one from an image file. The image is read
 * through ImageIO, repacked into RGBA bytes bottom row first, and uploaded to a new texture that
 * stays bound after loading. A current GL context is needed.
 */
package xyz.norlazo.swinetech;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class Texture {
	
	public final int id, width, height;
	
	public Texture(int id, int width, int height) {
		this.id = id;
		this.width = width;
		this.height = height;
	}
	
	public void bind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
	}
	
	public static Texture loadTexture(final String path, final int filter) {
		BufferedImage image;
		try {
			image = ImageIO.read(new File(path));
		} catch (Exception e) {
			image = null;
		}
		if (image == null) {
			throw new RuntimeException("Failed to load texture file: " + path);
		}
		
		final int width = image.getWidth();
		final int height = image.getHeight();
		
		// Rows go bottom-up: Renderer2D passes v negated, and with GL_REPEAT -v wraps to 1 - v,
		// which lands sheet row v (counted from the top) upright.
		ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
		for (int y = height - 1; y >= 0; y--) {
			for (int x = 0; x < width; x++) {
				// getRGB packs ARGB into an int; the puts below reorder it into the R, G, B, A
				// bytes GL_RGBA expects.
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		}
		// Sets the limit to the bytes written and rewinds, so the upload reads from the start.
		pixels.flip();
		
		final int id = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		// The one filter, such as GL_NEAREST in the tests, serves both minification and
		// magnification.
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		
		return new Texture(id, width, height);
	}
}
