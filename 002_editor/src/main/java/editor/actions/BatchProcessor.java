/*
 * Hands the owner each chain in the list while the owner's queue stays empty, resuming from a
 * saved index on later calls.
 */
package editor.actions;

import java.util.ArrayList;

final class BatchProcessor implements IncrementalJob
{
  private final ArrayList items;
  private int index;
  private final ChainRunner owner;

  BatchProcessor(ChainRunner owner, ArrayList items)
  {
    this.owner = owner;
    this.items = items;
  }

  public boolean isReady()
  { int m = items.size();
    // keep processing while the owner's queue stays empty
    while (index < m && owner.queue.isEmpty())
    { owner.process((app.chain.LinkedChain) items.get(index));
      index++;
    }
    // True once all items are processed; an empty list is ready at once.
    return index > m - 1;
  }
}
