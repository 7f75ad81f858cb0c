package xyz.norlazo.swinetech;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class Renderer2D {

	/**
	 * One draw call holds up to 4096 vertices, which is 682 six-vertex quads. That is 32768
	 * floats.
	 */
	private static final int MAX_VERTICES_PER_DRAW_CALL = 4096;


	public final Texture defaultTexture;
	public final Shader defaultShader;



	private Color bgColor; 		//Current bgcolor
	private Texture texture; 	//Current binded texture
	private Shader shader;		//Current binded shader

	private Matrix4 projection;

	private FloatBuffer buffer;	//Buffer containing data for the GPU

	private int numVertices = 0;			// Vertices in the buffer
	private int numVerticesLastFlushed = 0;	//The last amount of vertices flushed to the GPU
	
	private int vboId;	//Id of the vertexbuffer object
	private int vaoId;	//Id of the vertexarray object

	private static final int V_POSITION_SIZE = 2;					//Amount of floats used in shaders for vertex
	private static final int V_COLOR_SIZE = 4;						//Amount of floats used in shaders for color
	private static final int V_TEXCOORD_SIZE = 2;					//Amount of floats used in shaders for texture coordinates
	/**
	 * That is 8 floats per vertex, a 32-byte stride in uploadData.
	 */
	private static final int BUFFER_SIZE = V_POSITION_SIZE + V_COLOR_SIZE + V_TEXCOORD_SIZE;	//Amount of floats per vertex

	private boolean active = false;	//Defines if the renderer has been started

	public Renderer2D(int width, int height) {

		// Loading textures and shaders needs a current GL context.
		defaultTexture = Texture.loadTexture("res/base/empty.png", GL11.GL_NEAREST);
		defaultShader = Shader.loadShader("res/base/vs.glsl", "res/base/fs.glsl");

		setBackgroundColor(Color.DEFAULT_BACKGROUND);

		//Room for MAX_VERTICES_PER_DRAW_CALL vertices of BUFFER_SIZE floats each
		buffer = BufferUtils.createFloatBuffer(MAX_VERTICES_PER_DRAW_CALL * BUFFER_SIZE);

		vaoId = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(vaoId);

		vboId = GL15.glGenBuffers();

		// pre() uploads this projection to u_projection each frame.
		resetOrtho(width, height);

		// With texture and shader still null and nothing buffered, these calls only bind the
		// defaults.
		setTexture(defaultTexture);
		setShader(defaultShader);
	}

	private void uploadData() {
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboId);
		// Only the filled, flipped part is uploaded, numVertices * 8 floats.
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buffer, GL15.GL_DYNAMIC_DRAW);

		//Set data layout ( stride = size of vertex in bytes )
		GL20.glVertexAttribPointer(0, V_POSITION_SIZE, GL11.GL_FLOAT, false, BUFFER_SIZE * Float.BYTES, 0); //Position
		GL20.glVertexAttribPointer(1, V_COLOR_SIZE, GL11.GL_FLOAT, false, BUFFER_SIZE * Float.BYTES, V_POSITION_SIZE * Float.BYTES); //Color
		GL20.glVertexAttribPointer(2, V_TEXCOORD_SIZE, GL11.GL_FLOAT, false, BUFFER_SIZE * Float.BYTES, (V_POSITION_SIZE + V_COLOR_SIZE) * Float.BYTES); //Texcoord
	}

	public void resetOrtho(int width, int height) {
		// bottom=height and top=0 put the origin at the top-left with y pointing down. Pixel (0,0)
		// maps to clip (-1,1).
		projection = new Matrix4().initOrtho(0, width, height, 0, -1, 1);
	}

	public void flush() {
		//Do nothing if nothing is buffered
		if (numVertices == 0) return;

		// Flip sets the limit to the written data. clear() below resets it for the next batch.
		buffer.flip();

		//Binding vertex array
		GL30.glBindVertexArray(vaoId);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);

		//Upload data and draw it to the GPU
		uploadData();
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, numVertices);

		//Unbinding vertex array
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		//Clear buffer
		buffer.clear();
		
		numVerticesLastFlushed += numVertices;
		numVertices = 0;
	}

	public void flushOnOverflow(int batchSize) {
		// A quad needs 6 vertices, so with 4093 buffered, 4093+6 > 4096 flushes first.
		if (numVertices + batchSize > MAX_VERTICES_PER_DRAW_CALL) flush();
	}

	public void pre() {
		if (active) {
			// pre() and post() must alternate. Calling either one twice throws.
			throw new IllegalStateException("Must be inactive before calling Renderer2D.pre()");
		}
		
		// This clears with the color set by setBackgroundColor.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		
		shader.bind();
		shader.setUniformMatrix4("u_projection", projection);
		
		// The count starts with the frame, so after post() it covers every flush of the frame.
		numVerticesLastFlushed = 0;
		active = true;
	}
	
	public void post() {
		if (!active) {
			throw new IllegalStateException("Must be active before calling Renderer2D.post()");		
		}
		
		flush();

		active = false;
	}
	
	public void vertex(float x, float y, float r, float g, float b, float a, float u, float v) {
		// There is no capacity check here. Callers must call flushOnOverflow first, or put throws
		// BufferOverflowException.
		buffer.put(new float[]{x, y, r, g, b, a, u, v});
		numVertices++;
	}
	
	public int getVerticesLastFlushed() {
		return numVerticesLastFlushed;
	}
	
	public void setTexture(Texture texture) {
		// The identity check avoids a needless flush. Otherwise queued vertices are flushed so
		// they draw with the old texture.
		if (this.texture == texture) return;

		flush();

		this.texture = texture;
		this.texture.bind();
	}
	
	public Texture getTexture() {
		return texture;
	}
	
	public void setShader(Shader shader) {
		if (this.shader == shader) return;

		// Queued vertices must be drawn with the shader they were queued under.
		flush();

		this.shader = shader;
		this.shader.bind();
	}

	public Shader getShader() {
		return shader;
	}
	
	public Color getBackgroundColor() {
		return bgColor;
	}
	
	public void setBackgroundColor(Color bgColor) {
		this.bgColor = bgColor;

		// Alpha is fixed at 1, and bgColor.a is ignored.
		GL11.glClearColor(bgColor.r, bgColor.g, bgColor.b, 1);
	}

	public void draw(Rectangle region) {
		draw(region, Color.DEFAULT_DRAWING);
	}
	
	public void draw(Rectangle region, Color tint) {
		draw(defaultTexture, region, tint);
	}
	
	public void draw(Texture texture, float x, float y) {
		draw(texture, x, y, Color.DEFAULT_TEXTURE);	
	}
	
	public void draw(Texture texture, float x, float y, Color tint) {
		draw(texture, x, y, texture.width, texture.height, tint);
	}
	
	public void draw(Texture texture, float x, float y, float w, float h) {
		draw(texture, x, y, w, h, Color.DEFAULT_TEXTURE);	
	}
	
	public void draw(Texture texture, float x, float y, float w, float h, Color tint) {
		draw(texture, new Rectangle(x, y, w, h), tint);
	}
	
	public void draw(Texture texture, Rectangle region) {
		draw(texture, region, Color.DEFAULT_TEXTURE);
	}

	public void draw(Texture texture, Rectangle region, Color tint) {
		// The whole texture is the source, which becomes 0 to 1 after normalization.
		draw(texture, new Rectangle(0, 0, texture.width, texture.height), region, tint);
	}
	
	public void draw(Texture texture, Shape sourceRegion, Shape region, Color tint) {	
		// Only the counts are compared. Indices 0 to 3 are read below, so both shapes need at
		// least four vertices.
		if (region.getVertices().length != sourceRegion.getVertices().length) {
			throw new IllegalArgumentException("The source region and the region must have an equal amount of vertices");
		}
		
		// Create a copy to safeguard the original shape from being changed
		sourceRegion = new Shape(sourceRegion);
		
		// Recreate the source region as the quotient of it by the texture dimensions
		for (Vector2 vertex : sourceRegion.getVertices()){
			// This turns pixels into normalized coordinates, so x=32 on a 128-wide texture becomes
			// 0.25.
			vertex.div(new Vector2(texture.width, texture.height));
		}
		
		sourceRegion.regen();
		
		//Render this as a group of triangles
		
		setTexture(texture);

		//Here we do the flushing and advance the buffer.
		flushOnOverflow(6);
		
		//Two triangles: vertices 0-1-3 and 2-3-1
		Vector2[] regionVertices = region.getVertices();
		Vector2[] sourceVertices = sourceRegion.getVertices();
		
		vertex(regionVertices[0].x, regionVertices[0].y, tint.r, tint.g, tint.b, tint.a, sourceVertices[0].x, -sourceVertices[0].y);
		vertex(regionVertices[1].x, regionVertices[1].y, tint.r, tint.g, tint.b, tint.a, sourceVertices[1].x, -sourceVertices[1].y);
		vertex(regionVertices[3].x, regionVertices[3].y, tint.r, tint.g, tint.b, tint.a, sourceVertices[3].x, -sourceVertices[3].y);

		// The second triangle shares the 1-3 edge, so the two triangles cover the quad without
		// overlap.
		vertex(regionVertices[2].x, regionVertices[2].y, tint.r, tint.g, tint.b, tint.a, sourceVertices[2].x, -sourceVertices[2].y);
		vertex(regionVertices[3].x, regionVertices[3].y, tint.r, tint.g, tint.b, tint.a, sourceVertices[3].x, -sourceVertices[3].y);
		vertex(regionVertices[1].x, regionVertices[1].y, tint.r, tint.g, tint.b, tint.a, sourceVertices[1].x, -sourceVertices[1].y);
	}

}
