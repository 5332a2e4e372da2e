/*
 * Tests the physics rules directly, without the phone: single particles are built, one constraint
 * is applied to them, and their current place (floats 4 to 6) and their hit and grounded flags are
 * checked. It covers the floor, the ramp, straight walls and blocks, the cut corner, round walls,
 * a world stepping its bodies and the chase camera easing toward its place.
 */
import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import org.junit.Test;

public class RulesTest {

    // One particle: weight, rest place, then its place now and before, both at (x, y, z)
    private static Bone particle(float x, float y, float z) {
        // Weight 1, with the rest, current and previous places all set to the given point, and no
        // links.
        return new Bone(new float[] {1, x, y, z, x, y, z, x, y, z}, 0.5F, new LinkSolver[0]);
    }

    @Test
    public void theGroundAndTheRampLiftParticlesInTheirArea() {
        // The floor covers x and z from -100 to 100 at height 0. A particle below it is lifted,
        // while one outside the area stays where it was.
        FloorClamp floor = new FloorClamp(-100, 100, -100, 100, 0);
        Bone below = particle(0, -10, 0);
        assertTrue(floor.constrain(below, 0));
        assertEquals(0, below.vertices[5], 0);
        assertTrue(below.grounded[0]);
        Bone beside = particle(200, -10, 0);
        assertFalse(floor.constrain(beside, 0));
        assertEquals(-10, beside.vertices[5], 0);

        // the ramp of the stages: 0 high at z = 2048, 300 high at z = -2048
        PlaneBounce ramp = new PlaneBounce(-950, 950, -2048, 2048, -2048, 0, 2048, -2048, 300, -2048, 2048, 0, 2048);
        Bone onRamp = particle(0, 100, -2000);
        assertTrue(ramp.constrain(onRamp, 0));
        assertEquals(296, onRamp.vertices[5], 5);
        Bone aboveRamp = particle(0, 400, -2000);
        assertFalse(ramp.constrain(aboveRamp, 0));
        Bone besideRamp = particle(1000, 100, -2000);
        assertFalse(ramp.constrain(besideRamp, 0));
        assertEquals(100, besideRamp.vertices[5], 0);
    }

    @Test
    public void straightWallsAndBlocksPushParticlesOut() {
        // The four types push a particle at (10, 0, 10) out of the block to x = -100, x = 100, z =
        // -100 and z = 100. The other coordinate stays 10.
        float[][] pushed = {{-100, 0}, {100, 0}, {0, -100}, {0, 100}};
        for (short type = 0; type < 4; ++type) {
            Bone b = particle(10, 0, 10);
            new RangeClamp(-100, 100, -100, 100, type).constrain(b, 0);
            assertEquals(pushed[type][0] == 0 ? 10 : pushed[type][0], b.vertices[4], 0);
            assertEquals(pushed[type][1] == 0 ? 10 : pushed[type][1], b.vertices[6], 0);
            assertTrue(b.hit);
        }

        // At x = 80 the right edge is 20 away, nearer than any other edge, so the particle moves
        // to x = 100.
        Bone nearRight = particle(80, 0, 10);
        new NearestEdgeClamp(-100, 100, -100, 100).constrain(nearRight, 0);
        assertEquals(100, nearRight.vertices[4], 0);
        assertEquals(10, nearRight.vertices[6], 0);
        Bone outside = particle(150, 0, 10);
        new NearestEdgeClamp(-100, 100, -100, 100).constrain(outside, 0);
        assertEquals(150, outside.vertices[4], 0);
        assertFalse(outside.hit);

        // the cut corner: the diagonal from (0, 100) to (100, 0) keeps particles out of the far corner
        EdgeClipper cut = new EdgeClipper(0, 100, 0, 100, (short) 0);
        // At (90, 90), x + z = 180 is past the diagonal, so the particle is pushed back to at most
        // 100 with half a unit to spare. At (20, 20) the sum is 40 and nothing moves.
        Bone inCorner = particle(90, 0, 90);
        cut.constrain(inCorner, 0);
        assertTrue(inCorner.hit);
        assertTrue(inCorner.vertices[4] + inCorner.vertices[6] <= 100.5F);
        Bone beforeCorner = particle(20, 0, 20);
        cut.constrain(beforeCorner, 0);
        assertFalse(beforeCorner.hit);
        assertEquals(20, beforeCorner.vertices[4], 0);
    }

