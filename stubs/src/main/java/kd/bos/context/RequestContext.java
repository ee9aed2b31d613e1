package kd.bos.context;

/**
 * Stand-in of the platform's request context: the user of the current request, set by the host.
 */
public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();
    private String userId;

    public static RequestContext get() {
        return CURRENT;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
