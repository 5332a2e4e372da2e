/*
 * Stand-in for MascotCapsule Micro3D v3 (no registry serves it): fixed-point trigonometry.
 * Angles: 4096 is a full turn; results are scaled by 4096.
 */
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    public static final int sin(int angle) {
        return (int) Math.floor(Math.sin(angle * Math.PI / 2048.0) * 4096.0 + 0.5);
    }

    public static final int cos(int angle) {
        return (int) Math.floor(Math.cos(angle * Math.PI / 2048.0) * 4096.0 + 0.5);
    }
}
