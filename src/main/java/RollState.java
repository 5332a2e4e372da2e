/**
 * A shared roll mode that Camera3.update reads: 1 rolls one way, 2 the other, and any other value
 * means no roll.
 */
public final class RollState {

    public static short rollMode;

}
