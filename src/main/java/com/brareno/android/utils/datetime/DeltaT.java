package com.brareno.android.utils.datetime;

/**
 * Helper class for determining the time elapsed since some event.
 */
public class DeltaT {
    /**
     * Zero means dt() returns roughly the current epoch millis and isWithin is false for any
     * normal window until a time is set.
     */
    private long lastTime = 0;

    /**
     * Starts with a last time of zero.
     */
    public DeltaT() {
    }

    /**
     * Sets the last time to the given time.
     * The last time must in system time in millis.
     *
     * @param lastTime the last time
     */
    public DeltaT(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Updates the last time to the given time.
     * The last time must in system time in millis.
     *
     * @param lastTime the last time
     */
    public void setTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Updates the last time to the current system time.
     */
    public void setNow() {
        lastTime = System.currentTimeMillis();
    }

    /**
     * The time elapsed since the stored time.
     *
     * @return the elapsed time since the stored time
     */
    public long dt(){
        // Negative if lastTime is later than now, or if the system clock moved back.
        return System.currentTimeMillis() - lastTime;
    }

    /**
     * Checks if the elapsed time is under that given time.
     *
     * @param millis the time to check for elapsed time against
     * @return true if elapsed time is under the given time
     */
    public boolean isWithin(long millis) {
        // Strictly less than: an elapsed time equal to millis is not within.
        return System.currentTimeMillis() - lastTime < millis;
    }

    /**
     * Checks if the elapsed time between the stored time and the given time is less than that of the given time.
     * @param millis the time to check elapsed time against
     * @param checkTime the time to check as the current time.
     * @return true if elapsed time is less than time
     */
    public boolean isWithin(long millis, long checkTime){
    	// Lets callers test against a fixed reference time instead of reading the clock.
    	return checkTime - lastTime < millis;
    }
    
}
