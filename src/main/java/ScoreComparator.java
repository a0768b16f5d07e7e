import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

/**
 * Orders score records (a UTF name, then two ints) by the first int, the time in seconds,
 * smallest first.
 */
public final class ScoreComparator implements RecordComparator
{
    public int compare(byte[] rec1, byte[] rec2)
    {
        int score1 = readScore(rec1);
        int score2 = readScore(rec2);
        if (score1 < score2)
            return PRECEDES;
        return score1 > score2 ? FOLLOWS : EQUIVALENT;
    }

    private static int readScore(byte[] record)
    {
        try
        {
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(record));
            dataStream.readUTF();
            return dataStream.readInt();
        }
        catch (IOException error)
        {
            throw new IllegalArgumentException(error.toString());
        }
    }
}
