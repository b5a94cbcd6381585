// Stand-in for the editor library's graph framework: what a query asks about.
package u.chain;

public class TargetInfo {
    private final String name;

    public TargetInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
