import javax.microedition.lcdui.Display;

public final class DisplayHolder {

    /**
     * The race vibrates through this display when a hit starts, so it must be set by then.
     */
    public static Display display;

    // The vibration switch the race reads
    public static boolean vibration;
}
