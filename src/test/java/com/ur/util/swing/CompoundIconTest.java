/*
 * Paints CompoundIcon instances into blank images and reads single pixels back to check the icon's
 * size and where each part lands. Solid squares in distinct colours show which icon drew each
 * pixel, and a zero pixel means nothing was drawn there.
 */
package com.ur.util.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.junit.Test;

public class CompoundIconTest {

    /**
     * Fills its area with its colour, so where it was painted can be read back.
     */
    static Icon square(int size, Color color) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        return new javax.swing.ImageIcon(image);
    }

    /**
     * The image takes its size from the icon, and a new ARGB image starts as all zeros, so any
     * pixel the icon leaves untouched reads back as 0.
     */
    static BufferedImage paint(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    @Test
    public void scriptsSitOnTheBaseIconsRightEdge() {
        Icon icon = new CompoundIcon(2, square(16, Color.RED), square(8, Color.GREEN), square(6, Color.BLUE));
        // Both scripts are centred on the base's right edge at x 16, so the wider one adds half
        // its width: 16 + 8 / 2 = 20.
        assertEquals(20, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());

        BufferedImage image = paint(icon);
        assertEquals(Color.RED.getRGB(), image.getRGB(0, 15));
        assertEquals(Color.GREEN.getRGB(), image.getRGB(12, 0));
        assertEquals(Color.GREEN.getRGB(), image.getRGB(19, 7));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(13, 10));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(18, 15));
        assertEquals(0, image.getRGB(19, 15));
    }

    @Test
    public void nullScriptsAddNothing() {
        Icon icon = new CompoundIcon(3, square(16, Color.RED), null, null);
        assertEquals(16, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());
        assertEquals(Color.RED.getRGB(), paint(icon).getRGB(15, 15));
    }
}
