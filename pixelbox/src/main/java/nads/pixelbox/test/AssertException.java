package nads.pixelbox.test;

/**
 * thrown when an assertion fails.
 * the message of an AssertException always tells that the assertion
 * failed and, optionally, why it failed.
 */
public class AssertException extends RuntimeException {
    /**
     * It is unchecked, so calling code can throw it without any throws clause.
     */
    public AssertException(String msg) {
        super(msg);
    }
}
