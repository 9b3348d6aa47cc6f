package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Stand-in for the Branch deep-link service (an outside service): a session starts with no
 * referring link, so the listener gets empty parameters and no error.
 */
public final class Branch {
    private static final Branch instance = new Branch();

    public static Branch getInstance() {
        return instance;
    }

    public boolean initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        listener.onInitFinished(new JSONObject(), null);
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
