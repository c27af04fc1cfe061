package registry;

/** Stops tracking an entry (TaskRunner kind 5). */
public interface Manager {
    void unregister(RegistryEntry entry);
}
