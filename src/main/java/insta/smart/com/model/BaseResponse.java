package insta.smart.com.model;

import com.google.gson.annotations.SerializedName;

/**
 * Status of an API answer; error_title and message are set when status is not "ok".
 */
public class BaseResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("error_title")
    private String errorTitle;
    @SerializedName("message")
    private String errorMessage;

    /**
     * "ok" on success. The tests show "fail" together with the title and message of the service's
     * error.
     */
    public String getStatus() {
        return status;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
