/*
 * Holds a table of texts loaded from a resource and hands them out by index. Any index outside the
 * table gives an empty string, which callers use to detect the table's end.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class Stage {

    private String[] texts = new String[0];

    // Reads the text table: UTF-8, one text a line
    public final void read(String path) {
        try {
            InputStream input = this.getClass().getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int read;
            while ((read = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            input.close();
            String table = new String(bytes.toByteArray(), "UTF-8");
            Vector lines = new Vector();
            int from = 0;
            // Running up to the length inclusive keeps a last line that has no newline. A trailing
            // newline adds an empty last line: "a\r\nb\n" gives "a", "b" and "".
            for (int i = 0; i <= table.length(); ++i) {
                if (i == table.length() || table.charAt(i) == '\n') {
                    String line = table.substring(from, i);
                    lines.addElement(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
                    from = i + 1;
                }
            }
            this.texts = new String[lines.size()];
            lines.copyInto(this.texts);
        } catch (Exception e) {
            // On failure the earlier table stays in place, which is empty for a new Stage.
            System.out.println("Text " + path + " not read");
        }
    }

    public final String getText(int index) {
        return index >= 0 && index < this.texts.length ? this.texts[index] : "";
    }
}
