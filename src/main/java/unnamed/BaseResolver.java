package unnamed;

public abstract class BaseResolver implements Resolver {
        @Override
        public <T> T resolve(Class<T> cls) {
            // An unregistered class yields null instead of an exception.
            Provider provider = getProvider(cls);
            if (provider == null) {
                return null;
            }
            // This cast is unchecked, so a wrong provider fails only where the result is used.
            return (T) provider.get();
        }

}
