package unnamed;

/**
 * Local side of the settings repository. Settings are always fetched from the server; nothing is
 * kept here yet.
 */
public class SettingsLocalSource {

    /**
     * Holds no state, and nothing reads or writes through it.
     */
    public SettingsLocalSource() {
    }

}
