package app.event;

import org.greenrobot.eventbus.i_2;

/**
 * Each index describes one subscriber class, and getSuperIndex returns another index of the same
 * type.
 */
public interface SubscriberIndex {
    i_2[] getSubscriberInfos();

    Class<?> getSubscriberClass();

    SubscriberIndex getSuperIndex();
}
