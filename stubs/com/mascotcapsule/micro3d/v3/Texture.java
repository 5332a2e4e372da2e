/*
 * Stand-in for MascotCapsule Micro3D v3 (no registry serves it): a texture of a renderer that keeps no pixels.
 */
package com.mascotcapsule.micro3d.v3;

public class Texture {
    public Texture(byte[] data, boolean isForModel) {
    }

    public final void dispose() {
    }
}
