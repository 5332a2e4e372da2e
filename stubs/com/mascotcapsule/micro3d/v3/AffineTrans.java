/*
 * Stand-in for MascotCapsule Micro3D v3 (no registry serves it): a 3x4 affine transform,
 * the 3x3 part scaled by 4096, the translation (m03, m13, m23) plain. Only the members Speed Spirit calls.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {
        this.setIdentity();
    }

    public final void setIdentity() {
        this.m00 = this.m11 = this.m22 = 4096;
        this.m01 = this.m02 = this.m03 = 0;
        this.m10 = this.m12 = this.m13 = 0;
        this.m20 = this.m21 = this.m23 = 0;
    }

    public final void set(AffineTrans t) {
        this.m00 = t.m00; this.m01 = t.m01; this.m02 = t.m02; this.m03 = t.m03;
        this.m10 = t.m10; this.m11 = t.m11; this.m12 = t.m12; this.m13 = t.m13;
        this.m20 = t.m20; this.m21 = t.m21; this.m22 = t.m22; this.m23 = t.m23;
    }

    /** The view transform of an eye at position looking along look: world to eye space, +z ahead, +y up. */
    public final void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        int[] z = unit(look.x, look.y, look.z);
        int[] x = unit((up.y * (long) z[2] - up.z * (long) z[1]) >> 12,
                (up.z * (long) z[0] - up.x * (long) z[2]) >> 12,
                (up.x * (long) z[1] - up.y * (long) z[0]) >> 12);
        int[] y = {(int) ((z[1] * (long) x[2] - z[2] * (long) x[1]) >> 12),
                (int) ((z[2] * (long) x[0] - z[0] * (long) x[2]) >> 12),
                (int) ((z[0] * (long) x[1] - z[1] * (long) x[0]) >> 12)};
        this.m00 = x[0]; this.m01 = x[1]; this.m02 = x[2];
        this.m10 = y[0]; this.m11 = y[1]; this.m12 = y[2];
        this.m20 = z[0]; this.m21 = z[1]; this.m22 = z[2];
        this.m03 = (int) -((this.m00 * (long) position.x + this.m01 * (long) position.y + this.m02 * (long) position.z) >> 12);
        this.m13 = (int) -((this.m10 * (long) position.x + this.m11 * (long) position.y + this.m12 * (long) position.z) >> 12);
        this.m23 = (int) -((this.m20 * (long) position.x + this.m21 * (long) position.y + this.m22 * (long) position.z) >> 12);
    }

    /** this = a * b: b applied first, then a. Either may be this. */
    public final void mul(AffineTrans a, AffineTrans b) {
        int[] r = new int[12];
        int[] ra = a.rows();
        int[] rb = b.rows();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                long sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += (long) ra[4 * i + k] * rb[4 * k + j];
                }
                r[4 * i + j] = (int) (sum >> 12) + (j == 3 ? ra[4 * i + 3] : 0);
            }
        }
        this.m00 = r[0]; this.m01 = r[1]; this.m02 = r[2]; this.m03 = r[3];
        this.m10 = r[4]; this.m11 = r[5]; this.m12 = r[6]; this.m13 = r[7];
        this.m20 = r[8]; this.m21 = r[9]; this.m22 = r[10]; this.m23 = r[11];
    }

    /** The 3x3 part becomes a turn about the z axis; the translation stays. */
    public final void rotationZ(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        this.m00 = c; this.m01 = -s; this.m02 = 0;
        this.m10 = s; this.m11 = c; this.m12 = 0;
        this.m20 = 0; this.m21 = 0; this.m22 = 4096;
    }

    private int[] rows() {
        return new int[] {this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12, this.m13,
                this.m20, this.m21, this.m22, this.m23};
    }

    private static int[] unit(long x, long y, long z) {
        double length = Math.sqrt((double) (x * x + y * y + z * z));
        if (length == 0) {
            return new int[] {0, 0, 4096};
        }
        return new int[] {(int) (x * 4096 / length), (int) (y * 4096 / length), (int) (z * 4096 / length)};
    }
}
