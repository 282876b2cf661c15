package unnamed;

/**
 * Reusable pools holding at most 256 records each, plus a provider array with 32 slots.
 */
public class ComponentPools {
    public Pool<ComponentRecord> components = new BoundedPool<>(256);
    public Pool<ProviderRecord> providers = new BoundedPool<>(256);
    public ProviderRecord[] providerArray = new ProviderRecord[32];
}
