/*
 * Base class with no-op init, bind and setObserver hooks; tag holds the simple name of the runtime
 * subclass.
 */
package push;

import android.content.Context;

public class BaseHelper {
    public final String tag = getClass().getSimpleName();

    public void init(Context context) {

    }

    public void bind(Context context, Receiver receiver) {

    }

    public void setObserver(Observer observer) {

    }

    public interface Observer {
    }

    public interface Receiver {
    }

}
