/*
 * Records a change of advertising id as the gaid before and after, together with the googleId.
 * Gson serializes it under keys matching the field names. All three values are given to the
 * constructor, and each can be replaced later through its setter.
 */
package news.buzznews.bn.device.entity;

import com.google.gson.annotations.SerializedName;

public class GaidVary {
    @SerializedName("gaidFrom")
    private String gaidFrom;
    @SerializedName("gaidTo")
    private String gaidTo;
    @SerializedName("googleId")
    private String googleId;

    /**
     * Arguments are taken in the order from, to, googleId and stored as passed, null included.
     */
    public GaidVary(String gaidFrom,String gaidTo,String googleId){
        this.gaidFrom = gaidFrom;
        this.gaidTo = gaidTo;
        this.googleId = googleId;
    }

    public String getGaidFrom() {
        return gaidFrom;
    }

    public String getGaidTo() {
        return gaidTo;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGaidFrom(String gaidFrom) {
        this.gaidFrom = gaidFrom;
    }

    public void setGaidTo(String gaidTo) {
        this.gaidTo = gaidTo;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }
}
