/*
 * Runs races in the emulated phone: frames are played at race pace with chosen keys held, and the
 * tests check the car's transform, the tracker and the stored times. setUp pauses the game's loop
 * and starts stage 0 through scene 1. placeAt and lap move the car straight onto the track's
 * checkpoints, which lets lap counting and finishing be tested without driving. The car's rotation
 * entries are scaled so that 4096 is 1.
 */
import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class RaceTest {

    private StageScene race;

    @Before
    public void setUp() throws Exception {
        Phone.hold();
        GameManager.setOrientation((short) 0);
        this.startRace(0);
    }

    /**
     * lastStage must be set before scene 1 is shown, because that is what picks the track.
     */
    private void startRace(int stage) {
        GameManager.lastStage = (short) stage;
        Phone.show(1);
        this.race = (StageScene) Phone.scene();
    }

    private AffineTrans car() {
        return this.race.carElement.transform;
    }

    // The car put down at a place of the track, standing still
    private void placeAt(int checkpoint) throws Exception {
        // The checkpoints are stored as x, z pairs, so checkpoint k sits at indices 2k and 2k + 1.
        int[] checkpoints = (int[]) Phone.field(this.race, "checkpoints");
        AffineTrans t = new AffineTrans();
        t.m03 = checkpoints[2 * checkpoint];
        t.m13 = 1;
        t.m23 = checkpoints[2 * checkpoint + 1];
        this.race.car.setTransform(t);
        // Two frames without keys let the race notice the new place.
        Phone.race(0, 2);
    }

    /**
     * Passing 1, 2 and 0 in that order makes one lap, ending back at checkpoint 0.
     */
    private void lap() throws Exception {
        this.placeAt(1);
        this.placeAt(2);
        this.placeAt(0);
    }

    @Test
    public void theTitleCardShowsTheStageAndFireStartsItsRace() throws Exception {
        GameManager.lastStage = 2;
        Phone.show(0);
        // Stage 2's title card shows three laps. The right soft key leaves it for the menu, and
        // FIRE starts the race.
        assertEquals("LAPS 3", Phone.field(Phone.scene(), "laps"));
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.scene() instanceof MenuScene);

        Phone.show(0);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.scene() instanceof StageScene);
        assertEquals(3, ((StageScene) Phone.scene()).tracker.laps);
    }

    @Test
    public void theCarDrivesForwardOnFlatGround() throws Exception {
        int x = this.car().m03;
        int z = this.car().m23;
        Phone.race(Phone.UP, 40);
        // After 40 frames the car is expected along +x by more than 800, with z, its height and
        // its upright m11 nearly unchanged.
        assertTrue(this.car().m03 - x > 800);
        assertEquals(z, this.car().m23, 50);
        assertEquals(0, this.car().m13, 20);
        assertEquals(4096, this.car().m11, 100);
        assertTrue(this.race.raceTime > 0);
    }

    @Test
    public void theCarSteersLeftAndRight() throws Exception {
        // Twenty frames build speed first. The sign of m22 then tells the turn apart, passing -300
        // for left and +300 for right out of 4096.
        Phone.race(Phone.UP, 20);
        Phone.race(Phone.UP | Phone.LEFT, 10);
        assertTrue(this.car().m22 < -300);

        this.startRace(0);
        Phone.race(Phone.UP, 20);
        Phone.race(Phone.UP | Phone.RIGHT, 10);
        assertTrue(this.car().m22 > 300);
    }

    @Test
    public void theCarStopsAtAWall() throws Exception {
        // turned north, the car is driven on into the north wall of the first straight, at z = 8192 - 950
        Phone.race(Phone.UP, 15);
        // Each particle's current z is at index 6 of its 10 floats. Over all frames the smallest z
        // must stay above 8192 - 950 - 100 = 7142 and must reach below 7292.
        Phone.race(Phone.UP | Phone.LEFT, 30);
        boolean hit = false;
        float front = Float.MAX_VALUE;
        for (int i = 0; i < 80; ++i) {
            Phone.race(Phone.UP, 1);
            hit |= this.race.car.buffer.hit;
            for (int p = 0; p < 8; ++p) {
                front = Math.min(front, this.race.car.buffer.vertices[10 * p + 6]);
            }
            assertTrue(front > 8192 - 950 - 100);
        }
        assertTrue(hit);
        assertTrue(front < 8192 - 950 + 50);
    }

    @Test
    public void zeroStepsThroughTheViewsAndTheRightSoftKeyGivesUp() throws Exception {
        // Each ZERO press moves to the next view: 1, 2, 3, then back to 0.
        for (int view = 1; view <= 4; ++view) {
            Phone.press(Phone.ZERO);
            assertEquals(view % 4, this.race.view);
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.scene() instanceof MenuScene);
    }

    @Test
    public void aLapCountsOnlyWhenTheCheckpointsArePassedInOrder() throws Exception {
        // After 2, 0, 1, 0 the progress is 1. A further 2 leaves it at 1, and the 0 that follows
        // completes 1, 2, 0 and makes it 2.
        this.placeAt(2);
        this.placeAt(0);
        this.placeAt(1);
        this.placeAt(0);
        assertEquals(1, this.race.tracker.getProgress());
        this.placeAt(2);
        assertEquals(1, this.race.tracker.getProgress());
        this.placeAt(0);
        assertEquals(2, this.race.tracker.getProgress());
    }

    @Test
    public void aFinishStoresABetterTimeAndKeepsTheOldOneWhenSlower() throws Exception {
        // A best time of 0 counts as no record, so the first finish after two laps sets one.
        GameManager.bestTimes[0] = 0;
        this.lap();
        this.lap();
        assertTrue(this.race.finished);
        assertTrue(this.race.newRecord);
        long time = this.race.raceTime;
        assertEquals(time, GameManager.bestTimes[0]);
        // After the finish the clock no longer runs.
        Phone.race(Phone.UP, 5);
        assertEquals(time, this.race.raceTime);
        // Loading back proves the new time was saved.
        GameManager.bestTimes[0] = 0;
        GameManager.load();
        assertEquals(time, GameManager.bestTimes[0]);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.scene() instanceof MenuScene);

        // 10 ms is faster than any two driven laps, so this finish must keep it.
        GameManager.bestTimes[0] = 10;
        this.startRace(0);
        this.lap();
        this.lap();
        assertTrue(this.race.finished);
        assertFalse(this.race.newRecord);
        assertEquals(10, GameManager.bestTimes[0]);
    }

    @Test
    public void theClockStandsStillWhileTheGameIsHidden() throws Exception {
        Phone.race(0, 5);
        long time = this.race.raceTime;
        // While paused, frames must not advance the clock. After resume, two frames add under 120
        // ms, so the 300 ms sleep is not counted.
        this.race.pause();
        Phone.race(Phone.UP, 10);
        assertEquals(time, this.race.raceTime);
        Thread.sleep(300);
        this.race.resume();
        Phone.race(0, 2);
        assertTrue(this.race.raceTime - time < 120);
    }
}
