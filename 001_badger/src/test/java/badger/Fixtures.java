package badger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Writes and removes the files the programs read, and captures what they print.
 */
final class Fixtures {

    interface Action {
        void run() throws Exception;
    }

    static String printed(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The number after "label" in the printed text, up to the next space or line end. */
    static double valueAfter(String printed, String label) {
        int start = printed.indexOf(label) + label.length();
        return Double.parseDouble(printed.substring(start).split("[ \n]")[0].trim());
    }
}
