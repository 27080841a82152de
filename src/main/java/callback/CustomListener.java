package callback;

import android.view.View;

/**
 * Given a picker's inflated layout before it is first shown, to fit it out.
 */
public interface CustomListener {
    void customLayout(View v);
}
