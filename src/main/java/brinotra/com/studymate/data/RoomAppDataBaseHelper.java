/*
 * Abstract Room database whose implementation supplies the SubjectDao and StudyEventStore
 * accessors.
 */
package brinotra.com.studymate.data;

import unnamed.StudyEventStore;
import unnamed.SubjectDao;
import androidx.room.RoomDatabase;

public abstract class RoomAppDataBaseHelper extends RoomDatabase {

	public abstract SubjectDao getSubjectDao();

	public abstract StudyEventStore getStudyEventDao();

}