    @Test
    public void roundWallsKeepParticlesBetweenThem() {
        // a bend about the tile's north-west corner
        RangeConstraint outer = new RangeConstraint(-2048, 2048, -2048, 2048, 3000, -2048, -2048, false);
        Bone far = particle(1000, 0, 1000);
        outer.constrain(far, 0);
        float dx = far.vertices[4] + 2048;
        float dz = far.vertices[6] + 2048;
        assertEquals(3000, Math.sqrt(dx * dx + dz * dz), 1);
        assertEquals(dx, dz, 1);
        assertTrue(far.hit);

        // The particle at (-1748, -1648) is (300, 400) from the centre, 500 away. The inner wall
        // of radius 1000 pushes it out along that direction to (600, 800).
        RangeConstraint inner = new RangeConstraint(-2048, 2048, -2048, 2048, 1000, -2048, -2048, true);
        Bone near = particle(-1748, 0, -1648);
        inner.constrain(near, 0);
        assertEquals(-2048 + 600, near.vertices[4], 1);
        assertEquals(-2048 + 800, near.vertices[6], 1);
        // (0, 0) lies about 2896 from the centre, between the two radii, so neither wall moves it.
        Bone between = particle(0, 0, 0);
        inner.constrain(between, 0);
        outer.constrain(between, 0);
        assertFalse(between.hit);
        assertEquals(0, between.vertices[4], 0);
    }

    @Test
    public void aWorldMovesItsParticlesAndPushesBoxBodiesApart() {
        // a world with no bodies to meet still moves its particles
        Visitor alone = new Visitor();
        Bone falling = particle(0, 100, 0);
        alone.addGroup(falling);
        alone.step(20);
        assertTrue(falling.vertices[5] < 100);

        Visitor world = new Visitor();
        // Both bodies get the same transform, then the right one is moved 150 along x, so they
        // overlap. reset comes after both bodies accept the world and before the transforms are
        // set.
        BoxBody left = new BoxBody(300, 300, 300, 150, 150, 150, 0.1F);
        BoxBody right = new BoxBody(300, 300, 300, 150, 150, 150, 0.1F);
        left.accept(world);
        right.accept(world);
        world.reset();
        AffineTrans t = new AffineTrans();
        left.setTransform(t);
        t.m03 = 150;
        right.setTransform(t);

        world.step(20);
        assertTrue(left.buffer.hit && right.buffer.hit);
        for (int i = 0; i < 20; ++i) {
            world.step(20);
        }
        // After 20 more steps the bodies have moved apart along x.
        assertTrue(left.buffer.vertices[4] < 0);
        assertTrue(right.buffer.vertices[4] > 150);
    }

    @Test
    public void theChaseCameraEasesTowardItsPlaceBehindTheCar() {
        NullRenderer3D car = new NullRenderer3D();
        car.transform.m03 = 1000;
        // The target eye is the car's x of 1000 plus the offset (0, 600, -1200). The distance to
        // it, summed over the axes, must never grow and must end within 6.
        ChaseCamera camera = new ChaseCamera(176, 220, car, new Vector3D(0, 0, 500), new Vector3D(0, 600, -1200), 100);
        Vector3D eye = new Vector3D();
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < 30; ++i) {
            camera.update(20);
            camera.getPosition(eye);
            int now = Math.abs(eye.x - 1000) + Math.abs(eye.y - 600) + Math.abs(eye.z + 1200);
            assertTrue(now <= distance);
            distance = now;
        }
        assertTrue(distance <= 6);
        assertTrue(camera.transform.m23 > 0);
    }
}
