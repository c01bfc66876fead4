package insta.smart.com.signing;

/**
 * The user agent of the service's Android app, which its API expects.
 */
public class UserAgent {
    /**
     * One fixed value; nothing here varies it by device.
     */
    public static final String USER_AGENT = "Instagram 10.26.0 Android (23/6.0.1; 480dpi; 1080x1920; samsung; SM-G920F; zeroflte; samsungexynos7420; en_US)";
}
