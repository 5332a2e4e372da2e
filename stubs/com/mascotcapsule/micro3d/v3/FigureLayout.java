/*
 * Stand-in for MascotCapsule Micro3D v3 (no registry serves it): the projection settings of a draw,
 * kept as they are set. Only the members Speed Spirit calls.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    public AffineTrans affine;
    public int near;
    public int far;
    public int fov;
    public int centerX;
    public int centerY;
    public int parallelWidth;
    public int parallelHeight;

    public final void setPerspective(int near, int far, int fov) {
        this.near = near;
        this.far = far;
        this.fov = fov;
    }

    public final void setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    public final void setAffineTrans(AffineTrans trans) {
        this.affine = trans;
    }

    public final void setParallelSize(int width, int height) {
        this.parallelWidth = width;
        this.parallelHeight = height;
    }
}
