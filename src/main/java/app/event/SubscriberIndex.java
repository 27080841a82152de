/*
 * Declares an index of one class's EventBus subscriber methods, linked to a further index of the
 * same type.
 */
package app.event;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberIndex {
    SubscriberMethod[] getSubscriberInfos();

    Class<?> getSubscriberClass();

    SubscriberIndex getSuperIndex();
}
