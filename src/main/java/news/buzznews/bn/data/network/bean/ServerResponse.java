package news.buzznews.bn.data.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson answer of a backend call that returns no data: a code (0 when done) and a message.
 */
public class ServerResponse {
    /**
     * There is no getter; the code shows only in toString.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ServerResponse{code=" + code + ", message=" + message + '}';
    }
}
