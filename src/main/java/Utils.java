/*
 * Static game helpers: random numbers from one shared generator, text drawn with a shadow or an
 * outline, image regions drawn flipped or rotated through the Nokia DirectGraphics API, and an
 * error alert. The drawing helpers put back the colour or clip they change, so the caller's
 * Graphics state is kept.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Utils 
{
	private static Random random;
	
	static
	{
		random = new Random();
	}
	
	/**
	 * randomUpTo(i) gives 0..i, and randomBetween(i, j) counts down from j: for i=2 and j=5 the
	 * remainder 0..3 yields 5..2. chance(i) is true about once in i calls.
	 */
	public static synchronized int randomUpTo(int i) { return Math.abs(random.nextInt()) % (i + 1); }
	public static synchronized int randomBetween(int i, int j) { return j - (Math.abs(random.nextInt()) % (j - i + 1)); }
	public static synchronized boolean chance(int i) { return Math.abs(random.nextInt()) % i == 0; }

    // рисовалки
	public static void drawShadowedString(Graphics g, int shadowColor, String s, int x, int y, int a) 
	{
		// The shadow is drawn first, one pixel right and down, so the text in the original colour
		// is drawn over it.
		final int oc = g.getColor();
		g.setColor(shadowColor);
		g.drawString(s, x + 1, y + 1, a);
		g.setColor(oc);
		g.drawString(s, x, y, a);
	}
	
	//обводка
	public static void drawOutlinedString(Graphics g, int outlineColor, String s, int x, int y, int a) 
	{
		final int oc = g.getColor();
		g.setColor(outlineColor);//подстановка цвета обводки
		
		// The outline colour is stamped at all eight neighbouring one-pixel offsets before the
		// text itself is drawn on top.
		g.drawString(s, x, y - 1, a); //сверху
		g.drawString(s, x, y + 1, a); //снизу
		g.drawString(s, x - 1, y, a); //слева
		g.drawString(s, x - 1, y - 1, a);
		g.drawString(s, x - 1, y + 1, a);
		g.drawString(s, x + 1, y, a); //справа
		g.drawString(s, x + 1, y - 1, a);
		g.drawString(s, x + 1, y + 1, a);

		g.setColor(oc); //обратно основной цвет
		
		g.drawString(s, x, y, a); //само слово
	}
	
	
	 /**
	  * Draws the whole transformed image shifted so that the chosen region lands at (x_dest,
	  * y_dest), with drawing clipped to that area.
	  */
	 public static void drawTransformedRegion(Graphics g,Image img,int x_src,int y_src,int width,int height,int transform,int x_dest,int y_dest) 
	 {
		int up_x_dest =0;
		int down_y_dest=0;
		int final_x;
		int final_y;
		int GraphicsTransform=0;
		int clip_x=g.getClipX();
		int clip_y=g.getClipY();
	    int clip_width=g.getClipWidth();
	    int clip_height=g.getClipHeight();
		
		DirectGraphics DG = DirectUtils.getDirectGraphics(g);
		 // смещение области в уже преобразованной картинке
		 switch(transform)
		 {
		    // The offsets give the region's top-left corner inside the transformed image. For a
		    // horizontal flip of a 100-wide image with x_src 10 and width 20, the region starts at
		    // 70, so the image is drawn at x_dest - 70.
		    case 0:
		    	up_x_dest=x_src;
		    	down_y_dest=y_src;
		    	GraphicsTransform = 0;
		    	g.setClip(x_dest,y_dest,width,height);
		 	break;
		    case 1:
		    	up_x_dest=img.getWidth()-x_src-width;
		    	down_y_dest=y_src;
		    	GraphicsTransform = DirectGraphics.FLIP_HORIZONTAL;
		    	g.setClip(x_dest,y_dest,width,height);
		 	break;
		    case 2:
		    	up_x_dest=x_src;
		    	down_y_dest=img.getHeight()-y_src-height;
		    	GraphicsTransform = DirectGraphics.FLIP_VERTICAL;
		    	g.setClip(x_dest,y_dest,width,height);
		 	break;
		    case 3:
		    case 8:
		    	up_x_dest=img.getWidth()-x_src-width;
		    	down_y_dest=img.getHeight()-y_src-height;
		    	GraphicsTransform =DirectGraphics.ROTATE_180;
		    	g.setClip(x_dest,y_dest,width,height);
		 	break;
		    case 4:
		    	up_x_dest=img.getHeight()-y_src-height;
		    	down_y_dest=x_src;
		    	GraphicsTransform = DirectGraphics.ROTATE_270;
		    	// Quarter turns swap the region's width and height, so the clip takes them
		    	// swapped.
		    	g.setClip(x_dest,y_dest,height,width);
		 	break;
		    case 16:
		    	up_x_dest=y_src;
		    	down_y_dest=img.getWidth()-x_src-width;
		    	GraphicsTransform = DirectGraphics.ROTATE_90;
		    	g.setClip(x_dest,y_dest,height,width);
		 	break;
		    default:
		    throw new IllegalArgumentException("该异常由Help的drawRegionImage(Graphics g,Image img,int x_src,int y_src,int width,int height,int transform,int x_dest,int y_dest)方法抛出，参数transform无效。");
		 }

		final_x=x_dest-up_x_dest;
		final_y=y_dest-down_y_dest;
		
		DG.drawImage(img, final_x, final_y, Graphics.TOP | Graphics.LEFT, GraphicsTransform);
		g.setClip(clip_x,clip_y,clip_width,clip_height);
		
	 }
	
	// галимые алерты
	public static void showError(Throwable e, String description, Display display) 
	{
		// Does nothing without a display; otherwise the alert stays until it is dismissed.
		if(display != null) 
		{
			if(e != null)
				e.printStackTrace();

			Alert alert = new Alert
			(
				"Ошибка", 
				"Сообщение об ошибке:" + (e == null ? "" : e.toString()) + (description == null ? "" : ("\n错误来源：" + description)), 
				null, 
				AlertType.ERROR
			);

			alert.setTimeout(Alert.FOREVER);

			display.setCurrent(alert);
		}
	}
}
