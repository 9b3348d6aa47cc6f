package io.branch.referral;

/**
 * Stand-in for the Branch deep-link service's error: why a session could not start.
 */
public final class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
