package unnamed;

public interface Resolver {
    Series resolve(String name, String context);
}
