package callback;

import java.util.Date;

/**
 * Told the time a picker's wheels show each time one of them comes to rest.
 */
public interface ItemFormatter {
    void onTimeSelectChanged(Date date);
}
