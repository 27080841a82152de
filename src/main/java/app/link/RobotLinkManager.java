/*
 * Adds nothing to BaseLinkManager and passes both constructor arguments through.
 */
package app.link;

import android.content.Context;

public class RobotLinkManager extends BaseLinkManager {
    public RobotLinkManager(Context context, int type) {
        super(context, type);
    }
}
