/*
 * Gson envelope holding an ActiveStatus under "data"; only that payload has a getter, not the
 * numeric status.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public final class ActiveStatusResponse  {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private ActiveStatus activeStatus;

    public final ActiveStatus getActiveStatus() {
        return activeStatus;
    }
}
