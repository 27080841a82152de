package meshprovisioner.utils;

/**
 * Stand-in for the mesh provisioner library's key functions (not served). Our code only names the
 * result of the network key derivation (k2), so only that type is here.
 */
public class SecureUtils {
    public static class K2Output {
    }
}
