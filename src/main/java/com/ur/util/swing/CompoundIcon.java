/*
 * Combines a base icon with a superscript and a subscript icon so they act as a single Swing Icon.
 * A null part is replaced by one shared 0-by-0 EmptyIcon, so size queries and painting never need
 * null checks. The two script icons are stacked, with gap pixels between them, and centred
 * horizontally on the base icon's right edge, so half of each overlaps the base.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A simple icon wrapper class.
 * This gives me the ability to add superscript amd subscript on icons!
 */
public class CompoundIcon implements Icon
{
    private static final Icon NULL_ICON = new EmptyIcon(0, 0);
    private final int gap;
    private final Icon baseIcon;
    private final Icon superScriptIcon;
    private final Icon subScriptIcon;

    /**
     * Builds an icon with no scripts and zero gap, so its width and height come from the base icon
     * alone.
     */
    public CompoundIcon(Icon baseIcon)
    {
        this(0, baseIcon, NULL_ICON, NULL_ICON);
    }

    public CompoundIcon(int gap, Icon baseIcon, Icon superScriptIcon, Icon subScriptIcon)
    {
        this.gap = gap;
        this.baseIcon = handleNullIcon(baseIcon);
        this.superScriptIcon = handleNullIcon(superScriptIcon);
        this.subScriptIcon = handleNullIcon(subScriptIcon);
    }

    private Icon handleNullIcon(Icon icon)
    {
        return icon == null? NULL_ICON: icon;
    }

    public int getGap()
    {
        return gap;
    }

    public Icon getBaseIcon()
    {
        return baseIcon;
    }

    public Icon getSubScriptIcon()
    {
        return subScriptIcon;
    }

    public Icon getSuperScriptIcon()
    {
        return superScriptIcon;
    }

    @Override
    public int getIconWidth()
    {
        int topIconWidth = superScriptIcon.getIconWidth();
        int bottomIconWidth = subScriptIcon.getIconWidth();
        // Only half of the wider script icon sticks out past the base, because the scripts are
        // centred on its right edge; e.g. base 16, scripts 8 and 10 gives 16 + 10/2 = 21, and an
        // odd width loses its remainder to integer division.
        return baseIcon.getIconWidth() + (topIconWidth > bottomIconWidth ? topIconWidth : bottomIconWidth) / 2;
    }

    @Override
    public int getIconHeight()
    {
        int leftIconHeight = baseIcon.getIconHeight();
        // The scripts are stacked, so their heights and the gap add up; e.g. scripts 8 and 8 with
        // gap 2 give 18, which beats a base of 16.
        int rightIconHeight = subScriptIcon.getIconHeight() + gap + superScriptIcon.getIconHeight();
        return leftIconHeight > rightIconHeight ? leftIconHeight : rightIconHeight;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        baseIcon.paintIcon(c, g, x, y);

        int startSubIconsX = x + baseIcon.getIconWidth();
        // The superscript shares the base's top edge.
        superScriptIcon.paintIcon(c, g, startSubIconsX - superScriptIcon.getIconWidth() / 2, y);
        // The subscript starts below the superscript's full height plus the gap, matching the
        // stacked height used by getIconHeight.
        subScriptIcon.paintIcon(c, g, startSubIconsX - subScriptIcon.getIconWidth() / 2, y + superScriptIcon.getIconHeight() + gap);
    }

}
