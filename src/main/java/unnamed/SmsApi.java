package unnamed;

/**
 * SMS and registration calls; both return a stream type distinct from the other APIs.
 */
public interface SmsApi {

    @xk(a = "rpsapi_get_sms")
    nw<SmsResponse> getSms(@xy(a = "device_id") String deviceId,
                           @xy(a = "line_number") String phone,
                           @xy(a = "email") String emial);

    /**
     * Reply carries the api token used by later calls.
     */
    @xk(a = "rpsapi_register")
    nw<RegisterResponse> register(@xy(a = "device_id") String deviceId,
                                  @xy(a = "activate_code") String activationCode,
                                  @xy(a = "line_number") String lineNumber);


}
