package jobs;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture for Translator to compress.
 */
public interface Job {
    InputStream open() throws IOException;

    String getPath();
}
