package photo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Pictures of printed words, drawn here with java.awt. */
final class Pictures {
    private Pictures() {
    }

    /** A white width x height JPEG with each line's words at its (x, y) baseline, in large black type. */
    static File words(int width, int height, Object... textXY) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 44));
        for (int i = 0; i < textXY.length; i += 3) {
            g.drawString((String) textXY[i], (Integer) textXY[i + 1], (Integer) textXY[i + 2]);
        }
        g.dispose();
        File file = File.createTempFile("words", ".jpg");
        file.deleteOnExit();
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
