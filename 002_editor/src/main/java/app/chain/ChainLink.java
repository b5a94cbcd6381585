package app.chain;

/**
 * A cell of a ListHolder, holding one value.
 */
public class ChainLink {
    public ChainLink next;
    public ChainLink previous;
    public Object value;

    ChainLink(Object value) {
        this.value = value;
    }
}
