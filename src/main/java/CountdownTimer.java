/**
 * Tracks a timeout against the system clock: restart stamps the current time, and remainingMillis
 * returns the time still left, never below zero.
 */
public final class CountdownTimer
{
	private long startTime;
	public long timeout;

	public CountdownTimer(long timeoutMsec)
	{
		timeout = timeoutMsec;
		restart();
	}

	public final void restart()
	{
		startTime = System.currentTimeMillis();
	}

	public final void reset()
	{
		startTime = 0;
	}

	public final long remainingMillis()
	{
		long t;

		if ((t = (startTime + timeout - System.currentTimeMillis())) > 0) return t;
		return 0;
	}
}
