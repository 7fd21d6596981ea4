/*
 * Writes a minimal MP4 file: an ftyp box, then a moov box holding an mvhd with the duration and
 * one trak whose tkhd holds the frame size. The box helper frames every payload, so the parts are
 * built inner to outer, each nested box wrapped before its parent's payload is written.
 */
package app.player;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the smallest MP4 header a player reads: ftyp, then moov with mvhd (duration) and one trak
 * whose tkhd gives the video size.
 */
public class PlayerMedia {

    /**
     * The parent directory is created first so a nested path under the app's files dir can be
     * written.
     */
    public static File mp4(File file, int durationMs, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(mvhd);
        // The mvhd payload holds version and flags, creation time, modification time, a timescale
        // of 1000 and then the duration, so 1500 is read as 1.5 seconds.
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(1000);
        m.writeInt(durationMs);
        // Eighty zero bytes fill out the rest of a version-0 mvhd, making its payload 100 bytes.
        m.write(new byte[80]);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(tkhd);
        t.write(new byte[76]);
        // Width and height are 16.16 fixed point, so 320 becomes 320 << 16 = 20971520 after the 76
        // zeroed leading bytes.
        t.writeInt(width << 16);
        t.writeInt(height << 16);
        byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        moov.write(box("mvhd", mvhd.toByteArray()));
        moov.write(trak);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(box("ftyp", "isom\0\0\0\0".getBytes("ISO-8859-1")));
            out.write(box("moov", moov.toByteArray()));
        }
        return file;
    }

    static byte[] box(String type, byte[] payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        // The size counts the 8-byte header too, so an empty payload gives 8; writeBytes keeps
        // only the low byte of each char, so the type must be four ASCII letters.
        d.writeInt(payload.length + 8);
        d.writeBytes(type);
        d.write(payload);
        return out.toByteArray();
    }
}
