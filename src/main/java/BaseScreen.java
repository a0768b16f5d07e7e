/*
 * Abstract base for screens shown by GameCanvas: a subclass reports how many images it needs,
 * loads them through loadNextImage using the shared loadIndex field, then handles update, paint
 * and keys. drawProgress draws the common loading bar.
 */
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen
{
    public int loadIndex;

    public void onEnter()
    {
    }

    public void keyPressed(int keyCode)
    {
    }

    public void onExit()
    {
    }
    
    public abstract int getImageCount();
    
    public abstract boolean loadNextImage();
    
    public abstract void update();
    
    public abstract void paint(Graphics g);
    
    public void drawProgress(Graphics g, int loaded, int total)
    {
        GameCanvas canvas = GameCanvas.getInstance();
        g.setColor(0);
        g.fillRect(0, 0, canvas.width, canvas.height);
        g.setColor(0xA3B8CC);
        g.drawString("Сыр готов", canvas.centerX - 50, canvas.centerY - 5, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0xA3B8CC);
        // Integer percent and bar width. For 3 of 7 images this gives 42% and a 42-pixel fill
        // inside the 98-pixel track. total must not be zero.
        g.drawString(loaded * 100 / total + "%", canvas.centerX + 50, canvas.centerY - 5, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xEEEEEE);
        g.fillRect(canvas.centerX - 50, canvas.centerY + 5, 100, 6);
        g.setColor(0xA3B8CC);
        g.fillRect(canvas.centerX - 49, canvas.centerY + 6, loaded * 98 / total, 4);
    }
}
