/*
 * Holds a message with a lifetime: the constructor starts a countdown of durationMs, and
 * restartTimer resets it from now, until isExpired reports the deadline passed.
 */
package unnamed;

public class Notice {

    private String text = "";

    private long expiresAt = 0;
    private long durationMs = 0;

    public Notice( String _text, long _durationMs ) {
        this.text = _text;
        this.durationMs = _durationMs;
        this.restartTimer();
    }

    public void restartTimer() {
        this.expiresAt = System.currentTimeMillis() + this.durationMs;
    }

    public String getMessage() {
        return this.text;
    }

    public boolean isExpired() {

        // Strictly greater, so a zero duration still counts as live during its starting
        // millisecond.
        if ( System.currentTimeMillis() > this.expiresAt ) {
            return true;
        }
        return false;
    }
}
