package brinotra.com.studymate.data;

import android.content.Context;

import unnamed.u;

public class DatabaseProvider {
	private static RoomAppDataBaseHelper database;
	
	public static RoomAppDataBaseHelper getDatabase(Context context) {
		if (database==null)
			database = u.a(context, RoomAppDataBaseHelper.class, "main").a();
		return database;
	}
	
}
