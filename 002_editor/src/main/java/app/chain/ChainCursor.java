package app.chain;

/**
 * Cursor over a LinkedChain; a null current means it is off the chain, and advance or retreat then
 * throws NullPointerException.
 */
class ChainCursor implements Navigator
{
   ChainNode current;
   final private LinkedChain chain;

   ChainCursor(LinkedChain chain)
   {
      this.chain = chain;
      current = chain.head;
   }
   /**
    * Starts at the given node as is, with no check that it belongs to this chain.
    */
   ChainCursor(LinkedChain chain,ChainNode rep)
   {
      this.chain = chain;
      this.current = rep;
   }
   public boolean hasCurrent()
   {
      return current != null;
   }
   public void advance()
   {
      current = current.next;
   }
   public void retreat()
   {
      current = current.previous;
   }
   // Moves forward, wrapping around to the head past the last node.
   public void advanceWrap()
   {
      advance();
      // Past the tail, current is null, so it restarts at the head; an empty chain leaves it null.
      if(current == null) resetToHead();
   }
   // Moves backward, wrapping around to the tail before the first node.
   public void retreatWrap()
   {
      retreat();
      if(current == null)
         resetToTail();
   }
   public void resetToHead()
   {
      current = chain.head;
   }
   public void resetToTail()
   {
      current = chain.tail;
   }
   /**
    * Reports the chain's live node count, not a fixed capacity.
    */
   public int getCapacity()
   {
      return chain.count;
   }
   public Object getCurrent()
   {
      return this.current;
   }
   public ChainNode getNode()
   {
      return current;
   }
}
