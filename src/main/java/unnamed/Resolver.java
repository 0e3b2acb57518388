/*
 * Defines one lookup that turns a name and context string into a BarSeries.
 */
package unnamed;

public interface Resolver {
    BarSeries resolve(String name, String context);
}
