package unnamed;

import android.support.v4.util.Pools;

/**
 * Reusable pools holding at most 256 records each, plus a provider array with 32 slots.
 */
public class ComponentPools {
    public Pools.Pool<ComponentRecord> components = new Pools.SimplePool<>(256);
    public Pools.Pool<ProviderRecord> providers = new Pools.SimplePool<>(256);
    public ProviderRecord[] providerArray = new ProviderRecord[32];
}
