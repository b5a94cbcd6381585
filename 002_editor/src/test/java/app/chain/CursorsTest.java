package app.chain;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CursorsTest {
    @Test
    void chainAndListCursorsStepWrapAndReset() {
        LinkedChain chain = new LinkedChain(null);
        ChainNode a = chain.add(new ChainNode());
        ChainNode b = chain.add(new ChainNode());
        ChainNode c = chain.add(new ChainNode());
        ChainCursor cursor = new ChainCursor(chain);
        assertSame(a, cursor.getNode());
        cursor.advance();
        assertSame(b, cursor.getCurrent());
        cursor.resetToTail();
        assertSame(c, cursor.node());
        cursor.advanceWrap();
        assertSame(a, cursor.getNode());
        cursor.retreatWrap();
        assertSame(c, cursor.getNode());
        cursor.advance();
        assertFalse(cursor.hasNode());
        assertEquals(3, cursor.getCapacity());

        ListHolder holder = new ListHolder();
        holder.push("x");
        holder.push("y");
        ListCursor values = new ListCursor(holder);
        assertEquals("y", values.getValue());
        values.advance();
        assertEquals("x", values.getValue());
        values.advance();
        assertFalse(values.hasCurrent());
        values.resetToTail();
        values.retreat();
        assertEquals("y", values.getValue());
        assertEquals(2, values.getCount());
    }
}
