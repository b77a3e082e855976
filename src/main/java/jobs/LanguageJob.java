/*
 * A Job backed by a file path. Each open call returns a new FileInputStream on that path, which
 * Translator.compress needs because it reads the file twice.
 */
package jobs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A picture file for Translator to compress.
 */
public final class LanguageJob implements Job {
    public final String path;

    public LanguageJob(String path) {
        this.path = path;
    }

    @Override
    public InputStream open() throws IOException {
        return new FileInputStream(path);
    }

    @Override
    public String getPath() {
        return path;
    }
}
