/*
 * Resolves a component by class through getProvider, returning null when getProvider returns null,
 * otherwise the provider's instance cast unchecked.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;

public abstract class BaseResolver implements ComponentContainer {
        @Override
        public <T> T get(Class<T> cls) {
            Provider provider = getProvider(cls);
            if (provider == null) {
                return null;
            }
            return (T) provider.get();
        }

}
