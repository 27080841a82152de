package app.link;

import java.security.SecureRandom;

/** Makes the one-off key a robot registers with the cloud during set-up and the app confirms the bind with. */
public class BindKeyGenerator {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private final SecureRandom random = new SecureRandom();

    public String generateKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
