package brinotra.com.studymate.data;

import unnamed.StudyEventStore;
import unnamed.SubjectDao;
import unnamed.v;

public abstract class RoomAppDataBaseHelper extends v {

	public abstract SubjectDao getStudyDao();

	public abstract StudyEventStore getVersionDao();

}
