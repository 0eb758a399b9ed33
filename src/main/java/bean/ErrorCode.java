package bean;

/**
 * An error of the app's web services: its code and message (the error body of a failed call is
 * read into this class), and the errors the app raises itself.
 */
public class ErrorCode {
    /** No login session: the call needs a logged-in account. */
    public static final ErrorCode NOT_LOGIN = new ErrorCode(-3, "not login");

    private int code;
    private String message;

    public ErrorCode() {
    }

    public ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
