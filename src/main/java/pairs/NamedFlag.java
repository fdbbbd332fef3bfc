/*
 * Immutable pairing of a name with a boolean. Both values are fixed in the constructor and read
 * through getters.
 */
package pairs;

public final class NamedFlag {

    private final String name;
    private final boolean flag;

    public NamedFlag(
            String name,
            boolean flag
    ) {
      this.name = name;
      this.flag = flag;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isFlag() {
        return this.flag;
    }
}
