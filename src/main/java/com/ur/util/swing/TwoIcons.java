/*
 * Paints two icons in a box whose width and height are fixed at construction, not taken from the
 * icons. Each icon is centred in its own half of the box, and a null icon becomes a 0-by-0
 * placeholder.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class TwoIcons implements Icon
{
    private static final Icon NULL_ICON = new EmptyIcon(0, 0);
    private final Icon leftIcon;
    private final Icon rightIcon;
    private int width;
    private int height;

    public TwoIcons(Icon leftIcon, Icon rightIcon, int width, int height)
    {
        this.leftIcon = handleNullIcon(leftIcon);
        this.rightIcon = handleNullIcon(rightIcon);
        this.width = width;
        this.height = height;
    }

    private Icon handleNullIcon(Icon icon)
    {
        return icon == null? NULL_ICON: icon;
    }

    @Override
    public int getIconWidth()
    {
        return width;
    }

    @Override
    public int getIconHeight()
    {
        return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        //draw and centralize the left icon in the left half
        float leftX = getIconWidth() / 4F - leftIcon.getIconWidth() / 2F;
        // Fractional offsets are cut toward zero by the int cast; e.g. height 20 and icon height
        // 15 give 2.5, drawn at 2.
        float leftY = getIconHeight() / 2F - leftIcon.getIconHeight() / 2F;
        leftIcon.paintIcon(c, g, x + (int) leftX, y + (int) leftY);

        //draw and centralize the right icon in the right half
        float rightX = getIconWidth() * 3F / 4F - rightIcon.getIconWidth() / 2F;
        // The right half's centre is three quarters across; e.g. width 40 and icon width 16 give
        // 30 - 8 = 22.
        float rightY = getIconHeight() / 2F - rightIcon.getIconHeight() / 2F;
        rightIcon.paintIcon(c, g, x + (int) rightX, y + (int) rightY);
    }
}
