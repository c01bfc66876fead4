/*
 * Single-method callback that reports a boxed Boolean, so null can arrive.
 */
package insta.smart.com.commoners;

public interface BooleanCallback {
    void onResult(Boolean result);
}
