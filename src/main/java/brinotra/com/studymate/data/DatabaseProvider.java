/*
 * Lazily builds the Room database named "main" on first request and returns that stored instance
 * on every later call.
 */
package brinotra.com.studymate.data;

import android.content.Context;

import androidx.room.Room;

public class DatabaseProvider {
	private static RoomAppDataBaseHelper database;
	
	public static RoomAppDataBaseHelper getDatabase(Context context) {
		if (database==null)
			database = Room.databaseBuilder(context, RoomAppDataBaseHelper.class, "main").build();
		return database;
	}
	
}
