package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.components.Component;

import java.util.List;

/**
 * Source of component registrations.
 */
@KeepForSdk
public interface ComponentProvider {
  /** Get all the components vended by this provider. */
  @KeepForSdk
  List<Component<?>> getComponents();
}
