package registry;

import java.util.HashMap;

/** Entries by id, and the holder of their manager (TaskRunner kind 5). */
public class Registry {
    public final Holder holder = new Holder();
    public final HashMap<Integer, RegistryEntry> entries = new HashMap<>();

    public static class Holder {
        public Object manager;
    }
}
