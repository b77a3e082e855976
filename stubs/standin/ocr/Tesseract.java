// Stand-in OCR engine shared by the Cloud Vision route of the stand-in server and the ML Kit recognizer stand-in: runs Debian's tesseract on an image.
package standin.ocr;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Tesseract {

    /** One recognized word, with its place in the page and its box in pixels. */
    public static final class Word {
        public final String text;
        public final int block, line, left, top, width, height;

        Word(String text, int block, int line, int left, int top, int width, int height) {
            this.text = text;
            this.block = block;
            this.line = line;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    private static List<String> languages;

    /** The tesseract language asked for if its data is installed, else English. */
    public static synchronized String installed(String language) throws IOException {
        if (languages == null) {
            languages = new ArrayList<>();
            for (String line : run("--list-langs")) {
                if (!line.contains(" ")) languages.add(line.trim());
            }
        }
        return languages.contains(language) ? language : "eng";
    }

    /** The words of an encoded image (PNG, JPEG...) in reading order. */
    public static List<Word> words(byte[] image, String language) throws IOException {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), image);
            List<Word> words = new ArrayList<>();
            for (String row : run(file.getAbsolutePath(), "stdout", "-l", installed(language), "tsv")) {
                // level page block paragraph line word left top width height confidence text
                String[] cell = row.split("\t");
                if (cell.length < 12 || !"5".equals(cell[0]) || cell[11].trim().isEmpty()) continue;
                int block = Integer.parseInt(cell[2]) * 1000 + Integer.parseInt(cell[3]);
                words.add(new Word(cell[11].trim(), block, block * 1000 + Integer.parseInt(cell[4]),
                        Integer.parseInt(cell[6]), Integer.parseInt(cell[7]),
                        Integer.parseInt(cell[8]), Integer.parseInt(cell[9])));
            }
            return words;
        } finally {
            file.delete();
        }
    }

    /** Words joined by spaces, lines by line breaks. */
    public static String text(List<Word> words) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            if (i > 0) text.append(words.get(i).line == words.get(i - 1).line ? " " : "\n");
            text.append(words.get(i).text);
        }
        return text.toString();
    }

    private static List<String> run(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add("tesseract");
        for (String arg : args) command.add(arg);
        ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
        // One thread per run: several runs at once on few cores are much slower with more.
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        Process process = builder.start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = out.readLine()) != null; ) lines.add(line);
        }
        try {
            if (process.waitFor() != 0) throw new IOException("tesseract failed");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return lines;
    }
}
