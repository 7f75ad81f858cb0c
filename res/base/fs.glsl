#version 330

in vec4 v_color;
in vec2 v_texcoord;

// Unit 0
uniform sampler2D u_texture;

out vec4 fragColor;

// The tint is added to the texel.
void main() {
	fragColor = texture(u_texture, v_texcoord) + v_color;
}
