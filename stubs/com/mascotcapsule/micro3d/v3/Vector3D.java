/*
 * Stand-in for MascotCapsule Micro3D v3 (no registry serves it): a point or direction in 4096 fixed point.
 * Only the members Speed Spirit calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    public int x;
    public int y;
    public int z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        this.set(x, y, z);
    }

    public final void set(Vector3D v) {
        this.set(v.x, v.y, v.z);
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
