/*
 * Checks that selecting the entry reached by 1 then up on the menu ends the MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertSame;

public class ExitTest
{
    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        Phone.start();
        Phone.press(Phone.KEY_1, Phone.UP);
        assertSame(Main.instance, MIDletBridge.getCurrentMIDlet());
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Main.instance);
    }
}
