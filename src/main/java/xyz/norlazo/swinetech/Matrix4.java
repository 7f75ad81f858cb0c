/*
 * Column-major 4x4 float matrix whose init methods overwrite every element and return this for
 * chaining. Element (row i, column j) is stored at index i + 4 * j. getAsFloatBuffer hands the
 * values to OpenGL in that same order.
 */
package xyz.norlazo.swinetech;

import java.nio.FloatBuffer;
import java.util.Arrays;

import org.lwjgl.BufferUtils;

//Column-major 4x4 matrix
public class Matrix4 {
	
	private float[] m = new float[4 * 4];
	
	//Buffer to convert the matrix to float
	private FloatBuffer buffer = BufferUtils.createFloatBuffer(m.length);
	
	public Matrix4 initIdentity() {
		for (int i = 0; i < m.length; i++) {
			// i & 3 is the row and i / 4 the column; e.g. i = 5 gives 1 == 1, so 1.0, while i = 6
			// gives 2 != 1, so 0.0.
			m[i] = (i & 3) == i / 4 ? 1.0f : 0.0f;
		}
		
		return this;
	}
	
	public Matrix4 initZero() {
		Arrays.fill(m, 0.0f);
		return this;
	}
	
	public Matrix4 initTranslation(Vector2 translation) {
		initIdentity();
		
		// Column 3 holds the offset, so elements 12 and 13 shift x and y.
		m[4 * 3] = translation.x;
		m[4 * 3 + 1] = translation.y;
		
		return this;
	}
	
	public Matrix4 initRotation(float rotation) {
		initIdentity();
		
		float cos = (float) Math.cos(Math.toRadians(rotation));
		float sin = (float) Math.sin(Math.toRadians(rotation));
		
		m[4 * 0 + 0] = cos;
		m[4 * 0 + 1] = sin;
		m[4 * 1 + 0] = -sin;
		m[4 * 1 + 1] = cos;
		
		return this;
	}
	
	public Matrix4 initScale(float xScale, float yScale) {
		initIdentity();
		
		m[4 * 0 + 0] = xScale;
		m[4 * 1 + 1] = yScale;
		
		return this;
	}
	
	public Matrix4 initScale(float scale) {
		return initScale(scale, scale);
	}
	
	public Matrix4 initOrtho(float left, float right, float bottom, float top, float near, float far) {
		initIdentity();
		
		// With left 0 and right 800, m[0] is 0.0025 and m[12] is -1, which maps x = 0 to -1 and x
		// = 800 to 1.
		m[4 * 0 + 0] = 2.0f / (right - left);
		m[4 * 1 + 1] = 2.0f / (top - bottom);
		m[4 * 2 + 2] = 2.0f / (near - far);
		
		m[4 * 3 + 0] = -(right + left) / (right - left);
		m[4 * 3 + 1] = -(top + bottom) / (top - bottom);
		m[4 * 3 + 2] = -(far + near) / (far - near);
		
		return this;
	}
	
	public float get(int i, int j) {
		return m[i + 4 * j];
	}
	
	public Matrix4 set(int i, int j, float value) {
		m[i + 4 * j] = value;
		return this;
	}
	
	public Matrix4 copy() {
		Matrix4 newMatrix = new Matrix4();
		// The copy gets its own array and buffer, so later changes to either matrix leave the
		// other untouched.
		newMatrix.m = Arrays.copyOf(m, m.length);
		return newMatrix;
	}
	
	public FloatBuffer getAsFloatBuffer() {
		// The one buffer is reused, so a buffer returned earlier is overwritten by the next call.
		buffer.clear();
		
		for (int i = 0; i < m.length; i++) {
			buffer.put(m[i]);
		}
		
		// Flip makes the 16 written values readable from position 0.
		buffer.flip();
		
		return buffer;
	}
	
	@Override
	public String toString() {
		return "\n{" + m[0] + ", " + m[1] + ", " + m[2] + ", " + m[3] + ",\n"
			+ m[4] + ", " + m[5] + ", " + m[6] + ", " + m[7] + ",\n"
			+ m[8] + ", " + m[9] + ", " + m[10] + ", " + m[11] + ",\n"
			+ m[12] + ", " + m[13] + ", " + m[14] + ", " + m[15] + "}\n";
	}
}
