package news.buzznews.bn.social.entities;

/**
 * Why a sign-in failed: the sign-in's result code, or -1 when the backend's login failed, and a
 * message.
 */
public class SocialError {
    /**
     * There are no getters: code and message are seen only through toString.
     */
    private final int code;
    private final String message;

    public SocialError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SocialError{code=" + code + ", message=" + message + '}';
    }
}
