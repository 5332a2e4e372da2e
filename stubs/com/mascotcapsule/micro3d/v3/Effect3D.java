/*
 * Stand-in for MascotCapsule Micro3D v3 (no registry serves it): the light and shading settings of a renderer
 * that keeps no pixels.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    public Effect3D(Object light, int shading, boolean isEnableTrans, Texture toonTable) {
    }
}
