package dm;

/** One way the server offers to pass the sign-in's second verification: its type and label. */
public class AuthTypeBean {
    private final int type;
    private final String label;

    public AuthTypeBean(int type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public String toString() {
        return "AuthTypeBean{type=" + type + ", label=" + label + "}";
    }
}
