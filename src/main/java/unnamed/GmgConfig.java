/*
 * Holds the settings for an optional more-games link: whether it is shown, its URL, its label, an
 * exit flag and a connection error text. readProperties overrides these defaults from three
 * application properties. A URL value of "disable" turns the link off, and any other value turns
 * it on and becomes the URL. SettingsScreen reads gmgEnabled to decide whether to skip one row.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class GmgConfig {

    public static String connectionErrorText = "Sorry, there was a connection problem.\n\nPlease check your network settings or contact your service provider.";
    public static boolean gmgEnabled = false;
    public static String gmgUrl = "http://www.publisher.example";
    public static String gmgLabel = "Play More Games";
    public static boolean ignoreExitRequest = false;

    public GmgConfig() {}

    public static void readProperties(MIDlet midlet) {
        try {
            String prop = midlet.getAppProperty("Sprite-GMG-URL");
            if (prop != null) {
                String url = prop.trim();
                System.out.println("Sprite-GMG-URL: " + url);
                // This comparison is case-sensitive and is made on the trimmed value.
                if (url.equals("disable")) {
                    gmgEnabled = false;
                } else {
                    gmgEnabled = true;
                    gmgUrl = url;
                }
            }
            prop = midlet.getAppProperty("Sprite-GMG-IgnoreExitRequest");
            if (prop != null) {
                String prop_lower = prop.toLowerCase().trim();
                System.out.println("Sprite-GMG-IgnoreExitRequest: " + prop_lower);
                // Only "true" or "false" in any case change the flag. Other values leave it as it
                // was.
                if (prop_lower.equals("true")) ignoreExitRequest = true;
                else if (prop_lower.equals("false")) ignoreExitRequest = false;
            }
            prop = midlet.getAppProperty("Sprite-GMG-Label");
            if (prop != null) {
                System.out.println("Sprite-GMG-Label: " + prop);
                gmgLabel = prop.trim();
            }
        } catch (Exception oops) {
            oops.printStackTrace();
        }
    }
}
