/*
 * Unchecked IllegalArgumentException subtype that carries a message about an invalid chain.
 */
package app.chain;

public class InvalidChainException extends IllegalArgumentException {
    public InvalidChainException(String message) {
        super(message);
    }
}
