package registry;

public class RegistryEntry {
    public int id;
}
