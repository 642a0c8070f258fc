/*
 * Checks that TwoIcons takes its size from the given width and height and centres each icon in its
 * own half, leaving a half blank when its icon is null.
 */
package com.ur.util.swing;

import static com.ur.util.swing.CompoundIconTest.paint;
import static com.ur.util.swing.CompoundIconTest.square;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TwoIconsTest {

    @Test
    public void iconsAreCentredInTheirHalves() {
        TwoIcons icon = new TwoIcons(square(16, Color.RED), square(10, Color.BLUE), 40, 20);
        assertEquals(40, icon.getIconWidth());
        assertEquals(20, icon.getIconHeight());

        // Each half is 20 wide, so the left square starts at (20 - 16) / 2 = 2 and the right one
        // at 20 + (20 - 10) / 2 = 25. The vertical offsets are (20 - 16) / 2 = 2 and (20 - 10) / 2
        // = 5.
        BufferedImage image = paint(icon);
        // Left: x 2 to 17, y 2 to 17. Right: x 25 to 34, y 5 to 14.
        assertEquals(Color.RED.getRGB(), image.getRGB(2, 2));
        assertEquals(Color.RED.getRGB(), image.getRGB(17, 17));
        assertEquals(0, image.getRGB(1, 2));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(25, 5));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(34, 14));
        assertEquals(0, image.getRGB(35, 14));
    }

    @Test
    public void nullIconLeavesItsHalfEmpty() {
        BufferedImage image = paint(new TwoIcons(null, square(10, Color.BLUE), 40, 20));
        assertEquals(0, image.getRGB(10, 10));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(30, 10));
    }
}
