package unnamed;

import android.content.Context;

/**
 * Source of the user's study records on the server. The server has no call that returns them, so
 * it only keeps the context; ReportDetailsRepository creates one and reads nothing from it.
 */
public class RemoteStudyService {

    /**
     * Package-private, so only code in this package reads it.
     */
    Context context;

    public RemoteStudyService(Context context) {
        this.context = context;
    }
}
