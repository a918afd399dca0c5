/*
 * Stand-in for the HR platform's answer of the org app's staff service; callers only log it.
 */
package kd.hr.hbp.common.model.org.staff;

public class StaffResponse {

    private final boolean success;
    private final String message;

    public StaffResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    @Override
    public String toString() {
        return "StaffResponse{success=" + success + ", message=" + message + "}";
    }
}
