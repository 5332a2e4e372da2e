/*
 * Plays a MIDI resource in an endless loop through player, and close stops and releases whichever
 * of the two players is running.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {

   public Player player;
   public Player secondPlayer;

   public final void play(String resourcePath) {
      try {
         InputStream stream = this.getClass().getResourceAsStream(resourcePath);
         this.player = Manager.createPlayer(stream, "audio/midi");
         // A count of -1 repeats the track until it is stopped.
         this.player.setLoopCount(-1);
         this.player.start();
         stream.close();
      } catch (Exception e) {
      }

   }

   public final void close() {
      try {
         // Both players share one try block, so an exception on the first player skips the second.
         if (this.player.getState() == Player.STARTED) {
            this.player.stop();
            this.player.deallocate();
            this.player.close();
         }
         if (this.secondPlayer.getState() == Player.STARTED) {
            this.secondPlayer.stop();
            this.secondPlayer.deallocate();
            this.secondPlayer.close();
         }

      } catch (Exception e) {
      }
   }
}
