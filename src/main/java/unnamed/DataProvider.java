/*
 * Base for config sources: a subclass is set up with a context and supplies a PushConfig, and
 * buildParams puts that config's value into a new ParamMap under one key.
 */
package unnamed;

import android.content.Context;

import co.ronash.pushe.Constants;

public abstract class DataProvider {
    public abstract void initialize(Context context);
    public abstract PushConfig getConfig();

    public ParamMap buildParams() {
        ParamMap result = new ParamMap();
        result.put(Constants.a(""), getConfig().value);

        return result;
    }
}
