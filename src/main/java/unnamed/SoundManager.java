/*
 * Plays audio resources through an MMAPI Player on a background thread. playLooped maps the
 * requested MIME type to one the device supports and records the source, type and loop count. It
 * then tears down the current player if that player holds a different source, and starts a thread
 * whose run either restarts the player already loaded for this source or creates, realizes and
 * starts a new one. loadedSource and loadedMimeType record what the current player holds, so
 * repeated plays of one sound reuse it, while stop always tears the player down. playerUpdate
 * stores the latest player event when the listener is registered.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager implements Runnable, PlayerListener {

    /**
     * Holds the name of the last event passed to playerUpdate.
     */
    private String state = "uninitialized";
    private boolean gcOnKill = true;
    public String sourceUri = "";
    private String source = "";
    private String mimeType = "audio/x-wav";
    private int loopCount = 1;
    /**
     * The source the current player was created from. An empty value means no player is loaded.
     * killPlayer and run compare it with source to decide whether to reuse the player.
     */
    private String loadedSource = "";
    private String loadedMimeType = "";
    private Player player = null;
    /**
     * The level is applied only when volumeSet is true and it is not 100.
     */
    private int volume = 100;
    
    private boolean volumeSet = false;
    private boolean pendingLoad = false;
    private boolean listenerEnabled = false;
    private boolean logEnabled = false;
    private String log = "";
    private long stateStartTime = 0L;
    private Thread playerThread = null;

    public SoundManager() {}

    public boolean play(String sound, String mimeType) {
        return playLooped(sound, mimeType, 1);
    }

    public boolean playLooped(String sound, String mimeType, int loopCount) {
        // A null result means the device lists neither the type nor one of its aliases. In that
        // case nothing is stopped or started.
        String type = findSupportedType(mimeType);
        if (type == null) {
            System.out.println("Unsupported mime-type: " + mimeType);
            return false;
        } else {
            this.source = sound;
            this.mimeType = type;
            this.loopCount = loopCount;
            // Passing false keeps a player that already holds this source, so run can restart it
            // instead of recreating it.
            killPlayer(false);
            // Each call starts a fresh thread, which reads the source, mimeType and loopCount
            // fields set just above.
            playerThread = new Thread(this);
            playerThread.start();
            return true;
        }
    }

    public void stop() {
        killPlayer(true);
    }

    public void run() {
        try {
            if (pendingLoad) {
                // In the preload path the player is created, realized and prefetched but not
                // started, and pendingLoad is then cleared.
                if (!source.equals(loadedSource)) {
                    createPlayer();
                    player.realize();
                    if (volumeSet && volume != 100) {
                    	System.out.println("Setting Volume to " + volume);
                        try { ((VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl")).setLevel(volume); } catch (Exception oops) {
                        	System.out.println("Unable to set volume: " + oops.toString());
                        }
                    }
                    player.prefetch();
                }
                pendingLoad = false;
            } else {
                if (source.equals(loadedSource)) {
                    if (volumeSet && volume != 100) {
                    	System.out.println("Setting Volume to " + volume);
                        try { ((VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl")).setLevel(volume); } catch (Exception oops) {
                        	System.out.println("Unable to set volume: " + oops.toString());
                        }
                    }
                    if (loadedMimeType.equals("audio/midi") || loadedMimeType.equals("audio/mid")) {
                        // MMAPI clamps a negative media time to zero, so this rewinds a reused
                        // MIDI player before it starts again.
                        try { player.setMediaTime(-1); } catch (Exception ignored) {}
                    }
                    player.start();
                } else {
                    createPlayer();
                    player.realize();
                    if (volumeSet && volume != 100) {
                    	System.out.println("Setting Volume to " + volume);
                        try { ((VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl")).setLevel(volume); } catch (Exception oops) {
                        	System.out.println("Unable to set volume: " + oops.toString());
                        }
                    }
                    player.start();
                }
            }
        } catch (Exception oops) {
            // On any failure the player is torn down and loadedSource is cleared, so the next play
            // builds a new player.
            System.out.println("SoundManager.run(): " + oops.toString());
            if (player != null) {
                try {
                    player.stop();
                } catch (MediaException ignored) {}
                player.deallocate();
                player.close();
                player = null;
                loadedSource = "";
                if (gcOnKill) System.gc();
            }
        }
    }

    private void createPlayer() {
        try {
            if (logEnabled) {
                log = log + "-- createPlayer --\n";
                log = log + source + "\n";
                log = log + mimeType + "\n";
                log = log + "--------------------\n";
            }
            player = Manager.createPlayer(getClass().getResourceAsStream(source), mimeType);
            if (listenerEnabled) player.addPlayerListener(this);
            // setLoopCount rejects 0 and 1 is the default, so only other counts are passed on.
            if (loopCount != 0 && loopCount != 1) {
                player.setLoopCount(loopCount);
            }
            // These fields are recorded only after creation succeeds. A failed creation leaves the
            // previous values in place.
            loadedSource = source;
            loadedMimeType = mimeType;
        } catch (Exception oops) {
            System.out.println("SoundManager.createPlayer(): " + oops.toString());
            if (player != null) {
                try {
                    player.stop();
                } catch (MediaException ignored) {}
                player.deallocate();
                player.close();
                player = null;
                if (gcOnKill) System.gc();
            }
        }
    }

    private void killPlayer(boolean forceStop) {
        try {
            // Teardown happens when the loaded source differs from the requested one, or when
            // forced. A MediaException from stop is ignored so that deallocate and close still
            // run.
            if (player != null && (!source.equals(loadedSource) || forceStop)) {
                try {
                    player.stop();
                } catch (MediaException ignored) {}
                player.deallocate();
                player.close();
                player = null;
                loadedSource = "";
                loadedMimeType = "";
                if (gcOnKill) System.gc();
            }
        } catch (Exception oops) {
            System.out.println("SoundManager.killPlayer(): " + oops.toString());
        }
    }

    public String findSupportedType(String mimeType) {
        // An exact match is tried first, on the lowercased and trimmed request. Then known aliases
        // are tried. Example: "audio/mpeg" on a device that lists only "audio/mp3" returns
        // "audio/mp3". The device's own types are compared as listed.
        String type = mimeType.toLowerCase().trim();
        String[] types = Manager.getSupportedContentTypes(null);
        int i;
        for (i = 0; i < types.length; i++) {
            if (type.equals(types[i])) return types[i];
        }
        for (i = 0; i < types.length; i++) {
            if (type.equals("audio/mpeg")) {
                if (types[i].equals("audio/mp3") || types[i].equals("audio/mpeg3") || types[i].equals("audio/x-mpeg")) return types[i];
            } else if (type.equals("audio/x-wav")) {
                if (types[i].equals("audio/wav")) return types[i];
            } else if (type.equals("audio/midi")) {
                if (types[i].equals("audio/mid") || types[i].equals("audio/x-midi")) return types[i];
            } else if (type.equals("audio/x-smaf")) {
                if (types[i].equals("audio/mmf") || types[i].equals("audio/x-mmf") || types[i].equals("application/x-smaf") || types[i].equals("application/x-smaf-audio") || types[i].equals("application/vnd.smaf")) return types[i];
            } else if (type.equals("application/x-smaf-audio") || type.equals("application/x-smaf-phrase")) {
                if (types[i].equals("audio/mmf") || types[i].equals("audio/x-mmf") || types[i].equals("audio/x-smaf")) return types[i];
            }
        }
        return null;
    }

    public void playerUpdate(Player player, String event, Object data) {
        // Events arrive only while listenerEnabled has registered this listener in createPlayer.
        state = event;
        if (logEnabled) {
            log = log + event + " @ " + (System.currentTimeMillis() - stateStartTime) + "ms\n";
        }
        System.out.println("SoundManager.currentState = " + event);
    }
}
