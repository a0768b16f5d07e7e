/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: only the member that
 * Utils calls. It hands the drawing on to MIDP's Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectUtils
{
    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        return new DirectGraphics()
        {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation)
            {
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), manipulation, x, y, anchor);
            }
        };
    }
}
