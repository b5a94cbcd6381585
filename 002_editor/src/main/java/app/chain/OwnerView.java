/*
 * Owned view over a LinkedChain, where both getters return what OwnerHelper reports as that
 * chain's owner.
 */
package app.chain;

class OwnerView extends OwnedBase implements Owned {
    private final LinkedChain chain;

    OwnerView(LinkedChain chain) {
        super(chain);
        this.chain = chain;
    }

    public Object getOwnerObject() {
        return OwnerHelper.owner(chain);
    }

    public LinkedChain getOwner() {
        return OwnerHelper.owner(chain);
    }
}
