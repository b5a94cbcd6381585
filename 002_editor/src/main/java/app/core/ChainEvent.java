package app.core;

/**
 * A change of a graph: its kind, the changed object and the element that contains it.
 */
public class ChainEvent {
    private final int kind;
    private final Object subject;
    private final ChainElement container;

    public ChainEvent(int kind, Object subject, ChainElement container) {
        this.kind = kind;
        this.subject = subject;
        this.container = container;
    }

    public int getKind() {
        return kind;
    }

    public Object getSubject() {
        return subject;
    }

    public ChainElement getContainer() {
        return container;
    }
}
