/*
 * Keeps the game's global settings and shared runtime objects in static fields, persists the
 * settings to a record store, and maps an orientation to key masks and size limits. load and save
 * exchange one record with the fields in a fixed order. Changing that order, or the length of
 * bestTimes, must be done in both methods and leaves older saves unreadable. load applies the
 * stored orientation through setOrientation, which also passes it on to Orientation and RollState.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameManager {
    public static String playerName = "";
    public static String playerTag = "";
    public static boolean hintsShown = false;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static long[] bestTimes = new long[6];
    public static short lastStage = 0;
    public static int coinCount = 1;
    public static short orientation = 0;
    public static boolean vibrationEnabled = true;
    public static int frameCount = 0;
    public static Stage texts;
    public static String textsPath = "/content/text/texts.txt";
    public static Font font;
    public static Graphics graphics;
    public static Graphics3D graphics3D;
    public static Effect3D effect3D;
    public static int screenWidth;
    public static int screenHeight;
    public static MidiPlayer midi;
    public static SceneManager sceneManager;
    public static Scene[] scenes;
    /**
     * These defaults equal the orientation 0 mapping in setOrientation, which replaces them along
     * with the four limits below.
     */
    public static int leftKey = GameCanvas.LEFT_PRESSED;
    public static int upKey = GameCanvas.UP_PRESSED;
    public static int rightKey = GameCanvas.RIGHT_PRESSED;
    public static int downKey = GameCanvas.DOWN_PRESSED;
    public static int maxRecords = 512;
    public static int maxSegments = 1024;
    public static int maxBytes = 0x100000;
    public static int maxObjects = 0x200000;

    public static RecordStore saveStore = null;

    public static final void load() {
        try {
            // Opening without create throws when no store exists yet, so on a first run both tries
            // end in a caught exception and every setting keeps its default.
            saveStore = RecordStore.openRecordStore("SpeedSpirit", false);
            saveStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }

        try {
            saveStore = RecordStore.openRecordStore("SpeedSpirit", false);
            byte[] record = saveStore.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            DataInputStream dataIn = new DataInputStream(byteStream);
            // Read in exactly the order save writes; if reading fails partway, fields already read
            // keep their loaded values and the rest keep their previous ones.
            playerName = dataIn.readUTF();
            playerTag = dataIn.readUTF();
            hintsShown = dataIn.readBoolean();
            soundEnabled = dataIn.readBoolean();
            musicEnabled = dataIn.readBoolean();
            for (int i = 0; i < bestTimes.length; ++i) {
                bestTimes[i] = dataIn.readLong();
            }
            lastStage = dataIn.readShort();
            coinCount = dataIn.readInt();
            orientation = dataIn.readShort();
            setOrientation(orientation);
            vibrationEnabled = dataIn.readBoolean();
            dataIn.close();
            byteStream.close();
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }
    }

    public static final void save() {
        try {
            // Deleting and recreating leaves a fresh store, where the first added record gets ID 1
            // under MIDP record store rules, which is the ID load reads.
            RecordStore.deleteRecordStore("SpeedSpirit");
        } catch (RecordStoreException e) {
        }
        try {
            saveStore = RecordStore.openRecordStore("SpeedSpirit", true);
        } catch (RecordStoreException e) {
        }
        ByteArrayOutputStream byteOut = null;
        DataOutputStream dataOut = null;
        try {
            byteOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(byteOut);
            dataOut.writeUTF(playerName);
            dataOut.writeUTF(playerTag);
            dataOut.writeBoolean(hintsShown);
            dataOut.writeBoolean(soundEnabled);
            dataOut.writeBoolean(musicEnabled);
            for (int i = 0; i < bestTimes.length; ++i) {
                dataOut.writeLong(bestTimes[i]);
            }
            dataOut.writeShort(lastStage);
            dataOut.writeInt(coinCount);
            dataOut.writeShort(orientation);
            dataOut.writeBoolean(vibrationEnabled);
            dataOut.close();
            byteOut.close();
            // Closing a ByteArrayOutputStream has no effect, so its bytes are still available. The
            // record holds two writeUTF strings (a 2-byte length plus the encoded bytes each) and
            // 60 fixed bytes; names "AB" and "C" give 4 + 3 + 60 = 67 bytes.
            saveStore.addRecord(byteOut.toByteArray(), 0, byteOut.toByteArray().length);
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        }
    }

    /**
     * After storing the orientation in three places, remaps the direction masks: 0 is the
     * identity, 1 makes each direction read the next bit clockwise (left reads up), and 2 goes the
     * other way. Any other value keeps the masks and limits from the previous call.
     */
    public static final void setOrientation(short orientation) {
        Orientation.orientation = orientation;
        RollState.rollMode = orientation;
        GameManager.orientation = orientation;
        switch (orientation) {
            case 2:
                leftKey = GameCanvas.DOWN_PRESSED;
                upKey = GameCanvas.LEFT_PRESSED;
                rightKey = GameCanvas.UP_PRESSED;
                downKey = GameCanvas.RIGHT_PRESSED;
                maxRecords = 512;
                maxSegments = 1024;
                // Compared with orientation 0, this doubles maxBytes to 2097152 and halves
                // maxObjects to 1048576.
                maxBytes = 1048576 * 2;
                maxObjects = 1048576;
                break;
            case 0:
                leftKey = GameCanvas.LEFT_PRESSED;
                upKey = GameCanvas.UP_PRESSED;
                rightKey = GameCanvas.RIGHT_PRESSED;
                downKey = GameCanvas.DOWN_PRESSED;
                maxRecords = 512;
                maxSegments = 1024;
                maxBytes = 0x100000;
                maxObjects = 0x200000;
                break;
            case 1:
                leftKey = GameCanvas.UP_PRESSED;
                upKey = GameCanvas.RIGHT_PRESSED;
                rightKey = GameCanvas.DOWN_PRESSED;
                downKey = GameCanvas.LEFT_PRESSED;
                // Orientation 1 swaps the record and segment limits to 1024 and 512.
                maxRecords = 1024;
                maxSegments = 512;
                maxBytes = 0x100000;
                maxObjects = 0x200000;
                break;
        }
    }
}
