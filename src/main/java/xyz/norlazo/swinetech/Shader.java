/*
 * Builds OpenGL shader programs and sets their uniform variables. The path-based loadShader reads
 * each GLSL file, compiles it as a vertex or fragment stage with createShader, then links and
 * validates both stages into a program wrapped in a Shader. The uniform setters write to whichever
 * program is currently in use, so bind() must come before them.
 */
package xyz.norlazo.swinetech;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.lwjgl.opengl.GL20;

public class Shader {
	
	/**
	 * Program handle, plus the handles of the two compiled stages attached to it.
	 */
	public final int id, vertexId, fragmentId;
	
	public Shader(int id, int vertexId, int fragmentId) {
		this.id = id;
		this.vertexId = vertexId;
		this.fragmentId = fragmentId;
	}
	
	public void bind() {
		GL20.glUseProgram(id);
	}
	
	public void setUniformf(final String name, final float... v) {
		final int location = GL20.glGetUniformLocation(id, name);
		// The argument count picks the GL call, e.g. setUniformf("color", 1f, 0f, 0f) becomes
		// glUniform3f; zero or more than four values throws.
		switch (v.length) {
		case 1:
			GL20.glUniform1f(location, v[0]);
			break;
			
		case 2:
			GL20.glUniform2f(location, v[0], v[1]);
			break;
			
		case 3:
			GL20.glUniform3f(location, v[0], v[1], v[2]);
			break;
			
		case 4:
			GL20.glUniform4f(location, v[0], v[1], v[2], v[3]);
			break;
			
		default:
			throw new IllegalArgumentException("Shader.setUniformf() takes 1-4 arguments");
		}
	}
	
	public void setUniformi(final String name, final int... v) {
		final int location = GL20.glGetUniformLocation(id, name);
		switch (v.length) {
		case 1:
			GL20.glUniform1i(location, v[0]);
			break;
			
		case 2:
			GL20.glUniform2i(location, v[0], v[1]);
			break;
			
		case 3:
			GL20.glUniform3i(location, v[0], v[1], v[2]);
			break;
		case 4:
			GL20.glUniform4i(location, v[0], v[1], v[2], v[3]);
			break;
		
		default:
			throw new IllegalArgumentException("Shader.setUniformi() takes 1-4 arguments");
		}
	}
	
	public void setUniformMatrix4(final String name, final Matrix4 mat) {
		// Passing false means the matrix is not transposed, so the buffer from getAsFloatBuffer is
		// uploaded in its own order.
		GL20.glUniformMatrix4(GL20.glGetUniformLocation(id, name), false, mat.getAsFloatBuffer());
	}
	
	public static Shader loadShader(final int vertexId, final int fragmentId) {
		final int id = GL20.glCreateProgram();
		// A handle of 0 means creation failed; on any failure here the caller gets null, and a
		// failed link or validation also prints the info log.
		if (id == 0) return null;
		
		GL20.glAttachShader(id, vertexId);
		GL20.glAttachShader(id, fragmentId);
		
		GL20.glLinkProgram(id);
		if (GL20.glGetProgrami(id, GL20.GL_LINK_STATUS) == 0) {
			System.err.println(GL20.glGetProgramInfoLog(id, GL20.glGetProgrami(id, GL20.GL_INFO_LOG_LENGTH)));
			GL20.glDeleteProgram(id);
			return null;
		}
		
		if (GL20.glGetProgrami(id, GL20.GL_LINK_STATUS) == 0) {
			System.err.println(GL20.glGetProgramInfoLog(id, GL20.glGetProgrami(id, GL20.GL_INFO_LOG_LENGTH)));
			GL20.glDeleteProgram(id);
			return null;
		}
		
		GL20.glValidateProgram(id);
		if (GL20.glGetProgrami(id, GL20.GL_VALIDATE_STATUS) == 0) {
			System.err.println(GL20.glGetProgramInfoLog(id, GL20.glGetProgrami(id, GL20.GL_INFO_LOG_LENGTH)));
			GL20.glDeleteProgram(id);
			return null;
		}
		
		return new Shader(id, vertexId, fragmentId);
	}
	
	public static Shader loadShader(final String vertexPath, final String fragmentPath) {
		return loadShader(createShader(loadShaderSource(vertexPath), GL20.GL_VERTEX_SHADER),
				createShader(loadShaderSource(fragmentPath), GL20.GL_FRAGMENT_SHADER));
	}
	
	public static String loadShaderSource(final String path) {
		try {
			// Bytes are decoded with the platform's default charset.
			return new String(Files.readAllBytes(Paths.get(path)));
		} catch (Exception e) {
			throw new RuntimeException("Failed to load shader file: " + path);
		}
	}
	
	public static int createShader(final String source, final int type) {
		final int id = GL20.glCreateShader(type);
		// Returns 0 instead of throwing if the shader object cannot be created.
		if (id == 0) {
			return 0;
		}
		
		GL20.glShaderSource(id, source);
		GL20.glCompileShader(id);
		// The log is read before the status check so it serves both cases: printed on success, or
		// put in the exception on failure.
		final String infoLog = GL20.glGetShaderInfoLog(id, GL20.glGetShaderi(id, GL20.GL_INFO_LOG_LENGTH));
		if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == 0) {
			GL20.glDeleteShader(id);
			throw new RuntimeException("Error compiling shader: \n" + infoLog);
		}
		
		System.out.println(infoLog);
		return id;
	}
}
