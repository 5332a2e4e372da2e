import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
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
    public static short difficulty = 0;
    public static boolean vibrationEnabled = true;
    public static int frameCount = 0;
    public static Stage stage;
    public static String stageRoot = "/content/text/texts.txt";
    public static Font font;
    public static Graphics graphics;
    public static Graphics3D graphics3D;
    public static Effect3D effect3D;
    public static int screenWidth;
    public static int screenHeight;
    public static MidiPlayer midi;
    public static SceneManager sceneManager;
    public static Scene[] scenes;
    public static int cellSize = 4;
    public static int cellShift = 2;
    public static int tileSize = 32;
    public static int tileStep = 64;
    public static int maxRecords = 512;
    public static int maxSegments = 1024;
    public static int maxBytes = 0x100000;
    public static int maxObjects = 0x200000;

    public static RecordStore saveStore = null;

    public static final void load() {
        try {
            saveStore = RecordStore.openRecordStore("SpeedSpirit", false);
            saveStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }

        try {
            saveStore = RecordStore.openRecordStore("SpeedSpirit", false);
            byte[] record = saveStore.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            DataInputStream dataIn = new DataInputStream(byteStream);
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
            difficulty = dataIn.readShort();
            setDifficulty(difficulty);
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
            dataOut.writeShort(difficulty);
            dataOut.writeBoolean(vibrationEnabled);
            dataOut.close();
            byteOut.close();
            saveStore.addRecord(byteOut.toByteArray(), 0, byteOut.toByteArray().length);
            saveStore.closeRecordStore();
            saveStore = null;
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        }
    }

    public static final void setDifficulty(short difficulty) {
        Orientation.orientation = difficulty;
        RollState.rollMode = difficulty;
        GameManager.difficulty = difficulty;
        switch (difficulty) {
            case 2:
                cellSize = 64;
                cellShift = 4;
                tileSize = 2;
                tileStep = 32;
                maxRecords = 512;
                maxSegments = 1024;
                maxBytes = 1048576 * 2;
                maxObjects = 1048576;
                break;
            case 0:
                cellSize = 4;
                cellShift = 2;
                tileSize = 32;
                tileStep = 64;
                maxRecords = 512;
                maxSegments = 1024;
                maxBytes = 0x100000;
                maxObjects = 0x200000;
                break;
            case 1:
                cellSize = 2;
                cellShift = 32;
                tileSize = 64;
                tileStep = 4;
                maxRecords = 1024;
                maxSegments = 512;
                maxBytes = 0x100000;
                maxObjects = 0x200000;
                break;
        }
    }
}
