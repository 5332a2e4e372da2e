/*
 * Stand-in for MascotCapsule Micro3D v3 (no registry serves it): the 3D renderer. It keeps no pixels:
 * it takes the calls the game makes to draw and draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    public final void bind(Graphics graphics) {
    }

    public final void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
            int command, int count, int[] vertices, int[] normals, int[] textureCoords, int[] colors) {
    }

    public final void flush() {
    }

    public final void release(Graphics graphics) {
    }
}
