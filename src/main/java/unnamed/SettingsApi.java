package unnamed;

public interface SettingsApi {

    /**
     * Both ids are sent as named fields of the request.
     */
    @xk(a = "rpsapi_get_api_settings")
    nq<SettingsResponse> getApiSettings(@xy(a = "device_id") String deviceId,
                                        @xy(a = "api_token") String apiToken);
}
