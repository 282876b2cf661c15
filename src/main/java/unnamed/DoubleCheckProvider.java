package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"}) // This class is a generic class that casts T into Object temporarily.
public final class DoubleCheckProvider<T> implements Provider<T> {

  // This sentinel tells "not created yet" apart from a created value that is null.
  public static final Object UNINITIALIZED = new Object();

  // provider is set to null once the instance has been created.
  public volatile Provider<T> provider;
  public volatile Object instance = UNINITIALIZED;

  public DoubleCheckProvider(ComponentFactory<T> factory, ComponentContainer resolver) {
    this.provider = () -> factory.create(resolver);
  }

  @Override
  public final T get() {
    // Reading the volatile field once avoids taking the lock after creation.
    Object allocated = instance;
    if (allocated == UNINITIALIZED) {
      synchronized (this) {
        allocated = instance;
        // Checked again under the lock, so that only one thread calls the factory.
        if (allocated == UNINITIALIZED) {
          instance = allocated = provider.get();
          // Dropping the provider lets the factory and resolver be garbage collected. It is safe
          // because it is never read again once instance is set.
          provider = null;
        }
      }
    }
    return (T) allocated;
  }
}
