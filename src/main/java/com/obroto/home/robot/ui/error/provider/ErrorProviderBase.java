/*
 * Caches each provider's list of steps. The first getItems call asks the subclass's getMyItems for
 * the list and keeps it, and later calls return that cached list.
 */
package com.obroto.home.robot.ui.error.provider;

import java.util.ArrayList;
import java.util.List;

public abstract class ErrorProviderBase implements IErrorProvider{
    private final int errorCode;
    private final List<ErrorItem> items = new ArrayList<>();

    public ErrorProviderBase(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public List<ErrorItem> getItems() {
        ensureItems();
        // The cached list itself is returned, so any change a caller makes to it is seen by later
        // calls.
        return items;
    }

    private void ensureItems() {
        // An empty cache triggers a rebuild, so a subclass that yields null or an empty list is
        // asked again on every getItems call.
        if (!items.isEmpty()) {
            return;
        }
        List<ErrorItem> myItems = getMyItems();
        if (myItems != null) {
            items.addAll(myItems);
        }
    }

    protected abstract List<ErrorItem> getMyItems();
}
