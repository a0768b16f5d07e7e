/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members that
 * Utils calls. The manipulations are the matching MIDP Sprite transforms; the rotations turn
 * counter-clockwise.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public interface DirectGraphics
{
    int FLIP_HORIZONTAL = Sprite.TRANS_MIRROR;
    int FLIP_VERTICAL = Sprite.TRANS_MIRROR_ROT180;
    int ROTATE_90 = Sprite.TRANS_ROT270;
    int ROTATE_180 = Sprite.TRANS_ROT180;
    int ROTATE_270 = Sprite.TRANS_ROT90;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
